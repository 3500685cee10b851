/*
 * Connects MainActivity to the EgamePay SDK through one lazily created shared instance. init
 * stores the activity and the telephony service and initialises EgamePay, so it must run before
 * any other method here, since they all rely on those fields. onPurchase builds a parameter map
 * for EgamePay.pay, and its listener reports success, failure or cancel back to the activity,
 * which forwards them to Unity. The remaining methods read the carrier and app version, or hand
 * exit and more-games requests to the SDK.
 */
package com.talsabex.hlw.egame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.HashMap;
import java.util.Map;

public class EgamePaySDK{
	
	private static EgamePaySDK instance;
	private MainActivity activity;
	public boolean IsInitFinish = false;
	private static String  cpProductName;
	/**
	 * Holds the id from the latest onPurchase call. The success callback reads it when it fires
	 * and does not capture it at call time.
	 */
	private static int PurchaseId = 0;

	private TelephonyManager telephonyManager;

	private  String IMSI;
	private  String   operatorString;
	/**
	 * Built on the first call. MainActivity reaches the SDK only through this method, so its init
	 * and later calls share one object.
	 */
	public static EgamePaySDK getInstance(){
		if(instance == null){
			instance = new EgamePaySDK();
		}
		return instance;
	}
	
	public void init(MainActivity mContext) {
		activity = mContext;
		telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		EgamePay.init(activity);
	}

	//游戏内购买处理
	public void onPurchase(final String propId, final int price, String propName, String propDesc, int id){
		Log.d(Constants.TAG, "onPurchase, propId = " + propId +" ,price = " + price +" ,propName = " + propName + " ,propDesc = " + propDesc);
		PurchaseId = id;

		HashMap<String, String> payParams = new HashMap<String, String>();
		// propId must be a decimal integer, or parseInt throws. Both branches send "TOOL" plus the
		// raw string, so "5" gives "TOOL5" and "05" gives "TOOL05". An id outside 1..99 sends no
		// toolsAlias.
		if(Integer.parseInt(propId) >= 10 && Integer.parseInt(propId) < 100)
		{
			payParams.put("toolsAlias","TOOL"+propId);
		}
		else if(Integer.parseInt(propId) >= 1 && Integer.parseInt(propId) < 10)
		{
			payParams.put("toolsAlias","TOOL"+propId);
		}
		
		payParams.put("priority","sms");
		EgamePay.pay(activity, payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				Log.d(Constants.TAG, "道具" + params.get("toolsAlias") + "支付成功"); 
				// Success passes back only the stored PurchaseId, not the tool alias.
				activity.sendPurchaseInfo(PurchaseId);
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Log.d(Constants.TAG, "道具" + params.get("toolsAlias") + "支付失败 错误代码:" + errorInt);
				// Failure and cancel both go through SendPurchaseFail. Only the message text tells
				// them apart, and only failure carries the error code.
				activity.SendPurchaseFail("道具" + params.get("toolsAlias") + "支付失败 错误代码:" + errorInt);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Log.d(Constants.TAG, "道具" + params.get("toolsAlias") + "支付取消");
				activity.SendPurchaseFail("道具" + params.get("toolsAlias") + "支付取消");
			}
		});
	}

	/**
	 * Returns 1, 2 or 3 by IMSI prefix: "46001…" gives 2 and "46003…" gives 3. Anything else,
	 * including an unmatched prefix, gives 1.
	 */
	public int getProvidersName() {
		int ProvidersName = 1;
		IMSI = telephonyManager.getSubscriberId();


		if (IMSI != null && !IMSI.equals("")) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = 1;
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = 2;
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = 3;
			}
		} else {
			ProvidersName = 1;

			// Used only when the IMSI is null or empty. Unlike the IMSI, the operator code is
			// matched exactly, not by prefix.
			operatorString = telephonyManager.getSimOperator();
			if (operatorString != null && !operatorString.equals("")) {

				if (operatorString.equals("46000") || operatorString.equals("46002")) {
					ProvidersName = 1;
				} else if (operatorString.equals("46001")) {
					ProvidersName = 2;
				} else if (operatorString.equals("46003")) {
					ProvidersName = 3;
				}
			} else {
				ProvidersName = 1;
			}
		}
		
		return ProvidersName;
	}
	
	/**
	 * Falls back to GAME_RES_VERSION when versionName is null or empty. If the lookup throws, the
	 * exception is swallowed and "" is returned.
	 */
	public String getAppVersion()
	{
		String versionName = "";
		try
		{
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo pInfo = packageManager.getPackageInfo(activity.getPackageName(), 0); 
			versionName = pInfo.versionName;
			if( (versionName == null) || (versionName.length() <= 0) )
			{
				versionName = Constants.GAME_RES_VERSION;
			}
		}
		catch(Exception e)
		{
			
		}
		
		return versionName; 
	}
	
	//游戏内退出处理
	public void ExitGame()
	{
		// Confirming exit finishes the activity and ends the process. Cancel does nothing, so the
		// game keeps running.
		EgamePay.exit(activity, new EgameExitListener() {
			
			@Override
			public void exit() {
				activity.finish();
				System.exit(0);
			}

			@Override
			public void cancel() {
				
			}
		});
	}
	
	public void OnGamePause()
	{
		return ;
	}
	
	public void ShowMoreGame()
	{
		EgamePay.moreGame(activity);
	}
	
    /**
     * The lifecycle hooks here and OnGamePause are empty. MainActivity still calls them, so adding
     * code here takes effect at once.
     */
    public void onPause() 
    {
    	
    }
	
	public void onResume()
	{
		
	}
	
}
