package com.zero.iad.core.impl;

/**
 * A loader of the library's own ads, which honour the app's Intercept.
 */
public interface IAdSelf {

    void setIntercept(Intercept intercept);
}
