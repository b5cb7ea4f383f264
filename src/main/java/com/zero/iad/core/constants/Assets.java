/*
 * Names three asset kinds: text, image and data.
 */
package com.zero.iad.core.constants;

public enum Assets {
    TEXT, IMG, DATA
}
