/*
 * Bridges the Unity game to the game SDK held by the GameMethod singleton. onCreate registers the
 * five listener fields and initialises the SDK; the overridden bridge methods (Login, Pay,
 * UpdatePlayerInfo, UpdateLevel, LoginOut, Exit) turn Unity requests into SDK calls. The listeners
 * report results back through U3DInterface.SendMessage or Print. A successful login stores the
 * account in the static loginAccount, which later becomes the role id in UpdatePlayerInfo and the
 * user id in Pay. Pay also parses zoneId, which UpdatePlayerInfo assigns, so role info must be
 * sent before paying. Each lifecycle callback is passed to the SDK after the superclass has
 * handled it.
 */
package com.lanbevex.hlxy.zendanix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.lanbevex.hlxy.CommonActivityWithJPush;
import com.lanbevex.hlxy.MessageType;
import com.lanbevex.hlxy.U3DInterface;

import java.util.UUID;

import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

public class MainActivity extends CommonActivityWithJPush{

	/**
	 * Static so the listeners and bridge methods share one value; it stays empty until
	 * onLoginSuccess, so any role or payment data sent before login carries an empty id.
	 */
	public static String loginAccount = "";
	/**
	 * Copied from the SDK at the end of onCreate and appended to the login message sent to Unity.
	 */
	public static String channelLabe = "";
	/**
	 * Passed to showFloatButton after every successful login; nothing in this class changes it.
	 */
	boolean isShow = true;
	/**
	 * A single RoleInfo is reused, so UpdateLevel changes only the level and resends every other
	 * field from the last UpdatePlayerInfo call.
	 */
	RoleInfo roleInfo = new RoleInfo();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Orientation and debug flag are static settings applied before the SDK instance is
		// configured and initialised.
		GameMethod.setScreentOrient(Configuration.ORIENTATION_LANDSCAPE); // 游戏的屏幕方向

		GameMethod.setDebug(false);
		
		GameMethod.getInstance().setGameName("逍遥神域");
		// The listener fields are set by their initialisers during construction, so they are
		// already non-null when registered here.
		GameMethod.getInstance().setGameSDKInitListener(gameSDKInitListener);
		GameMethod.getInstance().setGameSDKLoginListener(gameSDKLoginListener);
		GameMethod.getInstance().setGameSDKLogoutListener(gameSDKLogoutListener);
		GameMethod.getInstance().setGameSDKPaymentListener(
				gameSDKPaymentListener);
		GameMethod.getInstance().setGameSDKExitListener(gameSDKExitListener);
		// The listeners are registered before this call so they are in place when the SDK
		// initialises with this activity.
		GameMethod.getInstance().onCreate(this); // 初始化游戏
		
		// Read only after onCreate(this) has run, so the SDK has been initialised when the label
		// is fetched.
		channelLabe  =GameMethod.getInstance().getChannelLabel();
	}

	@Override
	public void Login() {
		super.Login();
		       // Posts the SDK login onto the UI thread of UnityPlayer.currentActivity; the
		       // outcome arrives later in gameSDKLoginListener.
		       UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			
				public void run() {
					GameMethod.getInstance().login(MainActivity.this); // 调起登录API
		}
		       
		       });
	}

	@Override
	public void UpdatePlayerInfo(String str) {
		Print(str);
		// Tokens are split on single spaces: 1 role name, 2 level, 3 zone id, 4 zone name, 6 vip,
		// 7 party, 8 extra info; 0 and 5 are ignored, and fewer than nine tokens throws
		// ArrayIndexOutOfBoundsException.
		String [] strArray=str.split(" ");
		// These inherited fields keep the last role data for logging and for the server id that
		// Pay parses.
		roleName = strArray[1]; zoneId = strArray[3]; zoneName = strArray[4]; vip = strArray[6]; partyName = strArray[7];
		// The role id is the SDK login account, not a value from the game string.
		roleInfo.setRoleId(loginAccount);
		roleInfo.setRoleName(strArray[1]);
		roleInfo.setAreaId(strArray[3]);
		roleInfo.setArea(strArray[4]);
		roleInfo.setSociaty(strArray[7]);
		roleInfo.setVip(strArray[6]);
		roleInfo.setLevel(strArray[2]);
		roleInfo.setExtInfo(strArray[8]);
		
		Print(roleName+zoneId+zoneName+partyName+vip);
		GameMethod.getInstance().saveRoleInfo(this, roleInfo);
	}
	
	@Override
	public void UpdateLevel(int level) {
		Print(roleName+zoneId+zoneName+partyName+vip+level);

		roleInfo.setLevel(level+"");
		GameMethod.getInstance().saveRoleInfo(this, roleInfo);
	}

	@Override
	public void Pay(String str) {
		super.Pay(str);


		// Expects "<orderPrefix> <fee>"; for "ord1 600" the order id is "ord1" plus a random UUID
		// and the total fee is 600, and a non-numeric fee or zoneId throws NumberFormatException
		// before anything is sent.
		String[] strArray = str.split(" ");
		// Final so the Runnable below can capture it.
		final PayInfo payInfo = new PayInfo();

		payInfo.setGameServerId(Integer.parseInt(zoneId));
		// The UUID suffix keeps order ids unique even when Unity repeats a prefix.
		payInfo.setCpOrderId(strArray[0] + UUID.randomUUID().toString()); // 订单号后接随机UUID
		payInfo.setTotalFee(Integer.parseInt(strArray[1]));
		payInfo.setRatio(10);
		payInfo.setIsChange(false);
		payInfo.setCoinName("元宝");
		payInfo.setUserId(loginAccount);
		  UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				public void run() {
					GameMethod.getInstance().pay(MainActivity.this, payInfo);
			}
		});
	}

	@Override
	public void LoginOut() {
		super.LoginOut();
		// Unlike Login, Pay and Exit, this call is made on the calling thread;
		// gameSDKLogoutListener tells Unity when it succeeds.
		GameMethod.getInstance().logout(this);
	}

	@Override
	public void Exit() {
		Print("Exit");
	    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			// Shows the SDK exit prompt; the activity finishes only if gameSDKExitListener.onExit
			// fires.
			GameMethod.getInstance().exit(MainActivity.this); // 调起退出框
			}
	        });
	}

	private GameSDKInitListener gameSDKInitListener = new GameSDKInitListener() {

		@Override
		public void onInitSuccess() {
			Print("初始化成功");

		}

		@Override
		public void onInitFailed(int code, String msg) {
			Print("初始化失败");
		}
	};
	private GameSDKLoginListener gameSDKLoginListener = new GameSDKLoginListener() {
		@Override
		public void onLoginFailed(int code, String msg) {
			Print("登录失败");
		}

		@Override
		public void onLoginSuccess(UserInfo userInfo) {
			Print("登录成功");
			
			// Stored before the message is built so the message and later Pay and role calls use
			// the same account.
			MainActivity.loginAccount = userInfo.getLoginAccount();
			// Unity receives a query-string style payload carrying the account, session id and
			// channel label.
			String sendMsg = "r=shoumengios&loginAccount="
					+ MainActivity.loginAccount + "&session_id="
					+ userInfo.getSessionId()+"&channelLabel="
							+ channelLabe;
			U3DInterface.SendMessage(MessageType.ON_LOGIN, sendMsg);
			GameMethod.getInstance().showFloatButton(MainActivity.this, isShow);

		}

		@Override
		public void onLoginCancel() {
			Print("登录取消");
		}
	};
	private GameSDKLogoutListener gameSDKLogoutListener = new GameSDKLogoutListener() {

		@Override
		public void onLogoutSuccess() {
			Print("登出成功");
			// Logout is signalled with a null payload.
			U3DInterface.SendMessage(MessageType.ON_LOGOUT,null);
		}

		@Override
		public void onLogoutFailed(int code, String msg) {
			Print("登出失败");

		}
	};
	private GameSDKPaymentListener gameSDKPaymentListener = new GameSDKPaymentListener() {

		@Override
		public void onPaySuccess() {
			Print("支付成功");
		}

		@Override
		public void onPayFailed(int code,String msg) {
			Print("支付失败");
		}

		@Override
		public void onPayCancel() {
			Print("支付取消");
		}

	};

	private GameSDKExitListener gameSDKExitListener = new GameSDKExitListener() {
		@Override
		public void onExit(int code, String msg) {
			Print("确定退出");
			// Only a confirmed exit finishes the activity; onCancel leaves it running.
			finish();
		}

		@Override
		public void onCancel(int code, String msg) {
			Print("退出取消");
		}

	};

	
	 @Override
	 public void onStop(){
	  super.onStop();
	  GameMethod.getInstance().onStop(this);
	 }
	
	 @Override
	 public void onDestroy(){
	  super.onDestroy();
	  GameMethod.getInstance().onDestroy(this);
	 }
	
	 @Override
	 public void onResume(){
	  super.onResume();
	  GameMethod.getInstance().onResume(this);
	 }
	
	 @Override
	 public void onPause(){
	  super.onPause();
	  GameMethod.getInstance().onPause(this);
	 }
	
	 @Override
	 public void onRestart(){
	  super.onRestart();
	  GameMethod.getInstance().onRestart(this);
	 }
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  GameMethod.getInstance().onActivityResult(this, requestCode, resultCode, data);
	 }
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  GameMethod.getInstance().onConfigurationChanged(this, newConfig);
	 }
	
	 @Override
	 protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  GameMethod.getInstance().onNewIntent(this, intent);
	 }
	
	 /**
	  * super is not called, so Back never closes the activity directly; it closes only through the
	  * exit prompt's onExit.
	  */
	 public void onBackPressed (){
	  GameMethod.getInstance().exit(this); // 调起退出框
	 }
	
	
}
