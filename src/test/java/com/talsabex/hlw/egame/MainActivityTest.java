/*
 * Launches MainActivity under Robolectric and checks what it does through what it leaves behind:
 * log entries under Constants.TAG and "Unity", the newest AlertDialog, and values read back from
 * EgamePaySDK. Before each test, a fresh unsigned activity is built. UnityPlayer logs each
 * UnitySendMessage as "object.method(message)", which lets lastUnityMessage read the game's
 * replies. One test swaps in PaidEgamePay so that a payment can succeed.
 */
package com.talsabex.hlw.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /** Test-only: the one way a payment succeeds. */
    @Implements(EgamePay.class)
    public static class PaidEgamePay
    {
        @Implementation
        public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener)
        {
            // Reports success at once, with no dialog, so the test that uses it presses no button.
            listener.paySuccess(params);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launchUnsigned()
    {
        // No signature is installed here; the signature test installs one and then launches again.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private List<ShadowLog.LogItem> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag);
    }

    private String lastUnityMessage()
    {
        List<ShadowLog.LogItem> unity = logs("Unity");
        // Gives the newest "Unity" entry and throws if none has been logged.
        return unity.get(unity.size() - 1).msg;
    }

    private void press(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click only runs the listener; draining the looper lets any work it posts finish
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsPlayerAndLogsSignature() throws Exception
    {
        assertTrue(activity.getApplication() instanceof GameApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);

        byte[] der = getClass().getResourceAsStream("/cert.der").readAllBytes();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
            .signatures = new Signature[] {new Signature(der)};
        // A second launch is needed because the activity from @Before was created before the
        // signature existed.
        Robolectric.buildActivity(MainActivity.class).setup();
        String logged = logs(Constants.TAG).toString();
        assertTrue(logged.contains("pubKey = "));
        assertTrue(logged.contains("signNumber = 9994329583410389806"));
    }

    @Test
    public void malformedSignatureIsPrintedNotThrown()
    {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Redirects stderr into a buffer and restores it in finally, so later tests keep the real
        // stderr even if parseSignature throws.
        System.setErr(new PrintStream(printed));
        try
        {
            // Three bytes are not a valid certificate; the test expects the CertificateException
            // to be printed rather than propagated.
            MainActivity.parseSignature(new byte[] {1, 2, 3});
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("CertificateException"));
    }

    @Test
    public void purchaseFailsOrIsCancelledWithItsAlias()
    {
        // Expects ids 7, 07 and 12 to give TOOL followed by the id as written, keeping the leading
        // zero, and ids 0 and 100 to give null.
        String[][] aliases = {{"7", "TOOL7"}, {"07", "TOOL07"}, {"12", "TOOL12"}, {"0", "null"}, {"100", "null"}};
        for (String[] alias : aliases)
        {
            MainActivity.onPurchase(alias[0], 4, "Gold", "gold", 42);
            press(AlertDialog.BUTTON_NEGATIVE);
            assertEquals("GameMgr.PurchaseFail(道具" + alias[1] + "支付取消)", lastUnityMessage());
        }
        MainActivity.onPurchase("12", 6, "Gem", "gem", 43);
        // The confirm button of EgamePay.pay calls payFailed with -1, which shows up as the error
        // code in the message.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("GameMgr.PurchaseFail(道具TOOL12支付失败 错误代码:-1)", lastUnityMessage());
    }

    @Test
    @Config(shadows = PaidEgamePay.class)
    public void paidPurchaseReportsItsId()
    {
        MainActivity.onPurchase("7", 4, "Gold", "gold", 42);
        // The reply carries the last argument, 42, not the item id 7.
        assertEquals("GameMgr.PurchaseSuc(42)", lastUnityMessage());
    }

    @Test
    public void cancelledExitKeepsTheGameRunning()
    {
        activity.ExitGame();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreGamesClassifyInfoAndPauseHooks()
    {
        activity.ShowGameCenter();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        activity.SendClassifyInfo("hello");
        assertEquals("GameMgr.ClassifyDefaultInfo(hello)", lastUnityMessage());

        activity.OnGamePause();
        activity.OnPauseGame();
        activity.GetChannelId();
        // Only the pause names are asserted; the GetChannelId result and the resume are not
        // checked.
        controller.pause().resume();
        String logged = logs(Constants.TAG).toString();
        assertTrue(logged.contains("OnGamePause"));
        assertTrue(logged.contains("OnPauseGame"));
    }

    private int carrier(String imsi, String simOperator)
    {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(imsi);
        shadowOf(telephony).setSimOperator(simOperator);
        // Sets both sources first, because each call leaves telephony state behind for the next
        // one.
        return EgamePaySDK.getInstance().getProvidersName();
    }

    @Test
    public void carrierComesFromImsiThenSimOperator()
    {
        assertEquals(1, carrier("460001234567890", "46001"));
        assertEquals(1, carrier("460021234567890", ""));
        assertEquals(2, carrier("460011234567890", ""));
        assertEquals(3, carrier("460031234567890", ""));
        // A non-empty IMSI decides on its own: this foreign IMSI gives 1 even though the SIM
        // operator alone would give 3.
        assertEquals(1, carrier("310260123456789", "46003"));
        assertEquals(2, carrier("", "46001"));
        assertEquals(3, carrier(null, "46003"));
        // With both sources empty, the expected result is 1.
        assertEquals(1, carrier("", ""));
    }

    @Test
    public void appVersionFallsBackWhenEmpty() throws Exception
    {
        assertEquals("1.0.0", EgamePaySDK.getInstance().getAppVersion());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "";
        // An empty versionName is expected to fall back to Constants.GAME_RES_VERSION, while the
        // default package gives "1.0.0".
        assertEquals(Constants.GAME_RES_VERSION, EgamePaySDK.getInstance().getAppVersion());
    }
}
