package veldario.professorwallace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts MainActivity as the launcher does and drives it through its real views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetProcess() {
        // A new process starts with these; the tests share one.
        MainActivity.mNumberLives = 3;
        MainActivity.mDelayButton = MainActivity.cheatsClick = MainActivity.cheatsWord1 = MainActivity.cheatsWord2 = false;
        MainActivity.debug = MainActivity.morseOn = MainActivity.autoSignInDisabled = MainActivity.mAdType = false;
        MainActivity.mFragmentOpened = MainActivity.mFragmentFingerPaintOpened = false;
        PuzzleLayout.mBlockButton = false;
    }

    /** Progress as earlier play saved it, before the app starts. */
    void saveCurrentLevel(int level) {
        new SaveData(RuntimeEnvironment.getApplication()).Save(level, SaveData.mCurrentLevel);
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
        return activity;
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void click(View view) {
        view.performClick();
        idle(600);
    }

    /** A finger's tap at the middle of the view's place on screen, so a view with no size misses. */
    void touch(View view) {
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // A frame on screen first, so a paging pager settles where the player sees it.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    MainMenu menu() {
        return (MainMenu) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Page n of the menu pager, once the pager has made it. */
    View page(int n) {
        MainMenu m = menu();
        Fragment[] pages = {m.mMenuStart, m.mLevelsFirst1, m.mLevelsFirst2, m.mLevelsFirst3, m.mLevelsFirst4, m.mLevelsFirst5, m.mLevelsFirst6, m.mLevelsLast};
        return pages[n].getView();
    }

    /** Opens a level from its tile, as the player does. */
    PuzzleLayout openLevel(int level) {
        int n = (level - 1) / 9 + 1;
        activity.mMyViewPagerListener.selectPage(n);
        idle(500);
        View tile = page(n).findViewById(activity.getResources().getIdentifier("relativeLayoutPuzzle" + ((level - 1) % 9 + 1), "id", activity.getPackageName()));
        touch(tile);
        idle(1000);
        return puzzle();
    }

    PuzzleLayout puzzle() {
        Fragment holder = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment shown = holder.getChildFragmentManager().findFragmentById(R.id.fragment_level);
        return shown instanceof PuzzleLayout ? (PuzzleLayout) shown : null;
    }

    /** Turns the pickers as the player does, leftmost (picker 4) first; null leaves one as it is. */
    void pick(PuzzleLayout puzzle, Integer... values) {
        for (int k = 0; k < values.length; k++) {
            if (values[k] == null) continue;
            NumberPicker picker = puzzle.npNumberPicker[4 - k];
            int old = picker.getValue();
            picker.setValue(values[k]);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, values[k]);
        }
    }

    void check(PuzzleLayout puzzle) {
        puzzle.getView().findViewById(R.id.checkButton).performClick();
        idle(600);
    }

    /** Answers a level from its tile and returns to the menu; true when the level-complete popup showed. */
    boolean solves(int level, Integer... pickers) {
        ShadowDialog.reset();
        PuzzleLayout puzzle = openLevel(level);
        pick(puzzle, pickers);
        check(puzzle);
        Dialog popup = ShadowDialog.getLatestDialog();
        boolean solved = popup != null && popup.isShowing();
        if (solved) popup.dismiss();
        activity.onBackPressed();
        idle(1000);
        return solved;
    }
}
