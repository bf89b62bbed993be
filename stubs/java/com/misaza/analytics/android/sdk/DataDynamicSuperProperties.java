// Stand-in for the analytics SDK's DataDynamicSuperProperties: asked for the super properties on every event.
package com.misaza.analytics.android.sdk;

import org.json.JSONObject;

public interface DataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
