/*
 * Exercises sign-in, achievements and the rating prompts through the Play Games popup on the
 * menu's first page. PlayGames keeps a signed-in flag and a set of unlocked ids in the
 * "play_games" preferences. Signing out therefore stops new unlocks but keeps those already
 * earned. achievements() opens the achievements screen and returns the ids its intent carries, and
 * the tests compare that list with the expected one.
 */
package veldario.professorwallace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PlayGamesTest extends AppTest {

    /**
     * Returns the pager to page 0 and lets it settle for 500 ms before clicking, so this works
     * from whatever page a test left the menu on.
     */
    private Dialog openPopup() {
        activity.mMyViewPagerListener.selectPage(0);
        idle(500);
        click(page(0).findViewById(R.id.buttonGoogleGames));
        return ShadowDialog.getLatestDialog();
    }

    private String label(Dialog popup) {
        return ((TextView) popup.findViewById(R.id.textButtonLogIn)).getText().toString();
    }

    /**
     * Also asserts that the started activity has the achievements action. The ids come from
     * getAchievementsIntent, which sorts them through a TreeSet.
     */
    private List<String> achievements() {
        click(openPopup().findViewById(R.id.buttonAchievements));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayGames.ACTION_ACHIEVEMENTS, screen.getAction());
        return screen.getStringArrayListExtra(PlayGames.EXTRA_UNLOCKED);
    }

    @Test
    public void logOutAndInFlipTheLabelAndAchievementsNeedASignIn() {
        start();
        Dialog popup = openPopup();
        // The label names the next action, so a player who is signed in sees "Log out".
        assertEquals("Log out", label(popup));
        click(popup.findViewById(R.id.buttonLogIn));
        // Logging out also sets the static autoSignInDisabled flag.
        assertTrue(MainActivity.autoSignInDisabled);
        popup = openPopup();
        assertEquals("Log in", label(popup));
        click(popup.findViewById(R.id.buttonAchievements));
        assertTrue(ShadowToast.showedToast("Log in to Google Play Games first"));
        // While logged out, the toast is the only effect and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(openPopup().findViewById(R.id.buttonLogIn));
        assertEquals("Log out", label(openPopup()));
        // Once signed back in, achievements() succeeds, including its check of the intent action.
        achievements();
    }

    @Test
    public void solvingALevelUnlocksItsAchievementOnlyWhileSignedIn() {
        start();
        assertTrue(solves(1, 10, 10, 10, 10, 2));
        assertEquals(List.of("level_1"), achievements());

        // The player logs out, solves level 2 and logs back in. PlayGames.unlock does nothing
        // while signed out, so level 2 never reaches the list, yet level_1 remains because signing
        // out keeps the stored set.
        click(openPopup().findViewById(R.id.buttonLogIn));
        assertTrue(solves(2, 10, 10, 10, 2, 4));
        click(openPopup().findViewById(R.id.buttonLogIn));
        assertEquals(List.of("level_1"), achievements());
    }

    /**
     * Applies the picks, checks the answer and presses Next on the newest dialog, so it fails if
     * the check showed no dialog.
     */
    private void solveAndNext(int level, Integer... pickers) {
        PuzzleLayout puzzle = openLevel(level);
        pick(puzzle, pickers);
        check(puzzle);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonNext));
    }

    @Test
    public void ratingIsAskedAfterLevel15AndTheLastLevelAndYesOpensTheStorePage() {
        saveCurrentLevel(54);
        start();
        solveAndNext(15, 5, 6, null, 1, 7);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying the puzzles? Please rate the game.", shadowOf(rate).getMessage().toString());
        // Declining closes the prompt, and going back leaves the puzzle before the next level is
        // opened.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertFalse(rate.isShowing());
        activity.onBackPressed();
        idle(1000);

        solveAndNext(54, 8, 9, 9, 5, 3);
        idle(1000);
        // After the last level the pager ends on item 7, and the prompt switches to the
        // every-puzzle wording.
        assertEquals(7, menu().mViewPager.getCurrentItem());
        rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You solved every puzzle! Please rate the game.", shadowOf(rate).getMessage().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Answering yes starts an activity whose data is the market URI for the app's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=veldario.professorwallace", store.getDataString());
    }
}
