/*
 * Covers the shop dialog against Billing, which keeps ownership in the "billing" preferences and
 * whose purchase always returns false. One test shows that buying ends in a toast and leaves lives
 * limited. The other marks unlimited lives as owned before start, shows that a check refills
 * lives, and then uses the hidden neutral button to consume the product.
 */
package veldario.professorwallace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.android.billingclient.Billing;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTest {

    @Test
    public void buyingUnlimitedLivesEndsUnpaidAndLivesStayLimited() {
        start();
        click(page(0).findViewById(R.id.buttonShop));
        assertTrue(MenuStart.alertDialogShop.isShowing());
        // The neutral consume button starts hidden; the other test clicks it only after twenty
        // taps on the title.
        assertEquals(View.GONE, MenuStart.alertDialogShop.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        MenuStart.alertDialogShop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(ShadowToast.showedToast("The purchase did not complete."));
        assertFalse(MainActivity.mUnlimitedLives);
    }

    @Test
    public void ownedUnlimitedLivesRefillUntilTheDebugConsumeButtonTakesThemAway() {
        // Ownership is written before start so the activity sees it when it starts. commit writes
        // synchronously.
        new Billing(RuntimeEnvironment.getApplication()).setOwned(MainActivity.UNLIMITED_LIVES);
        saveCurrentLevel(3);
        start();
        assertTrue(MainActivity.mUnlimitedLives);
        for (int i = 0; i < 20; i++) page(0).findViewById(R.id.textViewTitle).performClick();
        PuzzleLayout puzzle = openLevel(3);
        // Forcing 0 lives makes the refill visible: a single check brings the count back to 3.
        MainActivity.mNumberLives = 0;
        check(puzzle);
        assertEquals(3, MainActivity.mNumberLives);

        pick(puzzle, 3, 3, 2, 8, 4);
        check(puzzle);
        activity.onBackPressed();
        idle(1000);
        activity.mMyViewPagerListener.selectPage(0);
        idle(500);
        click(page(0).findViewById(R.id.buttonShop));
        MenuStart.alertDialogShop.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(100);
        assertFalse(MainActivity.mUnlimitedLives);
        // consume removed the key, so a new Billing reading the same preferences sees false.
        assertFalse(new Billing(activity).isOwned(MainActivity.UNLIMITED_LIVES));
    }
}
