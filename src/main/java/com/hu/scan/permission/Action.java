package com.hu.scan.permission;

/**
 * What a permission request does once granted or denied.
 */
public interface Action {
}
