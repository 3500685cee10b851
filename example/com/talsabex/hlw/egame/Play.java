/*
 * Runs the game from a shell as a single Robolectric test: it installs the signing certificate
 * from /cert.der into the package info, launches MainActivity, and then reads standard input one
 * line at a time. The words ok and cancel press the newest dialog's buttons, while imsi and sim
 * set the shadow telephony state. Any other first word is matched by reflection to a public method
 * on the activity or on the EgamePaySDK instance. After each line the main looper is drained, so
 * dialogs and callbacks settle before the next line is read.
 */
package com.talsabex.hlw.egame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for ./play: installs the game signed and launches it as Android does, then
 * takes the Unity scripts' calls, the player's taps and the phone's state as lines of standard
 * input (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
    @Test
    public void play() throws Exception
    {
        // Sends android.util.Log output, including the messages UnityPlayer logs under the tag
        // "Unity", to standard output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        byte[] der = Play.class.getResourceAsStream("/cert.der").readAllBytes();
        // Must happen before the activity is built so that its launch sees a signed package; if
        // /cert.der is not on the classpath, getResourceAsStream returns null and readAllBytes
        // throws.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
            .signatures = new Signature[] {new Signature(der)};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; )
        {
            // Trimming first means a blank line becomes [""] and is skipped; for example "imsi
            // 460001234567890" gives words[1] = "460001234567890", while a bare "imsi" throws and
            // ends the run.
            String[] words = line.trim().split("\\s+");
            switch (words[0])
            {
                case "":
                    break;
                case "ok":
                    // Acts on the most recently shown dialog, so a pay or exit prompt must already
                    // be open.
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    break;
                case "cancel":
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                    break;
                case "imsi":
                    shadowOf(telephony).setSubscriberId(words[1]);
                    break;
                case "sim":
                    shadowOf(telephony).setSimOperator(words[1]);
                    break;
                default:
                    // The activity is passed before the SDK, so when both have a matching method
                    // the activity's method is called.
                    call(words, activity, EgamePaySDK.getInstance());
            }
            // Runs the work posted to the main looper, such as button listeners, before the next
            // command is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls the first public method named words[0] that takes the other words, as Unity does. */
    private static void call(String[] words, Object... targets) throws Exception
    {
        for (Object target : targets)
        {
            for (Method method : target.getClass().getMethods())
            {
                Class<?>[] types = method.getParameterTypes();
                // Matches only on name and argument count; among overloads with the same count,
                // the choice follows getMethods order, which is unspecified.
                if (method.getName().equals(words[0]) && types.length == words.length - 1)
                {
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++)
                    {
                        // Only int parameters are parsed, and every other parameter receives the
                        // raw word; for example "SendClassifyInfo hello" passes "hello", and a
                        // non-numeric word for an int parameter throws NumberFormatException.
                        args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                    }
                    Object result = method.invoke(target, args);
                    if (method.getReturnType() != void.class)
                    {
                        // A null result prints as "null".
                        System.out.println(result);
                    }
                    return;
                }
            }
        }
        System.out.println("no method " + words[0] + " with " + (words.length - 1) + " arguments");
    }
}
