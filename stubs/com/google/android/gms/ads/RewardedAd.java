/*
 * Stand-in for Google's rewarded ads and their consent form, which can't be had here. An ad
 * "loads" after a short delay with no network; showing it is a plain dialog, and closing that
 * dialog earns the reward. The consent form is a plain dialog whose answer is kept on the device.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class RewardedAd {

    public static final int LOAD_TIME = 1000;

    public interface LoadCallback {
        void onAdLoaded(RewardedAd ad);
    }

    public interface RewardListener {
        void onUserEarnedReward();
    }

    public static void load(Context context, final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new RewardedAd());
            }
        }, LOAD_TIME);
    }

    public void show(Activity activity, final RewardListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Advertisement")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onUserEarnedReward();
                    }
                })
                .show();
    }

    /**
     * Asks for consent to personalised ads and keeps the answer under "personalised".
     */
    public static void showConsentForm(final Activity activity) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.getSharedPreferences("ads_consent", Context.MODE_PRIVATE).edit()
                        .putBoolean("personalised", which == DialogInterface.BUTTON_POSITIVE).commit();
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("May ads be personalised for you?")
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .show();
    }
}
