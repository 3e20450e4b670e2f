/*
 * Method names that are passed as the type argument of U3DInterface.SendMessage.
 */
package com.lanbevex.hlxy;

/** Names of the game's script methods that the Java side calls through U3DInterface. */
public class MessageType {
	public static final String ON_LOGIN = "OnLogin";
	public static final String ON_LOGOUT = "OnLogout";
}
