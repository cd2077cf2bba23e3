/*
 * Stand-in for Unity's player bridge (com.unity3d.player.UnityPlayer). The real engine is not rebuilt here:
 * UnitySendMessage prints each message and keeps it in a list that a test or the host run can read.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message sent so far, as {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
