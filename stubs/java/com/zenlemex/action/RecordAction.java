// Stand-in for the record SDK's RecordAction: keeps each recorded game action; isDebug points BdcsdkReflex at its test classes.
package com.zenlemex.action;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordAction {
    private static final RecordAction instance = new RecordAction();
    public boolean isDebug;
    public final List<JSONObject> actions = new CopyOnWriteArrayList<>();

    public static RecordAction getInstance() {
        return instance;
    }

    public void record(JSONObject action) {
        actions.add(action);
        Log.d("RecordSDK", "record " + action);
    }
}
