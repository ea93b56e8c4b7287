/*
 * Plays the app end to end through AppTest's helpers: paging the menu, opening locked and open
 * tiles, answering puzzles, the pickers' contents per level, the drawing pad and the hidden cheat
 * codes. Each test sets the saved current level it needs before start, then checks views, dialogs,
 * SaveData and MainActivity's static lives. idle advances the main looper so the app's delayed
 * steps run, and an action taken before an idle shows what happens when the player leaves in the
 * middle of a delay.
 */
package veldario.professorwallace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class GameTest extends AppTest {

    /**
     * Reads the text of the TextView with this id under root.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensAndArrowsPageThroughToTheLastPage() {
        start();
        assertEquals("Professor Wallace", text(page(0), R.id.textViewTitle));
        assertNotNull(activity.findViewById(R.id.indicator_custom));
        // With no saved level, Start lands on page 1, the first level page.
        click(page(0).findViewById(R.id.buttonStart));
        // Each next arrow on pages 1 to 6 moves one page on, ending at page 7, the last page.
        for (int n = 1; n < 7; n++) {
            assertEquals(n, menu().mViewPager.getCurrentItem());
            click(page(n).findViewById(R.id.imageViewNextPage));
        }
        assertEquals(7, menu().mViewPager.getCurrentItem());
        assertEquals("More puzzles are coming soon", text(page(7), R.id.textViewComingSoon));
        click(page(7).findViewById(R.id.imageViewPreviousPage));
        assertEquals(6, menu().mViewPager.getCurrentItem());
    }

    @Test
    public void startJumpsToTheSavedLevelWhereLockedTilesShakeAndOpenOnesOpenTheirPuzzle() {
        saveCurrentLevel(12);
        start();
        click(page(0).findViewById(R.id.buttonStart));
        // Level 12 is on page 2, since (12 - 1) / 9 + 1 = 2, so Start jumps there.
        assertEquals(2, menu().mViewPager.getCurrentItem());

        // Tile 4 of page 2 is level 13, beyond the saved level 12, so it shakes and opens nothing.
        View locked = page(2).findViewById(R.id.relativeLayoutPuzzle4);
        touch(locked);
        assertNotNull(locked.getAnimation());
        idle(1000);
        assertNull(puzzle());

        PuzzleLayout puzzle = openLevel(10);
        assertEquals("Puzzle 10", text(puzzle.getView(), R.id.titlePuzzle));
        assertEquals("Find the hidden number.", text(puzzle.getView(), R.id.quizPuzzle));
        assertNotNull(((ImageView) puzzle.getView().findViewById(R.id.papyrusPuzzle)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.puzzle_overlay).getVisibility());

        // Back from the puzzle hides the overlay, clears mFragmentOpened and leaves the pager on
        // the page it was on.
        activity.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.puzzle_overlay).getVisibility());
        assertFalse(MainActivity.mFragmentOpened);
        assertEquals(2, menu().mViewPager.getCurrentItem());
    }

    /** The locker shows over the whole picker it locks. */
    private void assertLocked(View puzzle, int locker, int picker) {
        assertTrue(puzzle.findViewById(locker).isShown());
        // Equal sizes mean the locker covers the whole picker.
        assertEquals(puzzle.findViewById(picker).getWidth(), puzzle.findViewById(locker).getWidth());
        assertEquals(puzzle.findViewById(picker).getHeight(), puzzle.findViewById(locker).getHeight());
    }

    @Test
    public void rightAnswerUnlocksTheNextLevelAndNextOpensIt() {
        start();
        PuzzleLayout puzzle = openLevel(1);
        assertLocked(puzzle.getView(), R.id.locker2, R.id.numberPicker2);
        // 2 in the last picker, which is picker 0, solves level 1 and saves level 2 as the current
        // level.
        pick(puzzle, null, null, null, null, 2);
        check(puzzle);
        View popup = ShadowDialog.getLatestDialog().findViewById(R.id.level_complete_popup);
        assertEquals("Puzzle complete!", text(popup, R.id.textPuzzleComplete));
        assertEquals("Puzzle 1 is solved.", text(popup, R.id.puzzleSolutionText));
        assertEquals(2, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));

        // Next opens level 2 directly, where picker 2 is unlocked and picker 3 is still locked.
        click(popup.findViewById(R.id.imageButtonNext));
        idle(1000);
        assertEquals("Puzzle 2", text(puzzle().getView(), R.id.titlePuzzle));
        assertEquals(View.GONE, puzzle().getView().findViewById(R.id.locker2).getVisibility());
        assertLocked(puzzle().getView(), R.id.locker3, R.id.numberPicker3);

        // Solved, then left before the popup shows.
        pick(puzzle(), null, null, null, 2, 4);
        puzzle().getView().findViewById(R.id.checkButton).performClick();
        // Back right after the check still leaves level 3 saved as current, and no puzzle stays
        // open.
        activity.onBackPressed();
        idle(1000);
        assertNull(puzzle());
        assertEquals(3, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));
        // Level 3 with untouched pickers shakes like a wrong answer.
        openLevel(3).getView().findViewById(R.id.checkButton).performClick();
        assertSame(MainActivity.mAnimationShake, puzzle().getView().findViewById(R.id.relativeLayoutPuzzle).getAnimation());
    }

    @Test
    public void wrongAnswerShakesThePuzzleAndCostsALifeOnTheCurrentLevel() {
        saveCurrentLevel(3);
        start();
        PuzzleLayout puzzle = openLevel(3);
        // 5 is wrong for level 3: the puzzle shakes at once, and after the 600 ms idle a life is
        // gone while the current level stays 3.
        pick(puzzle, null, null, null, null, 5);
        puzzle.getView().findViewById(R.id.checkButton).performClick();
        assertSame(MainActivity.mAnimationShake, puzzle.getView().findViewById(R.id.relativeLayoutPuzzle).getAnimation());
        idle(600);
        assertEquals(2, MainActivity.mNumberLives);
        assertEquals("Lives: 2", text(activity.getWindow().getDecorView(), R.id.textViewLives));
        assertEquals(3, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));

        // Wrong again, then left before the life is taken.
        pick(puzzle, null, null, null, null, 6);
        puzzle.getView().findViewById(R.id.checkButton).performClick();
        // Back before the idle still takes the life, leaving 1.
        activity.onBackPressed();
        idle(600);
        assertEquals("Lives: 1", text(activity.getWindow().getDecorView(), R.id.textViewLives));
    }

    @Test
    public void pickersTakeLettersMarkersOrAColonByLevel() {
        saveCurrentLevel(47);
        start();
        PuzzleLayout puzzle = openLevel(16);
        // Level 16's picker 0 shows A at value 0, and picker 4 goes up to 26.
        assertEquals("A", puzzle.npNumberPicker[0].getDisplayedValues()[0]);
        assertEquals(26, puzzle.npNumberPicker[4].getMaxValue());
        activity.onBackPressed();
        idle(1000);

        puzzle = openLevel(15);
        // On level 15, index 10 shows a letter on pickers 4 and 0, and index 0 on picker 2 shows a
        // space.
        assertEquals("B", puzzle.npNumberPicker[4].getDisplayedValues()[10]);
        assertEquals(" ", puzzle.npNumberPicker[2].getDisplayedValues()[0]);
        assertEquals("A", puzzle.npNumberPicker[0].getDisplayedValues()[10]);
        activity.onBackPressed();
        idle(1000);

        puzzle = openLevel(47);
        // With the colon picker left untouched, 1, 0, 4, 5 solves level 47 and saves 48.
        assertEquals(":", puzzle.npNumberPicker[2].getDisplayedValues()[0]);
        pick(puzzle, 1, 0, null, 4, 5);
        check(puzzle);
        assertEquals(48, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));
    }

    /**
     * Moves in 10 px steps on row y from fromX up to toX, all stamped with one time; 20 to 200
     * gives 19 moves.
     */
    private void drag(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (float x = fromX; x <= toX; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Renders the shared drawing view into a bitmap and returns one ARGB pixel.
     */
    private int pixel(int x, int y) {
        View view = MainActivity.mDrawingView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** A pad button's click is posted, so it runs once the tap is over. */
    private void tap(int id) {
        touch(activity.findViewById(id));
        // idle(0) runs the tasks already due without advancing the clock.
        idle(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawingPadDrawsOverThePuzzleAndKeepsTheDrawing() {
        start();
        openLevel(1);
        // Opening the pad hides the overlay, yet the puzzle's papyrus stays shown beneath it.
        tap(R.id.buttonFingerPaint);
        assertTrue(MainActivity.mFragmentFingerPaintOpened);
        assertEquals(View.GONE, activity.findViewById(R.id.puzzle_overlay).getVisibility());
        assertTrue(activity.findViewById(R.id.papyrusPuzzle).isShown());

        tap(R.id.button_red);
        // Red is saved as colour 1.
        assertEquals(1, activity.mSaveData.LoadInt(SaveData.mColorSelected));
        drag(MainActivity.mDrawingView, 20, 200, 100);
        assertNotEquals(0, pixel(100, 100));
        tap(R.id.button_eraser);
        drag(MainActivity.mDrawingView, 20, 200, 100);
        // After erasing, the alpha (the top byte) is 0, so the eraser clears to transparent.
        assertEquals(0, pixel(100, 100) >>> 24);
        tap(R.id.button_black);
        drag(MainActivity.mDrawingView, 20, 200, 150);

        // Both the chosen background and the black stroke on row 150 must survive closing and
        // reopening the pad.
        tap(R.id.button_background);
        assertNotNull(activity.findViewById(R.id.canvas_background).getBackground());
        tap(R.id.button_return);
        idle(1000);
        assertFalse(MainActivity.mFragmentFingerPaintOpened);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.puzzle_overlay).getVisibility());

        tap(R.id.buttonFingerPaint);
        assertNotNull(activity.findViewById(R.id.canvas_background).getBackground());
        assertNotEquals(0, pixel(100, 150));
        // Blank page clears the stroke after a short wait.
        tap(R.id.button_blank_page);
        idle(100);
        assertEquals(0, pixel(100, 150));
        // Back while the pad is open closes it the way the return button does.
        activity.onBackPressed();
        idle(1000);
        assertFalse(MainActivity.mFragmentFingerPaintOpened);
    }

    @Test
    public void twentyTitleTapsThenLevelThreeCodesJumpLevelsAndShowDebug() {
        saveCurrentLevel(3);
        start();
        View title = page(0).findViewById(R.id.textViewTitle);
        // Twenty taps on the title turn cheatsClick on.
        for (int i = 0; i < 20; i++) title.performClick();
        assertTrue(MainActivity.cheatsClick);

        PuzzleLayout puzzle = openLevel(3);
        // Codes entered on level 3 in turn: the second sets cheatsWord2 and leaves picker 0 blank
        // (10), the third shows DEBUG, and the fourth jumps to level 12 without costing a life.
        pick(puzzle, 2, 2, 6, 3, 6);
        check(puzzle);
        pick(puzzle, 10, 7, 6, 3, 8);
        check(puzzle);
        assertTrue(MainActivity.cheatsWord2);
        assertEquals(10, puzzle.npNumberPicker[0].getValue());
        pick(puzzle, 3, 3, 2, 8, 4);
        check(puzzle);
        assertEquals("DEBUG", text(puzzle.getView(), R.id.titlePuzzle));
        pick(puzzle, 10, 10, 10, 1, 2);
        check(puzzle);
        assertEquals("Puzzle 12", text(puzzle.getView(), R.id.titlePuzzle));
        assertEquals(12, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));
        assertEquals(3, MainActivity.mNumberLives);
    }
}
