/*
 * Share and close actions that BrowserDialog implements for its page.
 */
package com.torsato.browser;

public interface DialogActions {
    void share();
    void close();
}
