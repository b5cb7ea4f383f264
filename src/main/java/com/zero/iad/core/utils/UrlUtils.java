/*
 * Appends each property that has a non-null key to the URL as a query parameter; a null value
 * yields "key=" with nothing after it.
 */
package com.zero.iad.core.utils;

import com.zero.iad.core.bean.request.HttpProperty;

import java.util.ArrayList;

/**
 * Description :Url类
 */

public class UrlUtils {

    public static String getFullServerUrl(String oldUrl, ArrayList<HttpProperty> properties) {
        String url = oldUrl;
        if (properties == null || properties.isEmpty()) {
            return url;
        }
        for (HttpProperty property : properties) {
            if (property.key != null) {
                // Checked on every pass, so the first added parameter gets "?" and later ones "&";
                // for example, "a?x=1" with key k and value 2 becomes "a?x=1&k=2".
                if (!url.contains("?")) {
                    url = url + "?";
                } else {
                    url = url + "&";
                }
                if (property.value == null) {
                    url = url + property.key + "=";
                } else {
                    url = url + property.key + "=" + property.value;
                }
            }
        }
        return url;
    }
}
