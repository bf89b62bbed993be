package com.lorvetia.libherosdkbridge;

/**
 * A request's outcome as Unity reads it.
 */
public enum TorsaToReqResultE {
    Success, Failed, Cancel
}
