package com.misaza.global.third.domain;

/**
 * Outcome of a successful share.
 */
public class ShareResult {
}
