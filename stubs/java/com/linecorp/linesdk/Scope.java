// Stand-in for LINE's Scope: the permissions a LINE login asks for.
package com.linecorp.linesdk;

public enum Scope {
    PROFILE
}
