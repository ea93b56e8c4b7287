/*
 * Shows one puzzle level as five NumberPicker wheels and checks the entered answer when the check
 * image is tapped. onCreateView sets each wheel's range and labels from
 * MainActivity.mLevelSelected, calls refreshSolution to fill the per-position answer tables with
 * the current blank value PX, then calls LevelSelected to load the level's image, text and
 * lockers. Each wheel change is kept in mNumberPicker and persisted through saveNumberPickers. The
 * check handler compares the input with mSolutionArray and the two position tables, then either
 * shakes and charges a life through blockButtonDelay or unlocks the next level and opens
 * popupWindowNextLevel, apart from a few level-specific special inputs. The static mBlockButton
 * flag is set on each handled wrong or completed answer and cleared by those delayed callbacks, so
 * taps made while a result is pending are ignored.
 */
package veldario.professorwallace;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import veldario.professorwallace.AutoResizeTextView.AutoResizeTextViewV2;

import java.util.Objects;

/**
 * Lives in the fragment_level container: showOtherFragment swaps in a LevelsFirst page and, after
 * a delay, a fresh PuzzleLayout, so every level shown gets a new instance built from the static
 * level selection.
 */
public class PuzzleLayout extends Fragment {
    /**
     * Taken once in onCreateView and used by showOtherFragment and showEndGame, including from the
     * delayed callback that installs the next puzzle.
     */
    FragmentManager fragmentManager;

    /**
     * Level 1 hint hands: handSlide animates while picker 0 is off the answer, and handCheck
     * pulses once it shows 2; LevelSelected hides handCheck on every level and handSlide on every
     * level but 1.
     */
    ImageView handSlide;
    ImageView handCheck;
    Animation animScaleImage;
    Animation animSlideUpDown;

    /**
     * Static, so it is shared by every PuzzleLayout instance and survives fragment replacement.
     * While true, the check handler ignores wrong and completed answers; it is set after a handled
     * check and cleared by the 550 ms callback in blockButtonDelay or the 500 ms callback in
     * popupWindowNextLevel.
     */
    public static boolean mBlockButton;
    /**
     * PX is the highest wheel index for the current level's labels and also serves as the blank
     * value: 10 on digit levels, 26 on letter levels. PN is always 0. Both are assigned in
     * onCreateView and again on every check, and refreshSolution copies PX into the answer tables,
     * so PX must be set before it runs.
     */
    int  PX, PN;

    /**
     * The level whose completion ends the game: the completion dialog shows a different title, and
     * Next closes the puzzle screen instead of opening another level.
     */
    private static final int LAST_LEVEL = 54 ;

    /**
     * Digit wheels use indexes 0 to 9 for the digits and index 10 for the blank or the C/B/A
     * marker, 11 entries in all.
     */
    private static final int NUMBERS_MIN = 0;
    private static final int NUMBERS_MAX = 10;

    /**
     * Letter wheels map indexes 0 to 25 to 'A' to 'Z' (char 65 + index) and index 26 to a blank.
     */
    private static final int WORDS_MIN = 0;
    private static final int WORDS_MAX = 26;

    private static final int BA_MIN = 0;
    private static final int BA_MAX = 10;

    private static final int DCBA_MIN = 0;
    private static final int DCBA_MAX = 10;

    /**
     * Cached in onCreateView; showOtherFragment's delayed step reads the animation duration from
     * this field instead of calling getResources() again.
     */
    Resources res;

    /**
     * Target of the shake animation for wrong answers and of the Morse animation for level 16's
     * special input.
     */
    RelativeLayout mRelativeLayoutPuzzle;
    /**
     * Static flag recomputed on every check: true when each wheel is either at PX or pinned to a
     * single value. It keeps an untouched input from counting a consumed life and stops the level
     * 38 alternative of sum 0 from accepting a blank input.
     */
    public static boolean mEmpty;

    /* Solutions from 0 to n-1 */
    int[] mSolutionArray = {
            2,    // 1
            24,   // 2
            7,    // 3
            8,    // 4
            05,   // 5
            12,   // 6
            90,   // 7
            25,   // 8
            1513, // 9
            15,   // 10
            30,   // 11
            2,    // 12
            6,    // 13
            4758, // 14
            56017,// 15
            15,   // 16
            27,    // 17
            44,   // 18
            18,   // 19
            130,  // 20
            975,  // 21
            19,   // 22
            44,   // 23
            21,   // 24
            16,   // 25
            8010, // 26
            16,   // 27
            9,    // 28
            15,   // 29
            35,   // 30
            218,  // 31
            87,   // 32
            89,   // 33
            02,   // 34
            28,   // 35
            1362, // 36
            55,   // 37
            -1,  // 38
            7,    // 39
            10,   // 40
            57,   // 41
            7,    // 42
            3,    // 43
            42,   // 44
            50004,// 45
            20,   // 46
            10045,// 47
            64,   // 48
            965,  // 49
            50402,// 50
            10,   // 51
            31,   // 52
            30103,// 53
            89953 // 54
    };
    /**
     * Current value of each wheel, index 0 to 4, set during setup and by the change listeners. In
     * the packed sum the lowest-index non-blank wheel is the least significant digit.
     */
    int[] mNumberPicker = new int[5];
    /**
     * Expected value per position, indexed [picker][level - 1]. refreshSolution replaces every row
     * with a 54-entry array, one per level, before any check reads it. A PX entry means the
     * position must stay blank; on digit levels a 0 there is also accepted through EmptyByte.
     */
    int[][] mSolutionCheck = new int[5][50];
    /**
     * A second accepted layout with the same indexing but no blank tolerance: all five positions
     * must match exactly, PX included. For level 1 (column 0) the main table wants 2 in picker 0,
     * while this one wants 2 in picker 4 and the other four blank.
     */
    int[][] mSolutionCheck2 = new int[5][50];
    /**
     * Filled from numberPicker1 to numberPicker5 in onCreateView. A wheel whose max value is 0 is
     * pinned to a single blank or colon label, and the empty tests treat it as untouched.
     */
    NumberPicker[] npNumberPicker = new NumberPicker[5];
    /**
     * Builds the view in a fixed order: find the views, set each wheel's range and labels for the
     * level, fill the answer tables, load the level content, then attach the listeners.
     * refreshSolution must follow the range setup because it reads PX, and LevelSelected resets
     * each wheel to the max value chosen here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        final View v = inflater.inflate(R.layout.puzzle_layout, container, false);
        // Created once here and handed to popupWindowNextLevel, which sets its content view and
        // builds a dialog from it on each completion.
        final AlertDialog.Builder popDialog = new AlertDialog.Builder(getActivity());

        fragmentManager = getFragmentManager();
        res = getResources();

        handSlide = v.findViewById(R.id.handSlide);
        handCheck = v.findViewById(R.id.handCheck);

        TextView tvPuzzle = v.findViewById(R.id.titlePuzzle);
        tvPuzzle.setTypeface(MainActivity.greatVibes);

        TextView tvQuiz = v.findViewById(R.id.quizPuzzle);
        tvQuiz.setTypeface(MainActivity.akhenaton);

        TextView tvCheckButton = v.findViewById(R.id.textViewCheckButton);
        tvCheckButton.setTypeface(MainActivity.greatVibes);

        mRelativeLayoutPuzzle = v.findViewById(R.id.relativeLayoutPuzzle);
        npNumberPicker[0] = v.findViewById(R.id.numberPicker1);
        npNumberPicker[1] = v.findViewById(R.id.numberPicker2);
        npNumberPicker[2] = v.findViewById(R.id.numberPicker3);
        npNumberPicker[3] = v.findViewById(R.id.numberPicker4);
        npNumberPicker[4] = v.findViewById(R.id.numberPicker5);
        // Single-label arrays for wheels pinned to value 0: a blank, or a colon used as a
        // separator.
        final String[] displayedBlankValues = {" "};
        final String[] displayedColonValues = {":"};

        /* Levels that show fixed "C", "B", "A" markers or blank pickers */
        if ((MainActivity.mLevelSelected == 15) ||
                (MainActivity.mLevelSelected == 26) ||
                (MainActivity.mLevelSelected == 45) ||
                (MainActivity.mLevelSelected == 50) ||
                (MainActivity.mLevelSelected == 53)) {
            int i;

            // Marker levels use digit wheels whose top index, PX = 10, shows a letter marker
            // instead of a blank, so an untouched wheel reads "C", "B" or "A".
            PX = NUMBERS_MAX;
            PN = NUMBERS_MIN;
            String[] displayedCValues;
            String[] displayedBValues;
            String[] displayedAValues;
            // Each label array has 11 entries: "0" to "9" at indexes 0 to 9 and the marker at
            // index 10.
            displayedCValues = new String[PX + 1];
            displayedBValues = new String[PX + 1];
            displayedAValues = new String[PX + 1];

            displayedCValues[PX] = "C";
            for (i = 0; i < displayedCValues.length - 1; i++) {
                displayedCValues[i] = Integer.toString(i);
            }
            displayedBValues[PX] = "B";
            for (i = 0; i < displayedBValues.length - 1; i++) {
                displayedBValues[i] = Integer.toString(i);
            }
            displayedAValues[PX] = "A";
            for (i = 0; i < displayedAValues.length - 1; i++) {
                displayedAValues[i] = Integer.toString(i);
            }

            // Wheel layouts over pickers 0 to 4: level 15 is A, A, blank, B, B; level 26 is blank,
            // A, blank, B, blank; level 53 is A, A, A, blank, B; levels 45 and 50 take the last
            // branch, A, blank, B, blank, C.
            if (MainActivity.mLevelSelected == 15) {

                for (i = 3; i < 5; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedBValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                for (i = 0; i < 2; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedAValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                /* Disable unused NumberPickers */
                for (i = 0; i < 5; i++) {
                    // The pinned value 0 matches the 0 stored for level 15 at row 2 of both answer
                    // tables (column 14), so the blank wheel never blocks a correct answer.
                    if (i == 2) {
                        npNumberPicker[i].setMinValue(0);
                        npNumberPicker[i].setMaxValue(0);
                        npNumberPicker[i].setDisplayedValues(displayedBlankValues);
                        npNumberPicker[i].setValue(0);
                        setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                        mNumberPicker[i] = 0;
                    }
                }
            } else if (MainActivity.mLevelSelected == 26) {
                for (i = 3; i < 4; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedBValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                for (i = 1; i < 2; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedAValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                /* Disable unused NumberPickers */
                for (i = 0; i < 5; i++) {
                    if ((i != 1) && (i != 3)) {
                        npNumberPicker[i].setMinValue(0);
                        npNumberPicker[i].setMaxValue(0);
                        npNumberPicker[i].setDisplayedValues(displayedBlankValues);
                        npNumberPicker[i].setValue(0);
                        setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                        mNumberPicker[i] = 0;
                    }
                }
            } else if (MainActivity.mLevelSelected == 53) {
                for (i = 4; i < 5; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedBValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                // Picker 3 gets the A labels in this loop and is then re-pinned as a blank by the
                // loop below; the later setup wins because it runs last.
                for (i = 0; i < 4; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedAValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                /* Disable unused NumberPickers */
                for (i = 0; i < 5; i++) {
                    if (i == 3) {
                        npNumberPicker[i].setMinValue(0);
                        npNumberPicker[i].setMaxValue(0);
                        npNumberPicker[i].setDisplayedValues(displayedBlankValues);
                        npNumberPicker[i].setValue(0);
                        setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                        mNumberPicker[i] = 0;
                    }
                }
            } else {
                for (i = 4; i < 5; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedCValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                for (i = 2; i < 3; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedBValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                for (i = 0; i < 1; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedAValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
                /* Disable unused NumberPickers */
                for (i = 0; i < 5; i++) {
                    if ((i != 0) && (i != 2) && (i != 4)) {
                        npNumberPicker[i].setMinValue(0);
                        npNumberPicker[i].setMaxValue(0);
                        npNumberPicker[i].setDisplayedValues(displayedBlankValues);
                        npNumberPicker[i].setValue(0);
                        setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                        mNumberPicker[i] = 0;
                    }
                }
            }
        } else if ((MainActivity.mLevelSelected == 16) ||
                (MainActivity.mLevelSelected == 22) ||
                (MainActivity.mLevelSelected == 25) ||
                (MainActivity.mLevelSelected == 43)) {

            // Letter levels: every wheel shows A to Z with a trailing blank at index 26, and the
            // answer tables store letter indexes for these levels instead of digits.
            PX = WORDS_MAX;
            PN = WORDS_MIN;
            int i;
            String[] displayedWordsValues;
            displayedWordsValues = new String[PX + 1];

            displayedWordsValues[PX] = " ";
            for (i = 0; i < displayedWordsValues.length - 1; i++) {
                /* [65-90] */
                displayedWordsValues[i] = Character.toString((char) (65 + i));
            }

            for (i = 0; i < 5; i++) {
                npNumberPicker[i].setMinValue(PN);
                npNumberPicker[i].setMaxValue(PX);
                npNumberPicker[i].setDisplayedValues(displayedWordsValues);
                npNumberPicker[i].setValue(PX);
                /* Remove dividers */
                setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                mNumberPicker[i] = PX;
            }
        } else {
            // Default digit layout: labels "0" to "9" and a blank at index 10, so an untouched
            // wheel shows nothing rather than 0.
            PX = NUMBERS_MAX;
            PN = NUMBERS_MIN;
            int i;
            String[] displayedValues;
            displayedValues = new String[PX + 1];
            displayedValues[PX] = " ";

            for (i = 0; i < displayedValues.length - 1; i++) {
                displayedValues[i] = Integer.toString(i);
            }

            // Level 47 first sets picker 2 up like the others, then the inner test pins it to the
            // colon label with value 0, leaving pickers 0, 1, 3 and 4 as digit wheels.
            if(MainActivity.mLevelSelected == 47) {
                for (i = 0; i < 5; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                    if (i == 2) {
                        npNumberPicker[i].setMinValue(0);
                        npNumberPicker[i].setMaxValue(0);
                        npNumberPicker[i].setDisplayedValues(displayedColonValues);
                        npNumberPicker[i].setValue(0);
                        setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                        mNumberPicker[i] = 0;
                    }
                }
            }else {
                for (i = 0; i < 5; i++) {
                    npNumberPicker[i].setMinValue(PN);
                    npNumberPicker[i].setMaxValue(PX);
                    npNumberPicker[i].setDisplayedValues(displayedValues);
                    npNumberPicker[i].setValue(PX);
                    /* Remove dividers */
                    setDividerColor(npNumberPicker[i], Color.parseColor("#00000000"));
                    mNumberPicker[i] = PX;
                }
            }
        }

        // Must run after the branch above has settled PX, because each PX placeholder in the
        // answer tables is copied as a number at this moment: 26 on letter levels, 10 on all
        // others.
        refreshSolution();

        final ImageView imageButtonCheckButton = v.findViewById(R.id.checkButton);
        // Loads the image, prompt, lockers and hints for the level and resets every wheel to its
        // max value, which is PX for normal wheels and 0 for pinned ones.
        LevelSelected(v, MainActivity.mLevelSelected);

        /* Check button: validate user input */
        imageButtonCheckButton.setOnClickListener(new View.OnClickListener() {

            // Handles a check in stages: the lives gate, then three readings of the input
            // (EmptyByte, the packed sum and mEmpty), then one combined acceptance test. A failed
            // test passes through the level-specific special inputs before being treated as a
            // wrong answer. loadRewardedAd is called on every tap, before the lives gate.
            @Override
            public void onClick(View arg0) {
                ((MainActivity) getActivity()).loadRewardedAd();
                // With no lives left, nothing is checked: unlimited-lives players are refilled to
                // 3 and addLive(true) is called, and everyone else gets the ad popup, with mAdType
                // set first.
                if (MainActivity.mNumberLives == 0) {
                    if (MainActivity.mUnlimitedLives) {
                        MainActivity.mNumberLives = 3 ;
                        ((MainActivity)getActivity()).addLive(true);
                    } else {
                        MainActivity.mAdType = true;
                        ((MainActivity) getActivity()).popupAds();
                    }
                } else {
                    // Example for level 2 (column 1), whose table wants 4 in picker 0 and 2 in
                    // picker 1: the input 4, 2, 0, 0, 0 sets EmptyByte for pickers 2 to 4 and
                    // passes the table test, just as 4, 2 with the rest blank does.
                    boolean[] EmptyByte = {false, false, false, false, false};
                    int i;
                    /* A picker set to 0 counts as empty where the solution leaves that position unused */
                    for (i = 0; i < 5; i++) {
                        if ((MainActivity.mLevelSelected != 16) &&
                                (MainActivity.mLevelSelected != 22) &&
                                (MainActivity.mLevelSelected != 25) &&
                                (MainActivity.mLevelSelected != 43)) {
                            /* Check this particular byte */
                            if ((mSolutionCheck[i][MainActivity.mLevelSelected - 1] == PX) &&
                                    mNumberPicker[i] == 0) {
                                EmptyByte[i] = true;
                            }
                        }
                    }
                    // Recomputes PX before the sums below use it; each branch yields the same
                    // value onCreateView chose, 26 for letter levels and 10 for all others.
                    if ((MainActivity.mLevelSelected == 15) ||
                            (MainActivity.mLevelSelected == 26) ||
                            (MainActivity.mLevelSelected == 45)) {
                        PX = NUMBERS_MAX;
                        PN = NUMBERS_MIN;
                    } else if ((MainActivity.mLevelSelected == 16) ||
                            (MainActivity.mLevelSelected == 22) ||
                            (MainActivity.mLevelSelected == 25) ||
                            (MainActivity.mLevelSelected == 43)) {
                        PX = WORDS_MAX;
                        PN = WORDS_MIN;
                    } else {
                        PX = NUMBERS_MAX;
                        PN = NUMBERS_MIN;
                    }

                    // Builds a number from the wheel values read back from mSaveData under the
                    // keys "mNumberPicker0" to "mNumberPicker4", with PX as the default. Blank
                    // wheels are skipped and j advances only for kept wheels, so the digits are
                    // packed without gaps. Stored values 5, 4, 0 (the colon), 0, 1 on level 47
                    // give 5 + 40 + 0 + 0 + 10000 = 10045, that level's entry. Only 2 in picker 1
                    // and 4 in picker 3 give 2 + 40 = 42.
                    int solution = 0;
                    int j = 0;
                    for (i = 0; i < 5; i++) {
                        String index;

                        index = "mNumberPicker" + i;
                        if (((MainActivity) getActivity()).mSaveData.LoadInt(index, PX) != PX) {
                            solution = solution + (((MainActivity) getActivity()).mSaveData.LoadInt(index, PX) * (int) Math.pow(10, j));
                            j ++;
                        }
                    }

                    // Reset before each check because the field is static and would otherwise keep
                    // the result of an earlier check or instance.
                    mEmpty = false;
                    // PX counts as untouched, and so does a picker pinned to a single blank or
                    // colon value (0), as on levels 15, 26, 45, 47, 50 and 53.
                    if (((mNumberPicker[0] == PX) || (npNumberPicker[0].getMaxValue() == 0)) &&
                            ((mNumberPicker[1] == PX) || (npNumberPicker[1].getMaxValue() == 0)) &&
                            ((mNumberPicker[2] == PX) || (npNumberPicker[2].getMaxValue() == 0)) &&
                            ((mNumberPicker[3] == PX) || (npNumberPicker[3].getMaxValue() == 0)) &&
                            ((mNumberPicker[4] == PX) || (npNumberPicker[4].getMaxValue() == 0))) {
                        mEmpty = true;
                    }

                    // Accepts when any one of these holds: the packed sum equals the level's
                    // mSolutionArray entry, a listed alternative sum for level 29 or 38, every
                    // position matches mSolutionCheck with EmptyByte tolerance, every position
                    // matches mSolutionCheck2 exactly, or one of two fixed level 29 layouts. An
                    // all-blank input also sums to 0, hence the !mEmpty on level 38.
                    // mSolutionArray entries written with a leading zero, such as 05 and 02, are
                    // Java octal literals that equal 5 and 2 only because their digits are below
                    // 8.
                    if (!((solution == mSolutionArray[MainActivity.mLevelSelected - 1]) ||
                            /* Alternative answers for levels 29 and 38 */
                            (((MainActivity.mLevelSelected == 29) && (solution == 25))) ||
                            (((MainActivity.mLevelSelected == 38) && (solution == 0)) && !mEmpty) ||

                            ((((mNumberPicker[0] == mSolutionCheck[0][MainActivity.mLevelSelected - 1]) || (EmptyByte[0])) &&
                            ((mNumberPicker[1] == mSolutionCheck[1][MainActivity.mLevelSelected - 1]) || (EmptyByte[1])) &&
                            ((mNumberPicker[2] == mSolutionCheck[2][MainActivity.mLevelSelected - 1]) || (EmptyByte[2])) &&
                            ((mNumberPicker[3] == mSolutionCheck[3][MainActivity.mLevelSelected - 1]) || (EmptyByte[3])) &&
                            ((mNumberPicker[4] == mSolutionCheck[4][MainActivity.mLevelSelected - 1]) || (EmptyByte[4]))) ||
                            (((mNumberPicker[0] == mSolutionCheck2[0][MainActivity.mLevelSelected - 1]) &&
                                    (mNumberPicker[1] == mSolutionCheck2[1][MainActivity.mLevelSelected - 1]) &&
                                    (mNumberPicker[2] == mSolutionCheck2[2][MainActivity.mLevelSelected - 1]) &&
                                    (mNumberPicker[3] == mSolutionCheck2[3][MainActivity.mLevelSelected - 1]) &&
                                    (mNumberPicker[4] == mSolutionCheck2[4][MainActivity.mLevelSelected - 1])))) ||
                            /* Level 29 also accepts its two digits placed at either end */
                            (((MainActivity.mLevelSelected == 29) && (mNumberPicker[4] == PX) && (mNumberPicker[3] == PX) && (mNumberPicker[2] == PX) && (mNumberPicker[1] == 2) && (mNumberPicker[0] == 0))) ||
                            (((MainActivity.mLevelSelected == 29) && (mNumberPicker[4] == 2) && (mNumberPicker[3] == 0) && (mNumberPicker[2] == PX) && (mNumberPicker[1] == PX) && (mNumberPicker[0] == PX))))) {

                        // Reached only when the input is not an accepted answer. On level 3 with
                        // cheatsClick set, fixed wheel patterns act as codes: one sets
                        // cheatsWord1, a second (only after the first) sets cheatsWord2 and blanks
                        // the wheels, a third turns on debug mode, and once both words are set any
                        // other input is read as a level number. None of these branches shakes,
                        // blocks the button or charges a life.
                        if (MainActivity.cheatsClick && (MainActivity.mLevelSelected==3) && (mNumberPicker[4]==2) && (mNumberPicker[3]==2) && (mNumberPicker[2]==6) && (mNumberPicker[1]==3) && (mNumberPicker[0]==6)) {
                            MainActivity.cheatsWord1 = true;
                            ((MainActivity) Objects.requireNonNull(getActivity())).soundEffectUnlocked();
                        } else if (MainActivity.cheatsWord1 && MainActivity.cheatsClick && (MainActivity.mLevelSelected == 3) && (mNumberPicker[4] == PX) && (mNumberPicker[3] == 7) && (mNumberPicker[2] == 6) && (mNumberPicker[1] == 3) && (mNumberPicker[0] == 8)) {
                            MainActivity.cheatsWord2 = true;
                            ((MainActivity) getActivity()).soundEffectUnlocked();
                            /* Restart number pickers */
                            for (i = 0; i < 5; i++) {
                                npNumberPicker[i].setValue(PX);
                                mNumberPicker[i] = PX;
                            }
                        } else if (MainActivity.cheatsClick && (MainActivity.mLevelSelected == 3) && (mNumberPicker[4] == 3) && (mNumberPicker[3] == 3) && (mNumberPicker[2] == 2) && (mNumberPicker[1] == 8) && (mNumberPicker[0] == 4)) {
                            TextView tvPuzzle = v.findViewById(R.id.titlePuzzle);
                            tvPuzzle.setText("DEBUG");
                            MainActivity.debug = true;
                            ((MainActivity) Objects.requireNonNull(getActivity())).enableConsumeButton();
                        } else if (MainActivity.cheatsWord1 && MainActivity.cheatsWord2 && MainActivity.cheatsClick && (MainActivity.mLevelSelected == 3)) {
                            // Unlike the packed sum, each non-blank wheel keeps its own power of
                            // ten, so blank wheels leave zeros in place: 2 in picker 0 and 1 in
                            // picker 2 give 2 + 100 = 102, which is then saved as the current
                            // level.
                            int cheatLevel = 0;
                            for (i = 0; i < 5; i++) {
                                if (mNumberPicker[i] != PX) {
                                    cheatLevel = cheatLevel + (mNumberPicker[i] * (int) Math.pow(10, i));
                                }
                            }
                            TextView tvPuzzle = v.findViewById(R.id.titlePuzzle);
                            tvPuzzle.setText(getString(R.string.puzzle) + " " + cheatLevel);
                            ((MainActivity) getActivity()).mSaveData.Save(cheatLevel, SaveData.mCurrentLevel);
                            ((MainActivity) getActivity()).soundEffectUnlocked();
                        } else if ((MainActivity.mLevelSelected == 16) && (mNumberPicker[4] == 12) && (mNumberPicker[3] == 14) && (mNumberPicker[2] == 17) && (mNumberPicker[1] == 18) && (mNumberPicker[0] == 4)) {

                            // A specific letter sequence on level 16 starts the Morse sequence and
                            // sets morseOn, which the level 19 branch below requires; the title is
                            // relabelled as puzzle 19 after 200 ms, once the animation has begun.
                            if (!mBlockButton) {
                                DelayClass.delay(200, new DelayClass.DelayCallback() {
                                    @Override
                                    public void afterDelay() {
                                        TextView tvPuzzle = v.findViewById(R.id.titlePuzzle);
                                        tvPuzzle.setText(getString(R.string.puzzle) + " 19");
                                    }
                                });
                                mRelativeLayoutPuzzle.startAnimation(MainActivity.mAnimationMorse);
                                MainActivity.morseOn = true;
                                ((MainActivity) getActivity()).mMorse.startMorseSequence();
                            }
                        } else if ((MainActivity.mLevelSelected == 19) && (MainActivity.morseOn == true) && (mNumberPicker[4] == ((MainActivity) getActivity()).mMorse.getMorseValue(4)) && (mNumberPicker[3] == ((MainActivity) getActivity()).mMorse.getMorseValue(3)) && (mNumberPicker[2] == ((MainActivity) getActivity()).mMorse.getMorseValue(2)) && (mNumberPicker[1] == ((MainActivity) getActivity()).mMorse.getMorseValue(1)) && (mNumberPicker[0] == ((MainActivity) getActivity()).mMorse.getMorseValue(0))) {
                            // Level 19 takes the five values reported by mMorse only after the
                            // level 16 input has set morseOn; a match gives the unlocked sound and
                            // the Morse reward rather than completing the level.
                            if (!mBlockButton) {
                                ((MainActivity) getActivity()).soundEffectUnlocked();
                                ((MainActivity) getActivity()).mMorse.showMorseEasterEgg();
                            }
                        } else {
                            /* Wrong answer */
                            if (!mBlockButton) {
                                /* Block button 550ms */
                                blockButtonDelay();
                                /* Animate */
                                mRelativeLayoutPuzzle.startAnimation(MainActivity.mAnimationShake);
                                ((MainActivity) getActivity()).soundEffectLocked();
                                // The count below uses mEmpty from this tap, while
                                // blockButtonDelay tests the wheels again when its timer fires; an
                                // all-blank tap that stays blank neither counts a consumed life
                                // nor removes one.
                                mBlockButton = true;

                                /* Count a consumed life on the current level, unless all pickers are untouched */
                                if ((MainActivity.mLevelSelected == ((MainActivity) getActivity()).mSaveData.LoadInt(SaveData.mCurrentLevel, 1)) && (mEmpty != true)) {
                                    ((MainActivity) getActivity()).mSaveData.Save(((MainActivity) getActivity()).mSaveData.LoadInt(SaveData.mLivesConsumed, 0) + 1, SaveData.mLivesConsumed);
                                }
                            }
                        }
                    } else {
                        /* Level completed */
                        if (!mBlockButton) {
                            /* Reset consumed lives on the current level */
                            if ((MainActivity.mLevelSelected == ((MainActivity) getActivity()).mSaveData.LoadInt(SaveData.mCurrentLevel, 1))) {
                                ((MainActivity) getActivity()).mSaveData.Save(0, SaveData.mLivesConsumed);
                            }
                            ((MainActivity) getActivity()).unlockAchievement(MainActivity.mLevelSelected);
                            ((MainActivity) Objects.requireNonNull(getActivity())).soundEffectUnlocked();
                            // Runs before the dialog is scheduled. Like the lives reset above, it
                            // changes saved progress only when this level is the saved current
                            // level, so replaying an earlier level leaves progress as it was.
                            unlockNextLevel();

                            popupWindowNextLevel(popDialog, v);

                            // Cleared by popupWindowNextLevel's callback after 500 ms, so taps in
                            // that window are ignored.
                            mBlockButton = true;
                        }
                    }
                }
            }
        });

        // Each wheel listener plays the move sound, records the new value and persists all five
        // values; only picker 0 also drives the level 1 hand hints.
        npNumberPicker[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((MainActivity) getActivity()).soundEffectNumberPickerMove();
                mNumberPicker[0] = newVal;
                saveNumberPickers();
                // On level 1 the answer is 2 in picker 0: reaching 2 swaps the sliding hand for
                // the pulsing check hand, and leaving 2 swaps them back. Moves that neither reach
                // nor leave 2 change nothing.
                if (MainActivity.mLevelSelected == 1) {
                    if (newVal == 2) {
                        handSlide.clearAnimation();
                        handSlide.setVisibility(View.GONE);
                        animScaleImage = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_image);
                        handCheck.setAnimation(animScaleImage);
                        handCheck.setVisibility(View.VISIBLE);
                    }
                    else if (oldVal == 2) {
                        animSlideUpDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_updown_image);
                        handSlide.setAnimation(animSlideUpDown);
                        handSlide.setVisibility(View.VISIBLE);
                        handCheck.clearAnimation();
                        handCheck.setVisibility(View.GONE);
                    }
                }
            }
        });

        npNumberPicker[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((MainActivity) getActivity()).soundEffectNumberPickerMove();
                mNumberPicker[1] = newVal;
                saveNumberPickers();
            }
        });
        npNumberPicker[2].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((MainActivity) getActivity()).soundEffectNumberPickerMove();
                mNumberPicker[2] = newVal;
                saveNumberPickers();
            }
        });
        npNumberPicker[3].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((MainActivity) getActivity()).soundEffectNumberPickerMove();
                mNumberPicker[3] = newVal;
                saveNumberPickers();
            }
        });
        npNumberPicker[4].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((MainActivity) getActivity()).soundEffectNumberPickerMove();
                mNumberPicker[4] = newVal;
                saveNumberPickers();
            }
        });

        return v;
    }

    /**
     * Writes all five values on each change, not only the one that moved, so the stored set always
     * matches mNumberPicker.
     */
    private void saveNumberPickers() {
        ((MainActivity) Objects.requireNonNull(getActivity())).mSaveData.Save(mNumberPicker[0], SaveData.mNumberPicker0);
        ((MainActivity) getActivity()).mSaveData.Save(mNumberPicker[1], SaveData.mNumberPicker1);
        ((MainActivity) getActivity()).mSaveData.Save(mNumberPicker[2], SaveData.mNumberPicker2);
        ((MainActivity) getActivity()).mSaveData.Save(mNumberPicker[3], SaveData.mNumberPicker3);
        ((MainActivity) getActivity()).mSaveData.Save(mNumberPicker[4], SaveData.mNumberPicker4);
    }

    /**
     * Only the first solve of the saved current level advances it, which also resets the saved
     * hint count for the new level; the current level defaults to 1 when nothing is stored. With
     * current level 7, solving level 7 stores 8, while solving level 5 again leaves it at 7.
     */
    private void unlockNextLevel() {
        /* On first time the puzzle is solved, will add a new level */
        if (((MainActivity) Objects.requireNonNull(getActivity())).mSaveData.LoadInt(SaveData.mCurrentLevel, 1) == MainActivity.mLevelSelected) {
            ((MainActivity) getActivity()).mSaveData.Save(((MainActivity) getActivity()).mSaveData.LoadInt(SaveData.mCurrentLevel, 1) + 1, SaveData.mCurrentLevel) ;
            ((MainActivity) getActivity()).mSaveData.Save(0, SaveData.mHintCount);
        }
    }

    /**
     * Applies the per-level view state. Level 1 disables pickers 1 to 4, starts the sliding hand
     * and hides no lockers; level 2 disables pickers 2 to 4 and hides locker2; every other level
     * disables no wheels and hides locker2 to locker5. Then it loads the level's image and texts
     * and resets the wheels.
     */
    void LevelSelected(View view, int level){
        int i;

        if (level ==  1) {
            animSlideUpDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_updown_image);
            handSlide.setAnimation(animSlideUpDown);
            for (i=1; i<5;i++) {
                npNumberPicker[i].setEnabled(false);
            }
        } else if(level == 2) {
            for (i = 2; i < 5; i++) {
                npNumberPicker[i].setEnabled(false);
                ImageView locker;
                final int resourceId2 = getResources().getIdentifier("locker2", "id", getActivity().getPackageName());
                locker = view.findViewById(resourceId2);
                locker.setVisibility(View.GONE);
                handSlide.setVisibility(View.GONE);
            }
        } else {
            handSlide.setVisibility(View.GONE);
            for(i=1 ; i < 5; i++) {
                int resourceId;
                ImageView locker;
                // Builds the ids locker2 to locker5 for i = 1 to 4; each must exist in the layout,
                // since findViewById returns null for a missing view and setVisibility would then
                // throw.
                final String resourceIdString = "locker" + ((i + 1));
                resourceId = getResources().getIdentifier(resourceIdString, "id", getActivity().getPackageName());
                locker = view.findViewById(resourceId);
                locker.setVisibility(View.GONE);
            }
        }
        handCheck.setVisibility(View.GONE);

        String puzzle = "puzzle_";
        String levelSelect = puzzle + level;
        ImageView imagePuzzle = view.findViewById(R.id.papyrusPuzzle);

        // Each level needs a drawable named puzzle_<level>; getIdentifier returns 0 when the name
        // is absent.
        imagePuzzle.setImageResource(getResources().getIdentifier(levelSelect, "drawable", getActivity().getPackageName()));

        TextView tvPuzzle = view.findViewById(R.id.titlePuzzle);

        tvPuzzle.setText(getString(R.string.puzzle) + " " + level);

        TextView tvQuiz = view.findViewById(R.id.quizPuzzle);

        String infoPuzzle = "info_puzzle_";
        String levelInfo = infoPuzzle + level;
        // Each level needs a string named info_puzzle_<level>; with no such string getIdentifier
        // returns 0, and getString(0) throws Resources.NotFoundException.
        int resourceId = getResources().getIdentifier(levelInfo, "string", getActivity().getPackageName());

        tvQuiz.setText(getResources().getString(resourceId));

        ((MainActivity) getActivity()).soundEffectSlidePager(); /* Page change sound */

        /* Reset Lock values */
        for(i=0;i<5;i++) {
            // Puts each wheel on its max value: PX (blank or marker) for normal wheels and 0 for
            // pinned ones, matching what onCreateView already stored in mNumberPicker.
            npNumberPicker[i].setValue(npNumberPicker[i].getMaxValue());
        }

        //Change frame only when finished fade effect
        DelayClass.delay(getResources().getInteger(android.R.integer.config_mediumAnimTime), new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                /* Only while still attached */
                if (getActivity() != null)
                    ((MainActivity) getActivity()).uiLayoutVisibility(true);
            }
        });
    }

    /**
     * Picks the LevelsFirst page that holds the selected level, nine levels per page: 1 to 9 on
     * page 1, 10 to 18 on page 2 and so on, with every level above 45 on page 6 (level 20 opens
     * page 3). It shows that page, hides the level UI, then after the medium animation time
     * replaces it with a new PuzzleLayout for the current mLevelSelected.
     */
    public void showOtherFragment() {
        LevelsFirst levelsFragment;

        if (MainActivity.mLevelSelected <= 9) {
            levelsFragment = LevelsFirst.newInstance(1);
        } else if ( MainActivity.mLevelSelected <= 18) {
            levelsFragment = LevelsFirst.newInstance(2);
        } else if ( MainActivity.mLevelSelected <= 27) {
            levelsFragment = LevelsFirst.newInstance(3);
        } else if ( MainActivity.mLevelSelected <= 36) {
            levelsFragment = LevelsFirst.newInstance(4);
        } else if ( MainActivity.mLevelSelected <= 45) {
            levelsFragment = LevelsFirst.newInstance(5);
        } else {
            levelsFragment = LevelsFirst.newInstance(6);
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        /* Replace whatever is in the fragment_level view with this fragment */
        transaction.setCustomAnimations(R.anim.pop_in, R.anim.pop_out, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.fragment_level, levelsFragment);
        transaction.commit();
        // getActivity() returns null once the fragment is detached, and the visibility change is
        // then skipped; any exception is printed and ignored.
        try {
            if (getActivity() != null)
                ((MainActivity) getActivity()).uiLayoutVisibility(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Change frame only when finished previous fade effect
        DelayClass.delay(res.getInteger(android.R.integer.config_mediumAnimTime), new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                // A new fragment rather than this one, so onCreateView rebuilds everything for the
                // newly selected level.
                PuzzleLayout puzzleFragment = new PuzzleLayout();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.pop_in, R.anim.pop_out);
                transaction.replace(R.id.fragment_level, puzzleFragment);
                // commitAllowingStateLoss lets the delayed replace go through even if the activity
                // has already saved its state, where commit would throw an IllegalStateException.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key and value into outState before the superclass saves its state, so the
        // bundle always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the container with LevelsFirst page 4 and hides the level UI, without the delayed
     * return to a puzzle that showOtherFragment performs.
     */
    public void showEndGame() {
        final LevelsFirst levelsFirstFragment = LevelsFirst.newInstance(4);
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        /* Replace whatever is in the fragment_level view with this fragment */
        transaction.setCustomAnimations(R.anim.pop_in, R.anim.pop_out, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.fragment_level, levelsFirstFragment);
        transaction.commit();
        ((MainActivity) getActivity()).uiLayoutVisibility(false);
    }

    /**
     * The dialog is built 500 ms after the level is completed, unless the puzzle has been left by
     * then.
     */
    public void popupWindowNextLevel(final AlertDialog.Builder popDialog, final View view) {
        //Delay to avoid animation stutter
        DelayClass.delay(500, new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                /* Only while still attached */
                if (getActivity() == null) {
                    // The flag is cleared even on this early return; otherwise the static
                    // mBlockButton would stay true and every later check in any instance would be
                    // ignored.
                    mBlockButton = false;
                    return;
                }
                View popUp = getActivity().getLayoutInflater().inflate(R.layout.level_complete_popup, view.findViewById(R.id.level_complete_popup));
                popDialog.setView(popUp);
                popDialog.setCancelable(true);

                final AlertDialog alertDialog = popDialog.create();
                alertDialog.show();
                // Unblocked once the dialog is showing; a tap on Next or Close works through the
                // dialog's own listeners.
                mBlockButton = false;

                String levelSolution = "puzzle_solution_";
                String levelSolutionLevelExtension = levelSolution + MainActivity.mLevelSelected;
                String levelHint = "puzzle_" + MainActivity.mLevelSelected + "_hint_2";
                int resId;

                RelativeLayout rlSolution = popUp.findViewById(R.id.relativeLayoutSolutionImage);
                LinearLayout rlSolutionText = popUp.findViewById(R.id.relativeLayoutSolutionText);
                AutoResizeTextViewV2 puzzleTextSolution = popUp.findViewById(R.id.puzzleSolutionText);
                ((MainActivity) getActivity()).changeFont(puzzleTextSolution);
                AutoResizeTextViewV2 puzzleSolutionTextTitle = popUp.findViewById(R.id.puzzleSolutionTextTitle);
                ((MainActivity) getActivity()).changeFont(puzzleSolutionTextTitle);
                ImageView puzzleSolution = popUp.findViewById(R.id.papyrusPuzzleSolution);

                // Prefers a solution drawable named puzzle_solution_<level>; when getIdentifier
                // finds none it returns 0, and the text panel shows the string
                // puzzle_<level>_hint_2 instead.
                resId = getResources().getIdentifier(levelSolutionLevelExtension, "drawable", getActivity().getPackageName());
                if (resId != 0) {
                    puzzleSolution.setImageResource(resId);
                    rlSolution.setVisibility(View.VISIBLE);
                }
                else {
                    rlSolutionText.setVisibility(View.VISIBLE);
                    puzzleTextSolution.setText(getResources().getIdentifier(levelHint, "string", getActivity().getPackageName()));
                }

                TextView textViewPuzzleCompleteTitle = popUp.findViewById(R.id.textPuzzleComplete);
                textViewPuzzleCompleteTitle.setTypeface(MainActivity.greatVibes);

                /* Modify Title if this is the last puzzle */
                if (MainActivity.mLevelSelected==LAST_LEVEL) {
                    textViewPuzzleCompleteTitle.setText(getString(R.string.puzzle_last));
                }

                TextView tvNext = popUp.findViewById(R.id.textViewNext);
                tvNext.setTypeface(MainActivity.greatVibes);

                TextView tvClose = popUp.findViewById(R.id.textViewClose);
                tvClose.setTypeface(MainActivity.greatVibes);

                ImageView nextButton = popUp.findViewById(R.id.imageButtonNext);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View popUp) {
                        alertDialog.dismiss();
                        // On any level but the last, Next advances mLevelSelected, saves it and
                        // rebuilds through showOtherFragment, and level 15 first shows the rate
                        // prompt. The increment must come before showOtherFragment, since both the
                        // page choice and the new PuzzleLayout read mLevelSelected.
                        if (MainActivity.mLevelSelected != LAST_LEVEL) {
                            if (MainActivity.mLevelSelected == 15) {
                                try {
                                    ((MainActivity) getActivity()).ratePopup(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            MainActivity.mLevelSelected = MainActivity.mLevelSelected + 1;
                            try {
                                ((MainActivity) getActivity()).mSaveData.Save(MainActivity.mLevelSelected, SaveData.mLevelSelected);         /* Save the level */
                                showOtherFragment();                                                                               /* Open Level selection */
                                ((MainActivity) getActivity()).soundEffectSlidePager();                                   /* [Sound] slide while changing pages */
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // After the last level the saved selected level becomes one past
                            // LAST_LEVEL, the puzzle screen is popped off the back stack and the
                            // final rate prompt is shown.
                            MainActivity.mLevelSelected = MainActivity.mLevelSelected + 1;
                            ((MainActivity) getActivity()).mSaveData.Save(MainActivity.mLevelSelected, SaveData.mLevelSelected);         /* Save the level */
                            ((MainActivity) getActivity()).uiLayoutVisibility(false);
                            MainActivity.mFragmentOpened = false;   /* Fragment closed */
                            getActivity().getSupportFragmentManager().popBackStack();
                            ((MainActivity) getActivity()).changePageDelay();
                            try {
                                ((MainActivity) getActivity()).ratePopup(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                ImageView closePopUp = popUp.findViewById(R.id.imageButtonClose);
                closePopUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View popUp) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The life is taken 550 ms after the press, using the picker values at that time. Levels 1 and
     * 2 and any level other than the saved current one never cost a life here. The life is taken
     * even if the puzzle has been left by then.
     */
    public void blockButtonDelay() {
        // Captured now so the delayed callback still has the activity once the fragment is
        // detached, when getActivity() would return null.
        final MainActivity activity = (MainActivity) getActivity();
        DelayClass.delay(550, new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                // The life test is the reverse of the mEmpty test: at least one wheel that is
                // neither blank nor pinned must hold a value. On level 47, wheels at 5, 4, colon,
                // blank, blank cost a life on a wrong answer, while all blank around the pinned
                // colon costs nothing.
                if (!MainActivity.mUnlimitedLives){
                    /* Substract a live after time for a non-empty answer on the current level */
                    if ((((mNumberPicker[0] != PX) && (npNumberPicker[0].getMaxValue() != 0)) ||
                            ((mNumberPicker[1] != PX) && (npNumberPicker[1].getMaxValue() != 0)) ||
                            ((mNumberPicker[2] != PX) && (npNumberPicker[2].getMaxValue() != 0)) ||
                            ((mNumberPicker[3] != PX) && (npNumberPicker[3].getMaxValue() != 0)) ||
                            ((mNumberPicker[4] != PX) && (npNumberPicker[4].getMaxValue() != 0))) &&
                            (MainActivity.mLevelSelected != 1) &&
                            (MainActivity.mLevelSelected != 2) &&
                            (MainActivity.mLevelSelected == activity.mSaveData.LoadInt(SaveData.mCurrentLevel))) {
                        activity.addLive(false);
                    }
                }
                /* Unblock button */
                mBlockButton = false;
            }
        });
    }

    /* Remove dividers for NumberPickers */
    private void setDividerColor(NumberPicker picker, int color) {
        // Uses reflection over NumberPicker's declared fields to replace the private
        // mSelectionDivider drawable with a ColorDrawable. Every call here passes "#00000000",
        // which has alpha 0, so the divider lines draw nothing. If the field is not found the loop
        // ends without change, and errors while setting it are printed and ignored.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Rebuilds both answer tables from literal arrays on each call, reading PX at call time so the
     * blank entries match the current level. Rows are indexed by picker and columns by level - 1,
     * 54 columns each. Digit levels hold digits 0 to 9, letter levels 16, 22, 25 and 43 hold
     * letter indexes 0 to 25, and marker levels hold the digit under each marker, with 0 for
     * pinned wheels.
     */
    public void refreshSolution() {
        /* Various solutions for various cypher */
        mSolutionCheck[4] = new int[]{PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                5,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                5,
                PX,
                1,
                PX,
                PX,
                5,
                PX,
                PX,
                3,
                8};
        // Example across rows for level 14 (column 13): row 4 is PX while rows 3 to 0 hold 4, 7,
        // 5, 8, which pack to 8 + 50 + 700 + 4000 = 4758, that level's mSolutionArray entry.
        mSolutionCheck[3] = new int[]{PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                1,
                PX,
                PX,
                PX,
                PX,
                4,
                6,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                8,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                1,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                0,
                PX,
                PX,
                0,
                PX,
                PX,
                0,
                9};
        // Level 20 (column 19) has 1 here, 3 in row 1 and 0 in row 0, giving 130; that 0 in picker
        // 0 is a real digit, not a blank, so EmptyByte cannot excuse it.
        mSolutionCheck[2] = new int[]{PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                5,
                PX,
                PX,
                PX,
                PX,
                7,
                0,
                PX,
                PX,
                PX,
                PX,
                1,
                9,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                PX,
                PX,
                PX,
                2,
                PX,
                PX,
                PX,
                PX,
                3,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                0,
                PX,
                9,
                4,
                PX,
                PX,
                1,
                9};
        // Level 2 (column 1) has 2 here and 4 in row 0, with rows 2 to 4 at PX, matching the sum
        // 24 in mSolutionArray.
        mSolutionCheck[1] = new int[]{PX,
                2,
                PX,
                PX,
                PX,
                1,
                9,
                2,
                1,
                1,
                3,
                PX,
                PX,
                5,
                1,
                PX,
                2,
                4,
                1,
                3,
                7,
                PX,
                4,
                2,
                PX,
                1,
                1,
                PX,
                1,
                3,
                1,
                8,
                8,
                PX,
                2,
                6,
                5,
                PX,
                PX,
                1,
                5,
                PX,
                PX,
                4,
                0,
                2,
                4,
                6,
                6,
                0,
                1,
                3,
                0,
                5};
        // Row 0 holds a value for every level and never PX, so picker 0 is never blank in an
        // answer taken from the main table.
        mSolutionCheck[0] = new int[]{2,
                4,
                7,
                8,
                5,
                2,
                0,
                5,
                3,
                5,
                0,
                2,
                6,
                8,
                7,
                15,
                7,
                4,
                8,
                0,
                5,
                19,
                4,
                1,
                16,
                0,
                6,
                9,
                5,
                5,
                8,
                7,
                9,
                2,
                8,
                2,
                5,
                0,
                7,
                0,
                7,
                7,
                3,
                2,
                4,
                0,
                5,
                4,
                5,
                2,
                0,
                1,
                3,
                3};

        /* Variations */
        mSolutionCheck2[4] = new int[]{2,
                2,
                7,
                8,
                5,
                1,
                9,
                2,
                1,
                1,
                3,
                2,
                6,
                4,
                5,
                15,
                2,
                4,
                1,
                1,
                9,
                19,
                4,
                2,
                16,
                0,
                1,
                9,
                1,
                3,
                2,
                8,
                8,
                2,
                2,
                1,
                5,
                0,
                7,
                1,
                5,
                7,
                3,
                4,
                5,
                2,
                1,
                6,
                9,
                5,
                1,
                3,
                3,
                8};
        // Level 2 (column 1) has 2 in row 4 and 4 in row 3 of this table, so 4 in picker 3 and 2
        // in picker 4, with pickers 0 to 2 blank, is also accepted.
        mSolutionCheck2[3] = new int[]{PX,
                4,
                PX,
                PX,
                PX,
                2,
                0,
                5,
                5,
                5,
                0,
                PX,
                PX,
                7,
                6,
                PX,
                7,
                4,
                8,
                3,
                7,
                PX,
                4,
                1,
                PX,
                8,
                6,
                PX,
                5,
                5,
                1,
                7,
                9,
                PX,
                8,
                3,
                5,
                PX,
                PX,
                0,
                7,
                PX,
                PX,
                2,
                0,
                0,
                0,
                4,
                6,
                0,
                0,
                1,
                0,
                9};
        // Level 9 (column 8): the main table puts 3, 1, 5, 1 in pickers 0 to 3 for 1513, while
        // this table puts the same digits one wheel higher, in pickers 1 to 4, with picker 0
        // blank.
        mSolutionCheck2[2] = new int[]{PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                1,
                PX,
                PX,
                PX,
                PX,
                5,
                0,
                PX,
                PX,
                PX,
                PX,
                0,
                5,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                PX,
                PX,
                PX,
                8,
                PX,
                PX,
                PX,
                PX,
                6,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                0,
                PX,
                5,
                4,
                PX,
                PX,
                1,
                9};
        mSolutionCheck2[1] = new int[]{PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                3,
                PX,
                PX,
                PX,
                PX,
                8,
                1,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                1,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                2,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                4,
                PX,
                PX,
                0,
                PX,
                PX,
                0,
                5};
        // Row 0 of the alternatives is PX except for levels 15, 26, 45, 47, 50, 53 and 54; for
        // those seven levels all five alternative rows repeat the main table's values.
        mSolutionCheck2[0] = new int[]{PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                7,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                0,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                PX,
                4,
                PX,
                5,
                PX,
                PX,
                2,
                PX,
                PX,
                3,
                3};
    }
}
