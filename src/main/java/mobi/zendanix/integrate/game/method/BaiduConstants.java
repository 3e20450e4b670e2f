/*
 * Holds the plugin package name and a check URL for the Baidu plugin channel.
 */
package mobi.zendanix.integrate.game.method;

public class BaiduConstants {
	public static final String PACKAGE_NAME = "com.baidu.game.sdk.plugin";
	public static final String CHECK_PACKAGE_URL = "https://www.sdk-portal.example/api/bsdk/check_package";
}
