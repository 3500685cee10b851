/*
 * Stand-in for the Egame pay SDK (a billing service that can't be had here). It bills nothing:
 * the pay prompt's confirm reports payFailed with NO_BILLING, its cancel payCancel. The exit
 * prompt's confirm calls exit(), its cancel cancel(); the more-games screen is a plain dialog.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.Map;

public class EgamePay
{
    private static final int NO_BILLING = -1;

    public static void init(Activity activity)
    {
        Log.d("EgamePay", "init " + activity.getPackageName());
    }

    public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener)
    {
        new AlertDialog.Builder(activity)
            .setTitle("支付")
            .setMessage("道具" + params.get("toolsAlias"))
            .setCancelable(false)
            .setPositiveButton("确定", (dialog, which) -> listener.payFailed(params, NO_BILLING))
            .setNegativeButton("取消", (dialog, which) -> listener.payCancel(params))
            .show();
    }

    public static void exit(Activity activity, final EgameExitListener listener)
    {
        new AlertDialog.Builder(activity)
            .setMessage("退出游戏?")
            .setCancelable(false)
            .setPositiveButton("确定", (dialog, which) -> listener.exit())
            .setNegativeButton("取消", (dialog, which) -> listener.cancel())
            .show();
    }

    public static void moreGame(Activity activity)
    {
        new AlertDialog.Builder(activity)
            .setTitle("更多游戏")
            .setPositiveButton("确定", null)
            .show();
    }
}
