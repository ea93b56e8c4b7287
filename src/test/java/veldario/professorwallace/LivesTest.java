/*
 * Drives the lives mechanic and the ad-consent answer through the UI, using helpers inherited from
 * AppTest. The first test spends every life on wrong answers at level 3, then shows that a further
 * check offers an ad, that declining changes nothing, and that accepting and closing the ad gives
 * one life that lets the right answer advance the saved level to 4. The second test answers the
 * consent dialog both ways and reads the stored flag back each time.
 */
package veldario.professorwallace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LivesTest extends AppTest {

    /**
     * Always the most recent AlertDialog, so each call made after a click sees whatever dialog
     * that click opened.
     */
    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void runningOutOfLivesOffersAnAdWhoseRewardIsALife() {
        saveCurrentLevel(3);
        start();
        PuzzleLayout puzzle = openLevel(3);
        // Wrong digits 1, 2 and 3 in the fifth picker, each checked, must use up every life, since
        // the assertion after the loop expects 0.
        for (int wrong = 1; wrong <= 3; wrong++) {
            pick(puzzle, null, null, null, null, wrong);
            check(puzzle);
        }
        assertEquals(0, MainActivity.mNumberLives);

        // The picks stay in place: later checks reuse this 7 and the last one advances the level,
        // so this is the right answer, blocked here only by having no lives.
        pick(puzzle, null, null, null, null, 7);
        check(puzzle);
        assertEquals("No lives left. Watch an ad for one more life?", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(0, MainActivity.mNumberLives);
        // Declining must not cost progress, so the saved level is still 3.
        assertEquals(3, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));

        check(puzzle);
        // The first positive click accepts the offer; the second presses OK on the newest dialog,
        // which in RewardedAd.show is the button that calls onUserEarnedReward.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, MainActivity.mNumberLives);
        assertEquals("Lives: 1", ((TextView) activity.findViewById(R.id.textViewLives)).getText().toString());
        check(puzzle);
        assertEquals(4, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));
    }

    @Test
    public void consentFormKeepsTheAnswer() {
        start();
        click(page(0).findViewById(R.id.buttonGoogleGames));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.buttonPrivacyPolicy).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        // The default is true, so reading false proves that "No" was stored rather than the key
        // being absent.
        assertFalse(activity.getSharedPreferences("ads_consent", Context.MODE_PRIVATE).getBoolean("personalised", true));
        popup.findViewById(R.id.buttonPrivacyPolicy).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The default is false for the mirror reason. showConsentForm stores which ==
        // BUTTON_POSITIVE, so one listener serves both buttons.
        assertTrue(activity.getSharedPreferences("ads_consent", Context.MODE_PRIVATE).getBoolean("personalised", false));
    }
}
