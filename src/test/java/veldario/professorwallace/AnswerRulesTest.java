/*
 * Checks PuzzleLayout's answer rules by solving levels from their tiles with chosen picker values
 * and watching for the level-complete popup. Each test first saves a current level high enough to
 * unlock every level it tries.
 */
package veldario.professorwallace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * PuzzleLayout's answer rules. Pickers are given left to right, picker 4 first; 10 is a blank.
 */
public class AnswerRulesTest extends AppTest {

    @Test
    public void packedSumSkipsBlanksBetweenDigits() {
        saveCurrentLevel(9);
        start();
        // Level 9 accepts 1, 5, blank, 1, 3, with a blank between digits, and solving it moves the
        // current level to 10.
        assertTrue(solves(9, 1, 5, 10, 1, 3));
        assertEquals(10, activity.mSaveData.LoadInt(SaveData.mCurrentLevel, 1));
        // Level 10 rejects 5, 1 with the other pickers blank.
        assertFalse(solves(10, 5, 1, 10, 10, 10));
    }

    @Test
    public void tableLetsZeroStandForABlankAndAcceptsTheAnswerMirrored() {
        saveCurrentLevel(24);
        start();
        assertTrue(solves(20, 0, 0, 1, 3, 0));
        assertTrue(solves(24, 2, 1, 10, 10, 10));
        assertTrue(solves(16, 15, 26, 26, 26, 26));
        assertFalse(solves(24, 1, 2, 10, 10, 10));
    }

    @Test
    public void levels29And38TakeTheirAlternativesButNotAnUntouchedAnswer() {
        saveCurrentLevel(38);
        start();
        assertTrue(solves(29, 10, 10, 10, 2, 5));
        assertTrue(solves(29, 2, 0, 10, 10, 10));
        assertTrue(solves(29, 10, 10, 10, 2, 0));
        assertFalse(solves(29, 10, 10, 10, 3, 5));
        // An untouched answer (all blanks) fails level 38, while a lone 0 in the last picker
        // passes.
        assertFalse(solves(38, 10, 10, 10, 10, 10));
        assertTrue(solves(38, 10, 10, 10, 10, 0));
    }

    @Test
    public void untouchedAnswerCostsNoLife() {
        saveCurrentLevel(5);
        start();
        PuzzleLayout puzzle = openLevel(5);
        check(puzzle);
        // A check with no picker moved takes no life and records no consumed life; one wrong pick
        // then costs exactly one life.
        assertEquals(3, MainActivity.mNumberLives);
        assertEquals(0, activity.mSaveData.LoadInt(SaveData.mLivesConsumed));
        pick(puzzle, null, null, null, null, 4);
        check(puzzle);
        assertEquals(2, MainActivity.mNumberLives);
        assertEquals(1, activity.mSaveData.LoadInt(SaveData.mLivesConsumed));
    }
}
