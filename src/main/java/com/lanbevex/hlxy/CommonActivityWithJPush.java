/*
 * Gives the Unity activity its no-op entry points: each public method only logs its own name and
 * argument through Print, and the protected fields start empty for a subclass to fill.
 */
package com.lanbevex.hlxy;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity base: Unity's scripts call these public methods by name, and a channel's
 * activity overrides them.
 */
public class CommonActivityWithJPush extends UnityPlayerActivity {
	/**
	 * Role details that a subclass keeps; they start as empty strings, not null.
	 */
	protected String roleName = "";
	protected String zoneId = "";
	protected String zoneName = "";
	protected String partyName = "";
	protected String vip = "";

	public void Print(String str) {
		// Concatenating with an empty string turns a null argument into the text null, so Log.d
		// always gets a message.
		Log.d("Unity", "" + str);
	}

	public void Login() {
		Print("Login");
	}

	public void UpdatePlayerInfo(String str) {
		Print("UpdatePlayerInfo " + str);
	}

	public void UpdateLevel(int level) {
		Print("UpdateLevel " + level);
	}

	public void Pay(String str) {
		Print("Pay " + str);
	}

	public void LoginOut() {
		Print("LoginOut");
	}

	public void Exit() {
		Print("Exit");
	}
}
