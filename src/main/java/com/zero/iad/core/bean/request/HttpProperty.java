/*
 * Pairs one key with one value in public mutable fields set by the constructor.
 */
package com.zero.iad.core.bean.request;

public class HttpProperty {
    public String key;
    public String value;

    public HttpProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
