/*
 * Contract for storing, loading and removing cached items by name.
 */
package com.zero.iad.core.data;

public interface AdCacheSource<T> {

    void addCache(String name, T item);

    <T> T loadCacheAd(String name);

    void cleanCacheAd(String name);
}
