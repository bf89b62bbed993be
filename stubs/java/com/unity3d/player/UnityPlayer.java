// Stand-in for Unity's UnityPlayer: the game's view; UnitySendMessage records and prints each message.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Each message as {gameObject, method, param}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    public static void UnitySendMessage(String gameObject, String method, String param) {
        messages.add(new String[]{gameObject, method, param});
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + param + ")");
    }
}
