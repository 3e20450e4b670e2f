/*
 * Adapts the DefaultGameMethod channel hooks to the Baidu game SDK (BDGameSDK). applicationInit
 * reads APP_ID and APP_KEY into static fields that WelcomeActivity also reads when it calls
 * BDGameSDK.init, so applicationInit must run first. Login goes through BDGameSDK.login; on
 * success it reports the login and then registers the account-switch and session-invalid
 * listeners, which both end in logoutCallback. Payment stamps appId onto PayInfo and hands it to
 * the base class. startPay turns the PayInfo and OrderInfo into a PayOrderInfo and maps each SDK
 * result code to payCallback.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

import mobi.zendanix.integrate.order.OrderInfo;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.PayInfo;

import org.json.JSONException;

public class BaiduGameMethod extends DefaultGameMethod{
	
	protected BaiduGameMethod(Context context) {
		super(context);
	}
	
	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		logDebug("baidu pay");
		// appId is the static value filled by applicationInit; before that it is the empty string.
		payInfo.setAppId(appId);
		super.pay(activity, payInfo);
	}
	
	@Override
	public String getChannelLabel() {
		return "baidu";
	}
	
	@Override
	public String getVersion() {
		return "3.7.1";
	}
	
	/**
	 * These are static so WelcomeActivity can read them without an instance. If APP_ID or APP_KEY
	 * is missing, the JSONException is only printed, and the field keeps its previous value, which
	 * starts as "".
	 */
	public static String appId = "";
    public static String appKey = "";
	
	@Override
	public void applicationInit(Context context) {
		logDebug("applicationInit");
		super.applicationInit(context);
		try {
			// trim matters because appId later goes through Integer.parseInt, which throws
			// NumberFormatException for a value such as " 123".
			appId = config.getString("APP_ID").trim();
			appKey = config.getString("APP_KEY").trim();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The cast requires the application context; any other Context type throws
		// ClassCastException.
		BDGameSDK.initApplication((Application) context);
	}
	
	@Override
	protected void initGame(Activity activity) {
		logDebug("init");
		// Unlike initBaiduSdk, this does not call BDGameSDK.init, because WelcomeActivity has
		// already done that. It runs base init, fetches announcements and reports success at once.
		currentActivity = activity;
		initBase(activity, appId);
		BDGameSDK.getAnnouncementInfo(activity);
		initCallback.onInitSuccess();
	}
	
	/**
	 * 初始化SDK
	 * @param activity  Activity
	 */
	private void initBaiduSdk(final Activity activity) {
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        // parseInt throws NumberFormatException if appId is empty or not numeric.
        mBDGameSDKSetting.setAppID(Integer.parseInt(appId));
        mBDGameSDKSetting.setAppKey(appKey);
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBDGameSDKSetting.setOrientation(Constants.SCREENT_ORIENT == Configuration.ORIENTATION_LANDSCAPE
                ? BDGameSDKSetting.Orientation.LANDSCAPE
                : BDGameSDKSetting.Orientation.PORTRAIT);
        
        BDGameSDK.init(activity, mBDGameSDKSetting, new IResponse<Void>() {
			@Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                handleInitResult(resultCode, resultDesc, extraData);
            }

            public void handleInitResult(int resultCode,String resultDesc,Void extraData){
                switch (resultCode) {
                // Only code 0 counts as success. Any other code goes to onInitFailed with its
                // description, and resultDesc+"" turns a null description into the text "null".
                case 0://初始化成功
                	logDebug("baidu 初始化成功");
                	BDGameSDK.getAnnouncementInfo(activity);
                	initCallback.onInitSuccess();
                    break;
                default://初始化失败
                	initCallback.onInitFailed(resultCode, resultDesc+"");
                	logDebug("baidu 初始化失败");
                    break;
                }
            }
        });
	}

	@Override
	public void showFloatButton(Activity activity, boolean isShow) {
		super.showFloatButton(activity, isShow);
	}
	
	@Override
	public void onCreate(Activity activity) {
		logDebug("onCreate");
		super.onCreate(activity);
	}
	
	@Override
	public void onDestroy(Activity activity) {
		logDebug("onDestroy");
		super.onDestroy(activity);
		// The float view shown after login is closed after the base teardown.
		BDGameSDK.closeFloatView(activity);
	}
	
	@Override
	public void onStop(Activity activity) {
		logDebug("onStop");
		super.onStop(activity);
	}
	
	@Override
	public void onResume(Activity activity) {
		logDebug("onResume");
		super.onResume(activity);
		// The SDK's resume and pause are forwarded after the base class has handled the lifecycle
		// event.
		BDGameSDK.onResume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		logDebug("onPause");
		super.onPause(activity);
		BDGameSDK.onPause(activity);
	}
	
	@Override
	public void onRestart(Activity activity) {
		logDebug("onRestart");
		super.onRestart(activity);
	}
	
	@Override
	public void onConfigurationChanged(Activity activity,
			Configuration newConfig) {
		logDebug("onConfigurationChanged");
		super.onConfigurationChanged(activity, newConfig);
	}
	
	@Override
	public void logout(Activity activity) {
		logDebug("logout");
		// The Baidu session ends first, then the base logout runs.
		BDGameSDK.logout();//注销
		super.logout(activity);
	}
	
	@Override
	public void login(final Activity activity) {
		currentActivity = activity;
		logDebug("smSdk login");
		// When isStrongUpdate is true, the SDK login is never opened and the caller gets a login
		// cancel instead.
		if(isStrongUpdate()){
			logDebug("smSdk isStrongUpdate true");
			loginCallback.onLoginCancel();
		}
		else{
			BDGameSDK.login(new IResponse<Void>() {
				@Override
				public void onResponse(int resultCode, String resultDesc,
						Void extraData) {
					handleLoginResult(resultCode, resultDesc, extraData);
				};

				public void handleLoginResult(int resultCode,
						String resultDesc,
						Void extraData) {
					switch (resultCode) {
					case 0://登录成功
						// The uid and token are appended to "", so a null becomes the string
						// "null". The last argument is always empty here.
						reportLogin(activity, appId, BDGameSDK.getLoginUid()+"", BDGameSDK.getLoginAccessToken()+"", "");
						// The switch and session listeners are registered only after a successful
						// login, so account changes and expiry are watched only while logged in.
						registerAccountSwitchListener();
						registerSessionInvalidListener();
						BDGameSDK.showFloatView(activity);
						break;
					// -20 means the user cancelled. Every other non-zero code is reported as
					// failure code -1, whatever the SDK returned.
					case -20://用户取消登录
						logInfo("用户取消登录");
						loginCallback.onLoginCancel();
						break;
					default://登录失败
						logInfo("用户登录失败");
						loginCallback.onLoginFailed(-1, "登录失败");
						break;
					}
				}
			});
		}
	}
	
	/**
	 * 注册切换账号监听
	 */
	private void registerAccountSwitchListener() {
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>(){
            /**
            * Change account listener, which is for listening user's behavior of
            * switching account.
            * 
            * @param resultCode
            *            The status of switching account
            */
           @Override
           public void onResponse(int resultCode, String resultDesc, Void extraData) {
               handleAccountSwitchResult(resultCode, resultDesc, extraData);
           }
           
           public void handleAccountSwitchResult(int resultCode,
                   String resultDesc, Void extraData) {

               switch (resultCode) {
               // Only code 0, a successful switch to another account, reaches the game, as a
               // logout. -20, -21 and any other code are only logged.
               case 0:// 登录成功
                   logDebug("baidu切换账号,登录成功:"+resultCode);
                   logoutCallback.onLogoutSuccess();
                   break;
               case -20:// 登录取消
            	   logDebug("baidu切换账号,登录取消:"+resultCode);
                   break;
               case -21:// 登录失败
            	   logDebug("baidu切换账号,登录失败:"+resultCode);
                   break;
               default:
                   break;
               }
           }
       });
    }
	
	/**
	 * 登录会话监听
	 */
	private void registerSessionInvalidListener() {
	     BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
	         @Override
	         public void onResponse(int resultCode, String resultDesc, Void extraData) {
	             handleSessionResult(resultCode, resultDesc, extraData);
	         }

	         public void handleSessionResult(int resultCode,
	                 String resultDesc, Void extraData) {
	        	 // Only resultCode 0 is treated as session expiry and forwarded as a logout; other
	        	 // codes are ignored.
	        	 if (resultCode == 0) {
	        		 logDebug("baidu,session失效:"+resultCode+resultDesc);
	        		 logoutCallback.onLogoutSuccess();
	             }
	         }
	     });
	 }
	
	 
	@Override
	protected void startPay(Activity activity, PayInfo payInfo,
			OrderInfo orderInfo) {
		logDebug("startPay");
		PayOrderInfo payOrderInfo = buildPayOrderInfo(payInfo, orderInfo);
		if(payOrderInfo == null){
			logDebug("订单信息为空");
			payCallback.onPayFailed(-1, "订单信息为空");
			return;
		}
		
		// No extra parameter object is passed; the second argument is null.
		BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
			@Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                handlePayResult(resultCode, resultDesc, extraData);
            }

			public void handlePayResult(int resultCode,
					String resultDesc, PayOrderInfo extraData) {
				// The default keeps the raw description, so an unhandled code still logs what the
				// SDK said.
				String resultStr = resultDesc + "";
				switch (resultCode) {
				case 0:// 支付成功
					resultStr = "支付成功:" + resultDesc;
					payCallback.onPaySuccess();
					break;
				case -31:// 支付失败
					resultStr = "支付失败：" + resultDesc;
					payCallback.onPayFailed(resultCode, resultDesc+"");
					break;
				case -30: // 支付过程取消
					resultStr = "取消支付";
					payCallback.onPayCancel();
					break;
				// -32 fires no callback at all: the game gets neither success nor failure for an
				// order whose result is unknown.
				case -32:// 订单已提交，支付结果未知
					resultStr = "订单已经提交，支付结果未知";
					break;
				default:
					break;
				}
				logDebug(resultStr);
			}
		});
	}
	
	/**
     * 生成订单
     * @param payInfo  支付信息
     * @param orderInfo 订单信息
     */
    private PayOrderInfo buildPayOrderInfo(PayInfo payInfo, OrderInfo orderInfo) {
    	
    	String cpOrderId = orderInfo.getOrderId();//开发商订单ID
    	String goodsName = payInfo.getCoinName();//道具名称
    	// totalFee is in yuan and the SDK wants cents: 6 yuan becomes 600. Zero or a negative
    	// value leaves the price at 0.
    	int money = payInfo.getTotalFee();//充值面值 单位：元
    	long totalPriceCent = 0;
    	if(money > 0){
    		totalPriceCent = money * 100;
    	}
    	int ratio = payInfo.getRatio();//兑换比例
    	// The extension field carries the Baidu appId.
    	String extInfo = appId;//扩展字段
    	
    	PayOrderInfo payOrderInfo = new PayOrderInfo();
    	payOrderInfo.setCooperatorOrderSerial(cpOrderId);
    	payOrderInfo.setProductName(goodsName);
    	payOrderInfo.setTotalPriceCent(totalPriceCent);
    	payOrderInfo.setRatio(ratio);
    	payOrderInfo.setExtInfo(extInfo);
    	return payOrderInfo;
    }
    
	@Override
	public void exit(Activity activity) {
		logDebug("exit");
		// The exit callback fires only after the SDK confirms the exit, and only if exitCallback
		// is set.
		BDGameSDK.gameExit(activity, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				logDebug("确定退出");
				onExitConfirmed();
				if(exitCallback != null){
					exitCallback.onExit(0, "exit");
				}
			}
		});
	}
}
