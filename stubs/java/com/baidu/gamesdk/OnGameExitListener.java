package com.baidu.gamesdk;

/** Stand-in for the Baidu game SDK's exit dialog listener. */
public interface OnGameExitListener {
	void onGameExit();
}
