/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the engine ships and which
 * can't be had here: a plain view that records the activity it runs in and logs the messages that
 * the Java side sends to the game's objects, under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    public static Activity currentActivity;

    public UnityPlayer(Activity activity)
    {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
