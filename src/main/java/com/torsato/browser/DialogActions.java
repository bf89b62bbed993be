package com.torsato.browser;

public interface DialogActions {
    void share2();
    void close();
}
