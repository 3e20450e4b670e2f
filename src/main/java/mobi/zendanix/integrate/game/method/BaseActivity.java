/*
 * Base activity that creates the Baidu ad pause page and analytics helpers in onCreate and
 * forwards the lifecycle events to them and to BDGameSDK.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;

public class BaseActivity extends Activity{
	
    private ActivityAdPage adPage;
	private ActivityAnalytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run in onCreate, because onResume and onPause use adPage and analytics right
		// away.
		init();
	}
	
	/**
	 * 初始化
	 * 
	 */
	private void init() {
        analytics = new ActivityAnalytics(this);
		adPage = new ActivityAdPage(this, new ActivityAdPage.Listener() {
			@Override
			public void onClose() {
				// Closing the pause page only logs; the game keeps running without further action.
				logDebug("baidu 关闭暂停页,继续游戏");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume(); 
        adPage.onResume();
		analytics.onResume();
		BDGameSDK.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		adPage.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause(); 
        adPage.onPause();
		analytics.onPause();
		BDGameSDK.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adPage.onDestroy();
	}
	
	protected void logDebug(String text) {
    	// Appending to "" turns a null text into "null" before logging at verbose level.
    	Log.v("sdk_debug", ""+text); 
    }
}
