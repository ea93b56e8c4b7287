/*
 * Builds the start menu page as a Fragment: onCreateView inflates the layout, applies
 * MainActivity's shared typeface to every label, and wires click handlers for the start, options,
 * shop, Google Play Games and change-log buttons. Most handlers first check and set the static
 * MainActivity.mDelayButton flag and then call a MainActivity delay method, so while that flag
 * stays set a single tap blocks every other guarded button in the app. Settings are static fields
 * on MainActivity and are saved through the activity's mSaveData, and page changes go out through
 * the MyViewPagerListener that the host installs with setListener. Instances are meant to come
 * from the static newInstance(String), which stores the title text that onCreateView reads back.
 */
package veldario.professorwallace;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import veldario.professorwallace.ChangeLog.ChangeLog;

/**
 * Holds no game state of its own besides the tap counter and the listener. Everything it changes
 * is static on MainActivity or saved through MainActivity.mSaveData, and every handler casts
 * getActivity() to MainActivity, so this fragment only works when that activity hosts it.
 */
public class MenuStart extends Fragment {

    static AlertDialog alertDialogShop;
    /**
     * Static, so every instance shares one builder. Each onCreateView replaces it with a builder
     * bound to the current activity.
     */
    static AlertDialog.Builder mShopPopup;
    TextView mTextViewTitle;
    public ViewPager mViewPager;
    /**
     * Counts taps on the title for the hidden unlock; it is per instance and starts at 0, so
     * recreating the fragment restarts the count.
     */
    int mCheatCount = 0;
    /**
     * Receives the page to show when Start is tapped. It stays null until setListener is called,
     * and the Start handler uses it without a null check, so the host must set it before the user
     * can tap Start.
     */
    MyViewPagerListener mMyViewPagerListener = null;
    public void setListener(MyViewPagerListener listener) {
        mMyViewPagerListener = listener;
    }


    public MenuStart newInstance(int sectionNumber, String message){
        MenuStart fragStart = new MenuStart();
        return fragStart;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.menu_start, container, false);

        // Each popup gets one builder per view creation. The handlers reuse these builders,
        // calling setView and create again on every tap, so each tap produces a new dialog with
        // freshly inflated content.
        AlertDialog.Builder mOptionsPopup = new AlertDialog.Builder(getActivity());
        AlertDialog.Builder mGooglePlayGames = new AlertDialog.Builder(getActivity());
        mShopPopup = new AlertDialog.Builder(getActivity());
        AlertDialog.Builder mClearPopup = new AlertDialog.Builder(getActivity());

        mTextViewTitle = rootView.findViewById(R.id.textViewTitle);
        // Requires arguments holding "msg", which only the static newInstance(String) sets. A
        // fragment created without arguments gets null from getArguments() and this line throws.
        mTextViewTitle.setText(getArguments().getString("msg"));
        mTextViewTitle.setTypeface(MainActivity.greatVibes);
        mTextViewTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The counter rises by one per tap until it reaches 19, so the twentieth tap sets
                // MainActivity.cheatsClick and plays the unlock sound. Once cheatsClick is true,
                // the first condition always fails and further taps just keep incrementing the
                // counter.
                if (mCheatCount == 19 && !MainActivity.cheatsClick){
                    MainActivity.cheatsClick = true;
                    ((MainActivity)getActivity()).soundEffectUnlocked();
                } else {
                    mCheatCount++;
                }
            }
        });

        final TextView mTextStart = rootView.findViewById(R.id.textButtonStart);
        mTextStart.setTypeface(MainActivity.greatVibes);
        ImageView mImageStart = rootView.findViewById(R.id.buttonStart);
        mImageStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                MainActivity.mDelayButton = true; // to avoid multiple clicks.
                ((MainActivity)getActivity()).delayButton();
                // Converts the saved level (1 when nothing is stored) into a 1-based page of nine
                // levels using integer division. Level 1 or 9 gives (0/9)+1 = 1, level 10 gives
                // (9/9)+1 = 2, and level 27 gives (26/9)+1 = 3.
                MainActivity.mCurrentPage = ((((MainActivity)getActivity()).mSaveData.LoadInt(SaveData.mCurrentLevel,1)-1)/9)+1;
                // The same page value is already in the static MainActivity.mCurrentPage, so the
                // host and any other code reading that field agree on it.
                mMyViewPagerListener.selectPage(MainActivity.mCurrentPage);
            }
        });

        final TextView mTextOptions = rootView.findViewById(R.id.textButtonOptions);
        mTextOptions.setTypeface(MainActivity.greatVibes);
        final ImageView mImageOptions = rootView.findViewById(R.id.buttonOptions);
        mImageOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                MainActivity.mDelayButton = true; // to avoid multiple clicks.
                ((MainActivity)getActivity()).delayButton();

                // A fresh options layout is inflated on every tap, so its checkboxes start from
                // the layout's state and must be synced from the static toggles further down.
                View popupView = getActivity().getLayoutInflater().inflate(R.layout.options_popup,view.findViewById(R.id.options_popup));
                mOptionsPopup.setView(popupView);
                mOptionsPopup.setCancelable(true);
                AlertDialog alertDialog = mOptionsPopup.create();
                alertDialog.show();

                final TextView mTextOptions2 = popupView.findViewById(R.id.textViewOptions);
                mTextOptions2.setTypeface(MainActivity.greatVibes);
                final ImageView mImagemusic = popupView.findViewById(R.id.buttonMusic);
                final CheckBox mCheckBoxMusic = popupView.findViewById(R.id.checkBoxMusic);
                final TextView mTextMusic = popupView.findViewById(R.id.textButtonMusic);
                mTextMusic.setTypeface(MainActivity.greatVibes);
                final ImageView mImageSoundFx = popupView.findViewById(R.id.buttonSoundFx);
                final CheckBox mCheckBoxSoundFx = popupView.findViewById(R.id.checkBoxSoundFx);
                final TextView mTextSoundFx = popupView.findViewById(R.id.textButtonSoundFx);
                mTextSoundFx.setTypeface(MainActivity.greatVibes);
                final ImageView mImageNotifications = popupView.findViewById(R.id.buttonNotifications);
                final CheckBox mCheckBoxNotifications = popupView.findViewById(R.id.checkBoxNotifications);
                final TextView mTextNotifications = popupView.findViewById(R.id.textButtonNotifications);
                mTextNotifications.setTypeface(MainActivity.greatVibes);
                final ImageView mImageScreenOn = popupView.findViewById(R.id.buttonScreenOn);
                final CheckBox mCheckBoxScreenOn = popupView.findViewById(R.id.checkBoxScreenOn);
                final TextView mTextScreenOn = popupView.findViewById(R.id.textButtonScreenOn);
                mTextScreenOn.setTypeface(MainActivity.greatVibes);
                final ImageView mImageFont = popupView.findViewById(R.id.buttonFont);
                final CheckBox mCheckBoxFont = popupView.findViewById(R.id.checkBoxFont);
                final TextView mTextFont = popupView.findViewById(R.id.textButtonFont);
                mTextFont.setTypeface(MainActivity.greatVibes);

                final ImageView mImageClearData = popupView.findViewById(R.id.buttonClearData);
                final TextView mTextClearData = popupView.findViewById(R.id.textButtonClearData);
                mTextClearData.setTypeface(MainActivity.greatVibes);

                // The checkboxes only display state. Taps go to the image buttons, which flip the
                // setting and the checkbox together.
                mCheckBoxMusic.setClickable(false);
                mCheckBoxSoundFx.setClickable(false);
                mCheckBoxNotifications.setClickable(false);
                mCheckBoxScreenOn.setClickable(false);
                mCheckBoxFont.setClickable(false);

                // Each checkbox is inverted from its inflated state when its toggle is on and left
                // as inflated when it is off. Every later click inverts it once more, so the box
                // differs from its layout state exactly while the setting is on.
                if (MainActivity.mMusicToggle) {
                    mCheckBoxMusic.setChecked(!mCheckBoxMusic.isChecked());
                }
                if (MainActivity.mSoundFxToggle) {
                    mCheckBoxSoundFx.setChecked(!mCheckBoxSoundFx.isChecked());
                }
                if (MainActivity.mNotificationsToggle) {
                    mCheckBoxNotifications.setChecked(!mCheckBoxNotifications.isChecked());
                }
                if (MainActivity.mScreenOnToggle) {
                    mCheckBoxScreenOn.setChecked(!mCheckBoxScreenOn.isChecked());
                }

                if (MainActivity.mFontToggle) {
                    mCheckBoxFont.setChecked(!mCheckBoxFont.isChecked());
                }

                mImagemusic.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton50ms();
                        // The two branches mirror each other. Both the setting flag and its toggle
                        // flag are set to the same value, and each is saved under its own SaveData
                        // key. Then music is stopped or resumed, the checkbox is flipped and a
                        // click sound is played. The dialog reads only the toggle flag when it
                        // opens, so the saved toggle decides how the checkbox appears next time.
                        if (MainActivity.mMusicToggle) {
                            MainActivity.mSoundMusic = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mSoundMusic, SaveData.mSoundMusic);
                            MainActivity.mMusicToggle = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mMusicToggle, SaveData.mMusicToggle);
                            ((MainActivity)getActivity()).stopMusic();
                            mCheckBoxMusic.setChecked(!mCheckBoxMusic.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOff();
                        } else {
                            MainActivity.mSoundMusic = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mSoundMusic, SaveData.mSoundMusic);
                            MainActivity.mMusicToggle = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mMusicToggle, SaveData.mMusicToggle);
                            ((MainActivity)getActivity()).resumeMusic();
                            mCheckBoxMusic.setChecked(!mCheckBoxMusic.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOn();
                        }
                    }
                });

                mImageSoundFx.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton50ms();
                        // Follows the music pattern, except that nothing is stopped or resumed.
                        // When turning effects off, no click sound is played, and only the on
                        // branch calls soundEffectClickOn.
                        if (MainActivity.mSoundFxToggle) {
                            MainActivity.mSoundFx = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mSoundFx, SaveData.mSoundFx);
                            MainActivity.mSoundFxToggle = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mSoundFxToggle, SaveData.mSoundFxToggle);
                            mCheckBoxSoundFx.setChecked(!mCheckBoxSoundFx.isChecked());
                        } else {
                            MainActivity.mSoundFx = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mSoundFx, SaveData.mSoundFx);
                            MainActivity.mSoundFxToggle = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mSoundFxToggle, SaveData.mSoundFxToggle);
                            mCheckBoxSoundFx.setChecked(!mCheckBoxSoundFx.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOn();
                        }

                    }
                });

                mImageNotifications.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton50ms();
                        // Turning notifications off also calls cancelNotifications. Turning them
                        // on only saves the two flags, so nothing is scheduled by this handler.
                        if (MainActivity.mNotificationsToggle) {
                            MainActivity.mNotifications = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mNotifications, SaveData.mNotifications);
                            MainActivity.mNotificationsToggle = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mNotificationsToggle, SaveData.mNotificationsToggle);
                            mCheckBoxNotifications.setChecked(!mCheckBoxNotifications.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOff();
                            ((MainActivity)getActivity()).cancelNotifications();
                        } else {
                            MainActivity.mNotifications = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mNotifications, SaveData.mNotifications);
                            MainActivity.mNotificationsToggle = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mNotificationsToggle, SaveData.mNotificationsToggle);
                            mCheckBoxNotifications.setChecked(!mCheckBoxNotifications.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOn();
                        }
                    }
                });

                mImageScreenOn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton50ms();
                        // In both branches, screenFlagToggle runs only after both static flags are
                        // updated and saved, so anything it reads from MainActivity already holds
                        // the new value.
                        if (MainActivity.mScreenOnToggle) {
                            MainActivity.mScreenOn = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mScreenOn, SaveData.mScreenOn);
                            MainActivity.mScreenOnToggle = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mScreenOnToggle, SaveData.mScreenOnToggle);
                            mCheckBoxScreenOn.setChecked(!mCheckBoxScreenOn.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOff();
                            ((MainActivity)getActivity()).screenFlagToggle();
                        } else {
                            MainActivity.mScreenOn = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mScreenOn, SaveData.mScreenOn);
                            MainActivity.mScreenOnToggle = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mScreenOnToggle, SaveData.mScreenOnToggle);
                            mCheckBoxScreenOn.setChecked(!mCheckBoxScreenOn.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOn();
                            ((MainActivity)getActivity()).screenFlagToggle();
                        }
                    }
                });

                mImageFont.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Uses the same shared delay guard as the other toggles. The font flags
                        // are saved first, and then screenFlagToggle is called in both branches,
                        // as in the screen-on handler.
                        if (MainActivity.mDelayButton){return;}

                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton50ms();
                        if (MainActivity.mFontToggle) {
                            MainActivity.mFont = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mFont, SaveData.mFont);
                            MainActivity.mFontToggle = false;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mFontToggle, SaveData.mFontToggle);
                            mCheckBoxFont.setChecked(!mCheckBoxFont.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOff();
                            ((MainActivity)getActivity()).screenFlagToggle();
                        } else {
                            MainActivity.mFont = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mFont, SaveData.mFont);
                            MainActivity.mFontToggle = true;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mFontToggle, SaveData.mFontToggle);
                            mCheckBoxFont.setChecked(!mCheckBoxFont.isChecked());
                            ((MainActivity)getActivity()).soundEffectClickOn();
                            ((MainActivity)getActivity()).screenFlagToggle();
                        }
                    }
                });

                mImageClearData.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton();

                        // Opens a confirmation dialog on top of the options dialog. Nothing here
                        // dismisses the options dialog, so it stays open underneath.
                        View popupView = getActivity().getLayoutInflater().inflate(R.layout.confirm_popup,view.findViewById(R.id.confirm_popup));
                        mClearPopup.setView(popupView);
                        mClearPopup.setCancelable(true);
                        final AlertDialog alertDialog = mClearPopup.create();
                        alertDialog.show();

                        TextView mTextMessage1 = popupView.findViewById(R.id.textConfirmMessage1);
                        mTextMessage1.setTypeface(MainActivity.greatVibes);

                        TextView mTextMessage2 = popupView.findViewById(R.id.textConfirmMessage2);
                        mTextMessage2.setTypeface(MainActivity.greatVibes);

                        TextView mTextAccept = popupView.findViewById(R.id.textViewConfirmAccept);
                        mTextAccept.setTypeface(MainActivity.greatVibes);
                        TextView mTextDeny = popupView.findViewById(R.id.textViewConfirmDeny);
                        mTextDeny.setTypeface(MainActivity.greatVibes);

                        ImageView mImageAccept = popupView.findViewById(R.id.imageButtonAccept);
                        mTextAccept.setText(getString(R.string.clear));
                        ImageView mImageDeny = popupView.findViewById(R.id.imageButtonDeny);
                        mTextDeny.setText(getString(R.string.exit_cancel));

                        mImageAccept.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity)getActivity()).mSaveData.Save(1,SaveData.mCurrentLevel);
                                ((MainActivity)getActivity()).mSaveData.Save(0,SaveData.mHintCount);
                                // Resets only the saved current level and hint count, plus these
                                // two static page fields. Other saved settings, such as sound,
                                // notifications and font, are left as they are.
                                MainActivity.mLevelSelected = 1;
                                MainActivity.mCurrentPage = 1;
                                // Restart the app shortly after exiting so the cleared data is loaded.
                                DelayClass.delay(500, new DelayClass.DelayCallback() {
                                    @Override
                                    public void afterDelay() {
                                        // The relaunch is handed to AlarmManager because
                                        // System.exit below ends this process. The system keeps
                                        // the alarm and fires it about 100 ms later, starting
                                        // MainActivity in a new process that loads the reset level
                                        // and hint count.
                                        Intent inte = new Intent(getActivity(), MainActivity.class);
                                        // FLAG_CANCEL_CURRENT cancels any existing pending intent
                                        // that matches this request code and intent before the new
                                        // one is created.
                                        PendingIntent intent = PendingIntent.getActivity(getActivity(), 123456, inte, PendingIntent.FLAG_CANCEL_CURRENT);
                                        AlarmManager alarm = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
                                        // RTC uses wall-clock time and does not wake a sleeping
                                        // device, so the relaunch fires at the given time only if
                                        // the device is awake, or else when it next wakes.
                                        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
                                        // Ends the whole process at once, without running the
                                        // normal activity lifecycle callbacks. The confirmation
                                        // and options dialogs vanish with the process rather than
                                        // being dismissed.
                                        System.exit(0);
                                    }
                                });
                            }
                        });

                        mImageDeny.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Cancel closes only the confirmation dialog; the options dialog
                                // behind it stays open.
                                alertDialog.dismiss();
                            }
                        });

                    }
                });
            }
        });

        final TextView mTextShop = rootView.findViewById(R.id.textButtonShop);
        mTextShop.setTypeface(MainActivity.greatVibes);
        ImageView mImageShop = rootView.findViewById(R.id.buttonShop);
        mImageShop.setOnClickListener(new View.OnClickListener() {
            // This handler neither checks nor sets mDelayButton. The shop popup is built entirely
            // by MainActivity.shopPopup.
            public void onClick(final View view) {
                ((MainActivity)getActivity()).shopPopup();
            }
        });

        final TextView mTextGooglePlay = rootView.findViewById(R.id.textButtonGoogleGames);
        mTextGooglePlay.setTypeface(MainActivity.greatVibes);
        ImageView mImageGoogleGames = rootView.findViewById(R.id.buttonGoogleGames);
        mImageGoogleGames.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MainActivity.mDelayButton){return;}
                MainActivity.mDelayButton = true; // to avoid multiple clicks.
                ((MainActivity)getActivity()).delayButton();

                // As with the options dialog, each tap inflates a new layout and creates a new
                // dialog from the reused builder.
                View popupView = getActivity().getLayoutInflater().inflate(R.layout.google_play_popup,view.findViewById(R.id.google_play_popup));
                mGooglePlayGames.setView(popupView);
                mGooglePlayGames.setCancelable(true);
                final AlertDialog alertDialog = mGooglePlayGames.create();
                alertDialog.show();

                TextView mTextGooglePlayPopup = popupView.findViewById(R.id.textViewGooglePlayPopup);
                mTextGooglePlayPopup.setTypeface(MainActivity.greatVibes);

                ImageView mImageAchievements = popupView.findViewById(R.id.buttonAchievements);
                TextView mTextAchievements = popupView.findViewById(R.id.textButtonAchievements);
                mTextAchievements.setTypeface(MainActivity.greatVibes);
                ImageView mImageLogInOut = popupView.findViewById(R.id.buttonLogIn);
                TextView mTextLogInOut = popupView.findViewById(R.id.textButtonLogIn);
                mTextLogInOut.setTypeface(MainActivity.greatVibes);
                ImageView mImagePrivacyPolicy = popupView.findViewById(R.id.buttonPrivacyPolicy);
                TextView mTextPrivacyPolicy = popupView.findViewById(R.id.textButtonPrivacyPolicy);
                mTextPrivacyPolicy.setTypeface(MainActivity.greatVibes);


                // The log-in label switches to the logout text once, when the dialog opens.
                // Otherwise it keeps the layout's text, and it is not updated while the dialog is
                // showing.
                if (((MainActivity)getActivity()).isSignedIn()){
                    mTextLogInOut.setText(getString(R.string.logout));
                }

                mImageAchievements.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton50ms();

                        // The dialog is cancelled afterwards in both cases, so a signed-out user
                        // sees the toast after the popup has already closed.
                        if (((MainActivity)getActivity()).isSignedIn()){
                            ((MainActivity)getActivity()).showAchievements();
                        } else {
                            Toast toast = Toast.makeText(getContext(), getString(R.string.login_message), Toast.LENGTH_LONG);
                            toast.show();
                        }
                        alertDialog.cancel();
                    }
                });

                mImageLogInOut.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                        MainActivity.mDelayButton = true; // to avoid multiple clicks.
                        ((MainActivity)getActivity()).delayButton50ms();

                        // Chooses sign-in or sign-out from the current state. Before starting the
                        // sign-in intent, it sets MainActivity.autoSignInDisabled to false. Any
                        // exception from either path is logged and swallowed, and the dialog is
                        // still cancelled below.
                        try {
                            if (!((MainActivity)getActivity()).isSignedIn()){
                                MainActivity.autoSignInDisabled = false;
                                ((MainActivity)getActivity()).startSignInIntent();
                                Log.i("MY_DEBUG", "Está iniciando sesión");
                            } else {
                                ((MainActivity)getActivity()).signOut();
                                Log.i("MY_DEBUG", "Está cerrando sesión");
                            }
                        }catch (Exception e){
                            Log.i("MY_DEBUG", "Ha dado error");
                            e.printStackTrace();
                        }

                        alertDialog.cancel();
                    }
                });

                // This handler has no delay guard and leaves the Google Play dialog open. The
                // consent form is shown by MainActivity.
                mImagePrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        ((MainActivity)getActivity()).showConsentForm();
                    }
                });
            }
        });

        final TextView mTextChangeLog = rootView.findViewById(R.id.textButtonChangeLog);
        mTextChangeLog.setTypeface(MainActivity.greatVibes);
        ImageView mImageChangeLog = rootView.findViewById(R.id.buttonChangeLog);
        mImageChangeLog.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MainActivity.mDelayButton){return;} // to avoid multiple clicks until the delay of the button has passed.
                MainActivity.mDelayButton = true; // to avoid multiple clicks.
                ((MainActivity)getActivity()).delayButton();
                // A new ChangeLog is built on every tap, and its full log dialog is shown straight
                // away.
                ChangeLog cl = new ChangeLog(getActivity());
                cl.getFullLogDialog().show();
            }
        });

        return rootView;
    }

    /**
     * Stores the message under "msg" in the fragment arguments, which onCreateView reads back into
     * the title. Arguments are kept when the system recreates the fragment, whereas constructor
     * parameters would be lost.
     */
    public static MenuStart newInstance(String message){
        MenuStart fragStart = new MenuStart();
        Bundle args = new Bundle();
        args.putString("msg",message);
        fragStart.setArguments(args);
        return fragStart;
    }

    /**
     * Implemented by the host to move the pager. The page it receives is the 1-based value
     * computed from the saved level in the Start handler.
     */
    public interface MyViewPagerListener {
        void selectPage(int page);
    }

}
