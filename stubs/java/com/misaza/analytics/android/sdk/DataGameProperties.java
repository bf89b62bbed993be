// Stand-in for the analytics SDK's DataGameProperties: asked for the user and role properties on every event.
package com.misaza.analytics.android.sdk;

import org.json.JSONObject;

public interface DataGameProperties {
    JSONObject getGameProperties();
}
