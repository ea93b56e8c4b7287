/*
 * Stand-in for Google Play Games (sign-in and achievements), which can't be had here. Signing in
 * succeeds on the device alone; the account's state and its unlocked achievements are kept in
 * this device's preferences. The achievements screen is an intent that lists them.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.TreeSet;

public class PlayGames {

    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private final SharedPreferences mAccount;

    public PlayGames(Context context) {
        mAccount = context.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }

    public void signIn() {
        mAccount.edit().putBoolean("signedIn", true).commit();
    }

    public void signOut() {
        mAccount.edit().putBoolean("signedIn", false).commit();
    }

    public boolean isSignedIn() {
        return mAccount.getBoolean("signedIn", false);
    }

    /**
     * Only a signed-in player unlocks anything.
     */
    public void unlock(String achievementId) {
        if (isSignedIn()) {
            TreeSet<String> unlocked = new TreeSet<>(mAccount.getStringSet("unlocked", new TreeSet<String>()));
            unlocked.add(achievementId);
            mAccount.edit().putStringSet("unlocked", unlocked).commit();
        }
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED,
                new ArrayList<>(new TreeSet<>(mAccount.getStringSet("unlocked", new TreeSet<String>()))));
    }
}
