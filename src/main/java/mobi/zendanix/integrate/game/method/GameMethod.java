/*
 * Lazily creates a single GameMethod on the first call; later calls return it and ignore the
 * context they pass.
 */
package mobi.zendanix.integrate.game.method;

import android.content.Context;

import mobi.zendanix.integrate.game.DefaultGameMethod;

public class GameMethod extends BaiduPluginGameMethod{

	private GameMethod(Context context) {
		super(context);
	}
	
	public static DefaultGameMethod getInstance(Context context){
		if(instance == null){
			instance = new GameMethod(context);
		}
		return instance;
	}
}
