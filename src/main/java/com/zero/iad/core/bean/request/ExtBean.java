/*
 * Declares an empty request extension type with no fields or behavior.
 */
package com.zero.iad.core.bean.request;

public class ExtBean {
}
