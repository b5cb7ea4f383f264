package com.zero.iad.core.compatible;

import java.io.Serializable;

/**
 * Ad compatible interface
 */
public interface Ad extends Serializable {
}
