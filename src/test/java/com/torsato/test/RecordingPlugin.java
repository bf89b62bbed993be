package com.torsato.test;

import com.torsato.common.Plugin;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A plugin the tests give the app: it keeps each node and its arguments. */
public class RecordingPlugin implements Plugin {
    public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

    @Override
    public void invoke(String node, Object... args) {
        List<Object> call = new java.util.ArrayList<>(Arrays.asList(args));
        call.add(0, node);
        calls.add(call);
    }
}
