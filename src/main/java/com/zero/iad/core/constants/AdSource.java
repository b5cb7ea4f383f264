/*
 * Lists the ad networks an ad can come from; toString returns name(), so the output is the
 * constant identifier.
 */
package com.zero.iad.core.constants;

import java.io.Serializable;

/**
 * 广告源
 */
public enum AdSource implements Serializable {
    AD_SELF,
    AD_FAN,
    AD_ADMOB,
    @Deprecated AD_ADMOB_APP_INSTALL,
    @Deprecated AD_ADMOB_CONTENT,
    AD_START_APP;

    @Override
    public String toString() {
        return name();
    }
}
