/*
 * Entry activity that initializes BDGameSDK with the static appId and appKey from BaiduGameMethod
 * and the current screen orientation. Only when init succeeds does it launch the activity
 * registered for the MAIN action in this package and finish itself. On failure it only logs and
 * stays open. applicationInit must already have filled appId, or parseInt throws.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

public class WelcomeActivity extends BaseActivity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSdk(this);//初始化SDK
    }
    
    /**
	 * 初始化SDK
	 * @param activity  Activity
	 */
	private void initSdk(Activity activity) {
		logDebug("initBDGameSDK");
		int orientation = getResources().getConfiguration().orientation;
        // Any value other than landscape, including undefined, is treated as portrait.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        else
            orientation = Configuration.ORIENTATION_PORTRAIT;
        
        // The empty checks only log. Init still goes ahead, and an empty appId makes parseInt
        // throw.
        if(TextUtils.isEmpty(BaiduGameMethod.appId))
        	logDebug("appid is null");

        if(TextUtils.isEmpty(BaiduGameMethod.appKey))
        	logDebug("appKey is null");
        
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(Integer.parseInt(BaiduGameMethod.appId));
        mBDGameSDKSetting.setAppKey(BaiduGameMethod.appKey);
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBDGameSDKSetting.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? BDGameSDKSetting.Orientation.LANDSCAPE
                : BDGameSDKSetting.Orientation.PORTRAIT);
        
        BDGameSDK.init(activity, mBDGameSDKSetting, new IResponse<Void>() {
			@Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                handleInitResult(resultCode, resultDesc, extraData);
            }

            public void handleInitResult(int resultCode,String resultDesc,Void extraData){
                switch (resultCode) {
                case 0://初始化成功
                	logDebug("baidu 初始化成功");
                	// The main activity is launched only on code 0.
                	launchMainActivity();
                    break;
                default:
                	logDebug("baidu 初始化失败");
                    break;
                }
            }
        });
	}

	private void launchMainActivity() {
        Intent intent = new Intent();
        intent.setAction("com.zendanix.game.baidu.MAIN");
        // Setting the package limits the match to activities in this app.
        intent.setPackage( getPackageName());
        startActivity(intent);
        // finish removes the welcome screen from the back stack, so Back does not return to it.
        finish();
    }
	
	@Override
	protected void logDebug(String text) {
    	Log.v("sdk_debug", ""+text); 
    }
}
