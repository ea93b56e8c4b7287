package veldario.professorwallace;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.ToneGenerator;

import java.util.Random;

/**
 * The Morse easter egg. Level 16's MORSE plays five random digits as Morse code beeps, picker 4's
 * digit first; entering the same digits on level 19 shows the easter egg.
 */
public class Morse {

    /**
     * Dot length in milliseconds. A dash is three units; symbols are one unit apart and digits
     * three.
     */
    static final int UNIT = 150;
    static final String[] DIGITS = {"-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----."};

    private final Activity mActivity;
    private final Random mRandom = new Random();
    private ToneGenerator mToneGenerator;
    int[] mMorseValues = new int[5];

    public Morse(Activity activity) {
        mActivity = activity;
    }

    public void startMorseSequence() {
        if (mToneGenerator == null) {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        int time = 0;
        for (int i = 4; i >= 0; i--) {
            mMorseValues[i] = mRandom.nextInt(10);
            for (char symbol : DIGITS[mMorseValues[i]].toCharArray()) {
                final int length = symbol == '.' ? UNIT : 3 * UNIT;
                DelayClass.delay(time, new DelayClass.DelayCallback() {
                    @Override
                    public void afterDelay() {
                        mToneGenerator.startTone(ToneGenerator.TONE_SUP_DIAL, length);
                    }
                });
                time += length + UNIT;
            }
            time += 2 * UNIT;
        }
    }

    public int getMorseValue(int i) {
        return mMorseValues[i];
    }

    public void showMorseEasterEgg() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.morse_title)
                .setMessage(R.string.morse_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
