package com.zero.iad.core.impl;

import com.zero.iad.core.bean.IntercaptInfor;

/**
 * Set by the app to download pre-download packages itself: when a landing url is such a link, the
 * library does not open it and passes the package data here instead.
 */
public interface Intercept {

    /**
     * Called in place of opening the landing url, so the app has to start the download itself.
     */
    void onclickIntercept(IntercaptInfor info);
}
