// Stand-in for Twitter Kit's DefaultLogger: the kit's logger at a log level.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
