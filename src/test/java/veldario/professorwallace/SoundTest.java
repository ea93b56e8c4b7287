/*
 * Checks sound effects, music and Morse tones through Robolectric shadows. Effects are detected by
 * resource on the activity's SoundPool, music through the MediaPlayer's isPlaying, and tones from
 * ShadowToneGenerator's record. The Morse test ties two levels together: the digits the activity
 * plays at level 16 are read back from activity.mMorse and entered at level 19.
 */
package veldario.professorwallace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.List;

public class SoundTest extends AppTest {

    @Test
    public void effectsPlayWhileOnAndNotWhenSwitchedOff() {
        saveCurrentLevel(3);
        start();
        ShadowSoundPool sounds = shadowOf(activity.mSoundPool);
        click(page(0).findViewById(R.id.buttonStart));
        // Each action is paired with the effect it should play: a page slide, a locked puzzle
        // tile, a picker move and a correct check.
        assertTrue(sounds.wasResourcePlayed(R.raw.slide_pager));
        touch(page(1).findViewById(R.id.relativeLayoutPuzzle9));
        assertTrue(sounds.wasResourcePlayed(R.raw.locked));
        PuzzleLayout puzzle = openLevel(3);
        pick(puzzle, null, null, null, null, 7);
        assertTrue(sounds.wasResourcePlayed(R.raw.number_picker_move));
        check(puzzle);
        assertTrue(sounds.wasResourcePlayed(R.raw.unlocked));

        activity.onBackPressed();
        idle(1000);
        activity.mMyViewPagerListener.selectPage(0);
        idle(500);
        click(page(0).findViewById(R.id.buttonOptions));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonSoundFx));
        // clearPlayed empties the record, so the assertions below see only sounds played after
        // effects were switched off.
        sounds.clearPlayed();
        puzzle = openLevel(4);
        pick(puzzle, null, null, null, null, 1);
        check(puzzle);
        // None of the six effects may play, including click_on and click_off, which were never
        // asserted while effects were on.
        for (int sound : new int[] {R.raw.slide_pager, R.raw.number_picker_move, R.raw.locked, R.raw.unlocked, R.raw.click_on, R.raw.click_off}) {
            assertFalse(sounds.wasResourcePlayed(sound));
        }
    }

    @Test
    public void musicPlaysInFrontAndTheOptionsButtonStopsItForGood() {
        // Gives every media source a 2000 ms duration and no preparation delay, so the player can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        start();
        assertTrue(activity.mMusic.isPlaying());
        controller.pause();
        assertFalse(activity.mMusic.isPlaying());
        controller.resume();
        click(page(0).findViewById(R.id.buttonOptions));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMusic));
        assertFalse(activity.mMusic.isPlaying());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMusic));
        assertTrue(activity.mMusic.isPlaying());
        // The third click switches music off again, and it must stay off after the restart.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMusic));
        controller.pause().stop().destroy();
        start();
        assertFalse(activity.mMusic.isPlaying());
    }

    @Test
    public void morseFromLevel16IsTheCodeThatLevel19Takes() {
        saveCurrentLevel(20);
        start();
        // Clears tones played during start, so only level 16's tones are compared.
        ShadowToneGenerator.reset();
        PuzzleLayout puzzle = openLevel(16);
        pick(puzzle, 12, 14, 17, 18, 4);
        check(puzzle);
        idle(30000);
        List<Long> heard = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) heard.add(tone.duration().toMillis());
        List<Long> sent = new ArrayList<>();
        // Builds the expected durations from digit index 4 down to 0. Each symbol in Morse.DIGITS
        // becomes 150 ms for a dot and 450 ms for anything else, so a dot-then-dash pattern gives
        // 150 followed by 450.
        for (int i = 4; i >= 0; i--) {
            for (char symbol : Morse.DIGITS[activity.mMorse.getMorseValue(i)].toCharArray()) sent.add(symbol == '.' ? 150L : 450L);
        }
        assertEquals(sent, heard);
        activity.onBackPressed();
        idle(1000);

        puzzle = openLevel(19);
        // Reset so that the null below means the wrong code showed no dialog at all.
        ShadowDialog.reset();
        // The first digit is shifted by one modulo 10, for example 9 becomes 0, so this code can
        // never match.
        pick(puzzle, (activity.mMorse.getMorseValue(4) + 1) % 10, activity.mMorse.getMorseValue(3), 0, 0, 0);
        check(puzzle);
        assertNull(ShadowDialog.getLatestDialog());
        // Entered in the order played: value 4 goes to the first picker and so on down to value 0
        // in the fifth.
        pick(puzzle, activity.mMorse.getMorseValue(4), activity.mMorse.getMorseValue(3), activity.mMorse.getMorseValue(2),
                activity.mMorse.getMorseValue(1), activity.mMorse.getMorseValue(0));
        check(puzzle);
        assertEquals("Code broken!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
