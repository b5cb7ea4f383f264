// Stand-in for the outside library class com.google.android.gms.ads.AdRequest, written from this library's callers.
package com.google.android.gms.ads;

/**
 * What a load asks for. Callers only build the default request, so it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
