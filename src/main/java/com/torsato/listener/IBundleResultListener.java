/*
 * Callback delivering a list of Android Bundles on success, or info text on failure.
 */
package com.torsato.listener;

import android.os.Bundle;

import java.util.List;

public interface IBundleResultListener {
    void onSuccess(List<Bundle> list);
    void onFailed(String info);
}
