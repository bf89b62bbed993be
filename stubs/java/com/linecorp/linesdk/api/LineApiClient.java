// Stand-in for LINE's LineApiClient: the API client type the plug-in declares.
package com.linecorp.linesdk.api;

public interface LineApiClient {
}
