/*
 * Builds the game's single screen and serves the fragments on it. onCreate loads the fonts, the
 * settings saved in SaveData, animations, the shared drawing view, sounds, billing and Play Games,
 * and then shows MainMenu in fragment_container unless the activity is being restored. After that,
 * menu fragments call back into it: replaceFragment opens a puzzle over the menu,
 * uiLayoutVisibility shows or hides the lives overlay, and the sound, ad, shop, rating and
 * achievement helpers act for the screens. Much of the state is static (lives, selected level,
 * settings, cheat and open-fragment flags), so every fragment shares it and it outlives one
 * activity instance within the process. The lifecycle callbacks pause and resume the music, set a
 * reminder alarm on stop and release the players on destroy.
 */
package veldario.professorwallace;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.Billing;
import com.google.android.gms.ads.RewardedAd;
import com.google.android.gms.games.PlayGames;

/**
 * The launcher activity. It holds the menu pager (MainMenu) in fragment_container, the puzzle
 * overlay with the lives count and the drawing-pad button, the settings loaded from SaveData, and
 * the sounds, reminders, ads, shop and Play Games services that the fragments call.
 */
public class MainActivity extends FragmentActivity implements LevelsFirst.FragmentChangeListener {

    /**
     * Product id given to Billing for purchase, ownership checks and consume, so all three refer
     * to one product.
     */
    public static final String UNLIMITED_LIVES = "unlimited_lives";
    /**
     * Serves both as the PendingIntent request code and as the notification id, so
     * cancelNotifications can cancel the alarm and remove a posted reminder with the same value.
     */
    private static final int REMINDER_ID = 1;

    /**
     * Loaded from assets in onCreate; changeFont applies akhenaton unless mFont is set.
     */
    public static Typeface greatVibes, akhenaton;
    public SaveData mSaveData;
    public Morse mMorse;
    /**
     * Lives start at 3 once per process and are not read from SaveData; addLive keeps them within
     * 0 to 3.
     */
    public static int mLevelSelected, mCurrentPage, mNumberLives = 3;

    /* Settings, each with its toggle, as MenuStart's options popup saves them */
    public static boolean mSoundMusic, mMusicToggle, mSoundFx, mSoundFxToggle, mNotifications, mNotificationsToggle,
            mScreenOn, mScreenOnToggle, mFont, mFontToggle;

    /**
     * Process-wide flags that are never saved here. mDelayButton is a tap debounce that
     * delayButton clears. autoSignInDisabled is set by signOut and stops onCreate's automatic
     * sign-in. mFragmentOpened and mFragmentFingerPaintOpened tell onBackPressed whether a puzzle
     * or the drawing pad is on top.
     */
    public static boolean mDelayButton, cheatsClick, cheatsWord1, cheatsWord2, debug, morseOn, autoSignInDisabled,
            mAdType, mUnlimitedLives, mFragmentOpened, mFragmentFingerPaintOpened;

    /**
     * Loaded once in onCreate; mAnimationMorse is given a repeat count of five.
     */
    public static Animation mAnimationShake, mAnimationMorse;
    /**
     * Kept, so a drawing stays for the next opening of the drawing pad.
     */
    public static FingerPaintActivity.DrawingView mDrawingView;

    /**
     * Switched between VISIBLE and GONE by uiLayoutVisibility, which also refreshes the lives
     * text.
     */
    View mPuzzleOverlay;
    TextView mTextLives;

    /**
     * At most four effects play at once (setMaxStreams(4)); the int fields below hold the ids that
     * load returns, which play takes.
     */
    SoundPool mSoundPool;
    int mSoundClickOn, mSoundClickOff, mSoundLocked, mSoundUnlocked, mSoundSlidePager, mSoundNumberPickerMove;
    /**
     * Looping background music; it may be null, so each use checks for null first.
     */
    MediaPlayer mMusic;

    /**
     * Null until the load callback stores an ad, and null again once it is shown, so
     * loadRewardedAd only requests an ad when none is waiting.
     */
    RewardedAd mRewardedAd;
    Billing mBilling;
    PlayGames mPlayGames;
    /**
     * When true, shopPopup adds a consume button; enableConsumeButton sets it, and nothing in this
     * class clears it.
     */
    boolean mConsumeButton;

    /**
     * Lets the activity and the level pages drive the menu pager without holding it:
     * replaceFragment reads currentPage, and changePageDelay calls nextPage.
     */
    public interface MyViewPagerListener {
        void selectPage(int pageNumber);
        void previousPage();
        void nextPage();
        int currentPage();
    }

    /**
     * Set by MainMenu's pager adapter; the level pages' arrows move the pager through it.
     */
    public MyViewPagerListener mMyViewPagerListener;
    /**
     * Must run before replaceFragment or changePageDelay, because both call the listener without a
     * null check.
     */
    public void setListener(MyViewPagerListener myViewPagerListener) {
        mMyViewPagerListener = myViewPagerListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        greatVibes = Typeface.createFromAsset(getAssets(), "fonts/greatVibes.ttf");
        akhenaton = Typeface.createFromAsset(getAssets(), "fonts/akhenaton.ttf");

        // Settings are read before screenFlagToggle, which needs mScreenOn. On first launch the
        // defaults apply: sound, music and notifications on, screen-on and the plain font off, and
        // selected level 1.
        mSaveData = new SaveData(this);
        mLevelSelected = mSaveData.LoadInt(SaveData.mLevelSelected, 1);
        mSoundMusic = mSaveData.LoadBoolean(SaveData.mSoundMusic, true);
        mMusicToggle = mSaveData.LoadBoolean(SaveData.mMusicToggle, true);
        mSoundFx = mSaveData.LoadBoolean(SaveData.mSoundFx, true);
        mSoundFxToggle = mSaveData.LoadBoolean(SaveData.mSoundFxToggle, true);
        mNotifications = mSaveData.LoadBoolean(SaveData.mNotifications, true);
        mNotificationsToggle = mSaveData.LoadBoolean(SaveData.mNotificationsToggle, true);
        mScreenOn = mSaveData.LoadBoolean(SaveData.mScreenOn, false);
        mScreenOnToggle = mSaveData.LoadBoolean(SaveData.mScreenOnToggle, false);
        mFont = mSaveData.LoadBoolean(SaveData.mFont, false);
        mFontToggle = mSaveData.LoadBoolean(SaveData.mFontToggle, false);
        // Applies the keep-screen-on flag now that mScreenOn is loaded.
        screenFlagToggle();

        mAnimationShake = AnimationUtils.loadAnimation(this, R.anim.micro_shake);
        mAnimationMorse = AnimationUtils.loadAnimation(this, R.anim.scale_image);
        mAnimationMorse.setRepeatCount(5);
        // A new view is made on each onCreate, so a drawing lasts while this activity lives but
        // starts blank in a recreated one.
        mDrawingView = new FingerPaintActivity.DrawingView(this);
        mMorse = new Morse(this);

        // SoundPool.load returns an id at once and decodes the sound in the background;
        // soundEffect passes these ids to play.
        mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
        mSoundClickOn = mSoundPool.load(this, R.raw.click_on, 1);
        mSoundClickOff = mSoundPool.load(this, R.raw.click_off, 1);
        mSoundLocked = mSoundPool.load(this, R.raw.locked, 1);
        mSoundUnlocked = mSoundPool.load(this, R.raw.unlocked, 1);
        mSoundSlidePager = mSoundPool.load(this, R.raw.slide_pager, 1);
        mSoundNumberPickerMove = mSoundPool.load(this, R.raw.number_picker_move, 1);
        // Null where the platform can't play the file; the music calls below then do nothing.
        mMusic = MediaPlayer.create(this, R.raw.music);
        if (mMusic != null) mMusic.setLooping(true);

        // Ownership is read once at start; shopPopup's buttons read it again after a purchase or a
        // consume.
        mBilling = new Billing(this);
        mUnlimitedLives = mBilling.isOwned(UNLIMITED_LIVES);
        mPlayGames = new PlayGames(this);
        // Skipped after signOut in this process, because the flag is static and never saved; a new
        // process signs in again.
        if (!autoSignInDisabled) {
            mPlayGames.signIn();
        }

        // The lives text comes from the static count, which may already be below 3 from an earlier
        // activity in the same process.
        mPuzzleOverlay = findViewById(R.id.puzzle_overlay);
        mTextLives = findViewById(R.id.textViewLives);
        mTextLives.setText(getString(R.string.lives, mNumberLives));
        findViewById(R.id.buttonFingerPaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added over the puzzle, which shows through the pad's clear canvas.
                mFragmentFingerPaintOpened = true;
                uiLayoutVisibility(false);
                // addToBackStack lets a back-stack pop remove the pad again. While
                // mFragmentFingerPaintOpened is set, onBackPressed routes Back through the pad's
                // return button.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new FingerPaintActivity())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Runs only on a fresh start: after recreation the fragment manager restores the
        // fragments, and replacing them would discard the restored menu and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MainMenu()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music follows the activity's visibility: it resumes here and pauses in onPause.
        resumeMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop sets a one-shot alarm INTERVAL_DAY (24 hours) from now. Because the
        // PendingIntent is equal each time, a later stop replaces the earlier alarm instead of
        // adding a second one.
        if (mNotifications) {
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminderIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player may be null, while the pool always exists after onCreate.
        if (mMusic != null) mMusic.release();
        mSoundPool.release();
    }

    @Override
    public void onBackPressed() {
        // While the pad is open, Back acts as the pad's return button so its closing steps run,
        // and the back stack is not popped here.
        if (mFragmentFingerPaintOpened) {
            findViewById(R.id.button_return).performClick();
            return;
        }
        // Leaving a puzzle: the overlay is hidden and the flag cleared before the default Back
        // pops the puzzle transaction.
        if (mFragmentOpened) {
            uiLayoutVisibility(false);
            mFragmentOpened = false;
        }
        super.onBackPressed();
    }

    /**
     * Opens a puzzle over the menu, which reopens on the page saved here.
     */
    @Override
    public void replaceFragment(Fragment fragment) {
        // Reads the page through the pager listener, which must be set by this time.
        mSaveData.Save(mMyViewPagerListener.currentPage(), SaveData.mNumberPage);
        // The fragment's toString serves both as its tag and as the back-stack name. The four
        // animations are enter, exit, pop-enter and pop-exit.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.pop_in, R.anim.pop_out)
                .replace(R.id.fragment_container, fragment, fragment.toString())
                .addToBackStack(fragment.toString())
                .commit();
        // Set after the commit; onBackPressed reads it to hide the overlay.
        mFragmentOpened = true;
    }

    /**
     * Only clears mDelayButton, 500 ms later through DelayClass; this method never sets the flag.
     */
    public void delayButton() {
        DelayClass.delay(500, new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                mDelayButton = false;
            }
        });
    }

    /**
     * The same clear as delayButton, after a 50 ms wait.
     */
    public void delayButton50ms() {
        DelayClass.delay(50, new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                mDelayButton = false;
            }
        });
    }

    /**
     * Refreshes the lives text on each call, so a count that changed while the overlay was hidden
     * shows when it returns.
     */
    public void uiLayoutVisibility(boolean visible) {
        mTextLives.setText(getString(R.string.lives, mNumberLives));
        mPuzzleOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * After the last level the menu moves on to its last page.
     */
    public void changePageDelay() {
        // Waits 500 ms before nextPage; the listener is read when the delay ends.
        DelayClass.delay(500, new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                mMyViewPagerListener.nextPage();
            }
        });
    }

    /**
     * mFont true selects the platform default typeface; false, the default setting, selects
     * akhenaton.
     */
    public void changeFont(TextView textView) {
        textView.setTypeface(mFont ? Typeface.DEFAULT : akhenaton);
    }

    /**
     * Both branches are needed: the window keeps the flag until it is cleared, so turning the
     * setting off must remove it.
     */
    public void screenFlagToggle() {
        if (mScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /* Sounds */

    private void soundEffect(int sound) {
        // Plays at full volume on both channels, with priority 1, no loop (0) and normal rate (1).
        if (mSoundFx) {
            mSoundPool.play(sound, 1, 1, 1, 0, 1);
        }
    }

    public void soundEffectClickOn() {
        soundEffect(mSoundClickOn);
    }

    public void soundEffectClickOff() {
        soundEffect(mSoundClickOff);
    }

    public void soundEffectLocked() {
        soundEffect(mSoundLocked);
    }

    public void soundEffectUnlocked() {
        soundEffect(mSoundUnlocked);
    }

    public void soundEffectSlidePager() {
        soundEffect(mSoundSlidePager);
    }

    public void soundEffectNumberPickerMove() {
        soundEffect(mSoundNumberPickerMove);
    }

    public void stopMusic() {
        // Pauses rather than stops, so resumeMusic continues from the same position.
        if (mMusic != null && mMusic.isPlaying()) mMusic.pause();
    }

    public void resumeMusic() {
        // Checks only mSoundMusic; calling start on a player that is already playing keeps it
        // playing.
        if (mMusic != null && mSoundMusic) mMusic.start();
    }

    /* Reminders */

    private PendingIntent reminderIntent() {
        // The same request code, target and flags give an equal PendingIntent on every call, and
        // that equality is what lets cancelNotifications cancel the alarm that onStop set.
        return PendingIntent.getBroadcast(this, REMINDER_ID, new Intent(this, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Removes both the pending alarm and any reminder already posted.
     */
    public void cancelNotifications() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(reminderIntent());
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(REMINDER_ID);
    }

    /**
     * Posts the reminder when its alarm fires.
     */
    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Creating a channel whose id already exists does not make a second one, so this can
            // run on every alarm.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            // Tapping the notification opens MainActivity, and setAutoCancel removes the
            // notification on that tap.
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            manager.notify(REMINDER_ID, new Notification.Builder(context, "reminder")
                    .setSmallIcon(R.drawable.puzzle_thumbnail_1)
                    .setContentTitle(context.getString(R.string.professor_wallace))
                    .setContentText(context.getString(R.string.reminder_text))
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        }
    }

    /* Lives and ads */

    public void addLive(boolean add) {
        // Clamped to 0..3: adding at 3 or removing at 0 leaves the count as it is, so 3 plus one
        // stays 3 and 1 minus one gives 0. The text is refreshed either way.
        if (add && mNumberLives < 3) {
            mNumberLives++;
        } else if (!add && mNumberLives > 0) {
            mNumberLives--;
        }
        mTextLives.setText(getString(R.string.lives, mNumberLives));
    }

    public void loadRewardedAd() {
        // Skips the request while an ad is waiting; the callback only stores an ad that loaded.
        if (mRewardedAd == null) {
            RewardedAd.load(this, new RewardedAd.LoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    mRewardedAd = ad;
                }
            });
        }
    }

    /**
     * Offers a life for watching a rewarded ad.
     */
    public void popupAds() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.ad_offer)
                .setPositiveButton(R.string.ad_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no ad loaded, the player is told so and a load starts for a later
                        // offer.
                        if (mRewardedAd == null) {
                            Toast.makeText(MainActivity.this, R.string.ad_not_loaded, Toast.LENGTH_LONG).show();
                            loadRewardedAd();
                            return;
                        }
                        // The life is added only through the reward callback.
                        mRewardedAd.show(MainActivity.this, new RewardedAd.RewardListener() {
                            @Override
                            public void onUserEarnedReward() {
                                addLive(true);
                            }
                        });
                        // Cleared right after show, so the same ad is never shown twice; the next
                        // offer finds none and starts a new load.
                        mRewardedAd = null;
                    }
                })
                .setNegativeButton(R.string.exit_cancel, null)
                .show();
    }

    public void showConsentForm() {
        RewardedAd.showConsentForm(this);
    }

    /* Shop */

    public void shopPopup() {
        // Fills MenuStart's shared builder and keeps the dialog it creates in
        // MenuStart.alertDialogShop.
        MenuStart.mShopPopup.setTitle(R.string.shop)
                .setMessage(R.string.unlimited_lives)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mBilling.purchase(UNLIMITED_LIVES)) {
                            Toast.makeText(MainActivity.this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
                        }
                        // Ownership is read again after each attempt, whatever purchase returned.
                        mUnlimitedLives = mBilling.isOwned(UNLIMITED_LIVES);
                    }
                })
                .setNeutralButton(mConsumeButton ? getString(R.string.consume) : null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBilling.consume(UNLIMITED_LIVES);
                        mUnlimitedLives = mBilling.isOwned(UNLIMITED_LIVES);
                    }
                });
        MenuStart.alertDialogShop = MenuStart.mShopPopup.create();
        MenuStart.alertDialogShop.show();
    }

    public void enableConsumeButton() {
        mConsumeButton = true;
    }

    /* Play Games */

    public boolean isSignedIn() {
        return mPlayGames.isSignedIn();
    }

    public void startSignInIntent() {
        mPlayGames.signIn();
    }

    public void signOut() {
        mPlayGames.signOut();
        // Kept only for this process, so onCreate of a recreated activity skips the automatic
        // sign-in.
        autoSignInDisabled = true;
    }

    public void showAchievements() {
        startActivity(mPlayGames.getAchievementsIntent());
    }

    public void unlockAchievement(int level) {
        // Achievement keys are "level_" plus the number, so level 12 gives "level_12".
        mPlayGames.unlock("level_" + level);
    }

    /* Rating */

    public void ratePopup(boolean lastLevel) {
        // lastLevel chooses the message; the positive button opens this package's store page
        // through a market: URI.
        new AlertDialog.Builder(this)
                .setMessage(lastLevel ? R.string.rate_last : R.string.rate)
                .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
