package com.hu.scan.permission;

/**
 * Explains a permission to the player before it is requested.
 */
public interface Rationale {
}
