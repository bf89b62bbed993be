// Stand-in for LINE's LineApiResponseCode: how a LINE request ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
