package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (not the engine): keeps the game's activity and records,
 * in order, each message the Java side sends to the game's scripts.
 */
public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> received = new ArrayList<String>();

	/**
	 * No script gets the message, unlike the engine's delivery.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		received.add(line);
		Log.i("Unity", "Unity <- " + line);
	}
}
