/*
 * Forwards a type and some text to one fixed game object; its script method named by type receives
 * msg.
 */
package com.lanbevex.hlxy;

import com.unity3d.player.UnityPlayer;

/** Sends messages to the game object that receives the SDK's results in Unity. */
public class U3DInterface {
	public static final String GAME_OBJECT = "U3DInterface";

	public static void SendMessage(String type, String msg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type, msg);
	}
}
