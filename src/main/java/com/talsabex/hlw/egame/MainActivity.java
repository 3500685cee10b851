/*
 * Unity host activity. On create it logs the app's signing certificate and then initialises
 * EgamePaySDK. Its purchase, exit, more-games and pause entry points post work to
 * UnityPlayer.currentActivity's UI thread before calling the SDK. Results go back to the "GameMgr"
 * object through UnitySendMessage, using PurchaseSuc, PurchaseFail or ClassifyDefaultInfo.
 */
package com.talsabex.hlw.egame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class MainActivity extends UnityPlayerNativeActivity
{

    /**
     * Set in onCreate and passed to the SDK as its activity.
     */
    private static MainActivity mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = this;
        Log.d(Constants.TAG, "onCreate");
        // Signature problems are only printed, so SDK init below still runs.
        getSingInfo(mContext,mContext.getPackageName());
        EgamePaySDK.getInstance().init(mContext);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Forwards to SDK hooks that currently do nothing.
        EgamePaySDK.getInstance().onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EgamePaySDK.getInstance().onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Static, so it can be called without an instance. The arguments are final so the Runnable can
     * capture them. The purchase starts later on the UI thread, so this method returns before any
     * result, which arrives through sendPurchaseInfo or SendPurchaseFail.
     */
    public static void onPurchase(final String propId, final int price, final String propName, final String propDesc, final int id)
	{
		Log.d(Constants.TAG, "onPurchase, propId = " + propId +" ,price = " + price +" ,propName = " + propName + " ,propDesc = " + propDesc+" purchaseId = "+id);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
            	EgamePaySDK.getInstance().onPurchase(propId, price, propName, propDesc, id);
            }
        });
	}

    public void GetChannelId()
    {
    }
    
    /**
     * Like the other entry points, this only posts to the UI thread. The SDK then shows the exit
     * flow there.
     */
    public void ExitGame()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	Log.d(Constants.TAG, "ExitGame");
            	EgamePaySDK.getInstance().ExitGame();
            }
        });
    }
    
    public void ShowGameCenter()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.d(Constants.TAG, "ShowMoreGame");
            	EgamePaySDK.getInstance().ShowMoreGame();
            }
        });        
    }
    
    public void OnGamePause()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	Log.d(Constants.TAG, "OnGamePause");
            	EgamePaySDK.getInstance().OnGamePause();
            }
        });      
    }
    
    /**
     * The id becomes its decimal string, so 7 is sent as "7".
     */
    public void sendPurchaseInfo(int Ourpalm_OrderId)
    {
    	UnityPlayer.UnitySendMessage("GameMgr","PurchaseSuc",new StringBuilder().append(Ourpalm_OrderId).toString());
    }
    
    public void SendPurchaseFail(String msg)
    {
    	UnityPlayer.UnitySendMessage("GameMgr","PurchaseFail",msg);
    }
    
    public void SendClassifyInfo(String msg)
	{
		UnityPlayer.UnitySendMessage("GameMgr","ClassifyDefaultInfo",msg);
	}
    
    /**
     * Only logs. It does not call the SDK.
     */
    public void OnPauseGame()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	Log.d(Constants.TAG, "OnPauseGame");
            	
            }
        });   
    }
    
    /**
     * Reads only the first signature. Any failure, including an empty signature array or an
     * unknown package, is caught and printed.
     */
    public	static void getSingInfo(Context context,String packName){
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			parseSignature(sign.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parses the bytes as an X.509 certificate and logs its public key and its serial number in
	 * decimal. Parse errors are caught and printed.
	 */
	public static void parseSignature(byte[] signature)
	{
		try
		{
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = cert.getPublicKey().toString();
			String signNumber = cert.getSerialNumber().toString();
			
			Log.d(Constants.TAG,"pubKey = " + pubKey);
			Log.d(Constants.TAG, "signNumber = " + signNumber);
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
	}
    
}
