/*
 * Shared static settings: the portal endpoints built from one base URL, plus values that
 * DefaultGameMethod fills at run time. Those are the ids from the config asset, the device id in
 * its constructor, and the orientation from setScreentOrient.
 */
package mobi.zendanix.integrate.game;

import android.content.res.Configuration;

public class Constants {
	public static final String PORTAL_URL = "http://www.sdk-portal.example/api/sdk/";
	public static final String UPDATE_URL = PORTAL_URL + "check_update";
	public static final String LOGIN_URL = PORTAL_URL + "check_login";
	public static final String ROLE_URL = PORTAL_URL + "save_role";
	public static final String ORDER_URL = PORTAL_URL + "create_order";
	/** Config asset read by DefaultGameMethod.applicationInit. */
	public static final String CONFIG_ASSET = "zendanix_config.json";

	/** Filled from the config asset. */
	public static int ZENDANIX_GAME_ID;
	/**
	 * Zero until applicationInit reads the asset, and it stays zero if that read fails.
	 */
	public static int ZENDANIX_PACKET_ID;
	public static String DEVICE_ID = "";
	/** 游戏的屏幕方向, a Configuration.ORIENTATION_ value. */
	public static int SCREENT_ORIENT = Configuration.ORIENTATION_PORTRAIT;
}
