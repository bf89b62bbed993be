package com.misaza.global.listener;

/**
 * Handed to a share that may need a permission prompt.
 */
public interface IPermissionsPromptListener {
}
