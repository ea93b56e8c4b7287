/*
 * Wraps the private "SaveData" preferences file with int and boolean save and load calls, and
 * names the keys the game uses. Each save commits synchronously. Each load falls back to a
 * default, which is 0 for LoadInt without one.
 */
package veldario.professorwallace;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Progress and settings in the app's SharedPreferences. Each key's value is its own name, so a
 * key may also be built at run time ("mNumberPicker" + i).
 */
public class SaveData {

    public static String mColorSelected = "mColorSelected";
    public static String mCurrentLevel = "mCurrentLevel";
    public static String mFont = "mFont";
    public static String mFontToggle = "mFontToggle";
    public static String mHintCount = "mHintCount";
    public static String mLevelSelected = "mLevelSelected";
    public static String mLivesConsumed = "mLivesConsumed";
    public static String mMusicToggle = "mMusicToggle";
    public static String mNotifications = "mNotifications";
    public static String mNotificationsToggle = "mNotificationsToggle";
    /**
     * The menu page that replaceFragment saves before it opens a puzzle.
     */
    public static String mNumberPage = "mNumberPage";
    /**
     * One key for each picker, 0 to 4; each string equals "mNumberPicker" plus the index.
     */
    public static String mNumberPicker0 = "mNumberPicker0";
    public static String mNumberPicker1 = "mNumberPicker1";
    public static String mNumberPicker2 = "mNumberPicker2";
    public static String mNumberPicker3 = "mNumberPicker3";
    public static String mNumberPicker4 = "mNumberPicker4";
    public static String mScreenOn = "mScreenOn";
    public static String mScreenOnToggle = "mScreenOnToggle";
    public static String mSoundFx = "mSoundFx";
    public static String mSoundFxToggle = "mSoundFxToggle";
    public static String mSoundMusic = "mSoundMusic";
    public static String mToggleBackground = "mToggleBackground";

    private final SharedPreferences mPreferences;

    public SaveData(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPreferences = context.getSharedPreferences("SaveData", Context.MODE_PRIVATE);
    }

    /**
     * Written at once: clearing data ends the process right after saving.
     */
    public void Save(int value, String key) {
        // The argument order is value first, then key, as in Save(3, SaveData.mCurrentLevel);
        // commit blocks until the write is done.
        mPreferences.edit().putInt(key, value).commit();
    }

    public void Save(boolean value, String key) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public int LoadInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public int LoadInt(String key) {
        // A missing key reads as 0, where mCurrentLevel's callers pass 1 instead.
        return LoadInt(key, 0);
    }

    public boolean LoadBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
