package com.zero.iad.core.data;

/**
 * Stores, loads and removes one cached value per name.
 */
public interface AdCacheSource<T> {

    void addCache(String name, T t);

    <T> T loadCacheAd(String name);

    void cleanCacheAd(String name);
}
