/*
 * Shows one page of nine puzzle tiles in the level-select pager and turns taps on those tiles into
 * level launches. newInstance turns a 1-based page number into a level offset stored in the
 * arguments. onCreateView labels each tile offset+1 to offset+9, loads its thumbnail, and hides
 * its lock once the saved current level reaches it. onTouchEffect handles every tile's gestures:
 * unlocked tiles show a pressed tint and padding until release, and a release inside the tile
 * saves the chosen level and asks the activity to show PuzzleFragment. Locked tiles shake and play
 * a locked sound, debounced by mBlockButton and blockButtonDelay.
 */
package veldario.professorwallace;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LevelsFirst extends Fragment {

    /**
     * Bounds of the touched tile in its parent's coordinates, captured on ACTION_DOWN and read by
     * UP and MOVE to test whether the finger is still over the tile; it stays null until the first
     * DOWN on any tile.
     */
    private Rect mRect;
    /**
     * Set on an unlocked tile's DOWN and cleared when the finger leaves the tile, the gesture is
     * cancelled or the level is launched; UP opens the level only while it is still true.
     */
    boolean flagCancel;
    /**
     * Tile containers for indexes 0 to 8, filled in onCreateView from the relativeLayoutPuzzle1 to
     * relativeLayoutPuzzle9 ids; each tile's listener passes index+1 to onTouchEffect as
     * tileNumber.
     */
    RelativeLayout[] mRelativeLayoutLevel = new RelativeLayout[9];

    /**
     * Implemented by the host activity; showOtherFragment casts getActivity() to this type, so an
     * activity without it throws ClassCastException there.
     */
    public interface FragmentChangeListener {
        void replaceFragment(Fragment fragment);
    }

    /**
     * True from a locked tile's shake until blockButtonDelay's callback clears it, so repeated
     * taps in that window neither shake the tile again nor replay the locked sound.
     */
    boolean mBlockButton = false;
    boolean mBlockSoundButton = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.levels_first, container, false);

        final TextView textView = view.findViewById(R.id.titleFirstPage);
        int id = 0;
        textView.setTypeface(MainActivity.greatVibes);

        // Every view id is looked up by name at run time, so the layout needs textViewPuzzle,
        // relativeLayoutPuzzle, imageLocker and imageViewPuzzle ids suffixed 1 to 9; a missing one
        // makes findViewById return null and the following call throw.
        for (int i = 0; i < 9; i++) {
            final String textViewId = "textViewPuzzle" + (i + 1) ;
            id = getResources().getIdentifier(textViewId, "id", getActivity().getPackageName());
            TextView textViewPuzzle = view.findViewById(id);
            // The label is the page offset plus i+1; on the second page, whose offset is 9, the
            // tiles read 10 to 18.
            textViewPuzzle.setText(getString(R.string.puzzlenumber, (getArguments().getInt("page") + i + 1)));
            textViewPuzzle.setTypeface(MainActivity.akhenaton);

            final String relativeLayoutPuzzle = "relativeLayoutPuzzle" + (i + 1) ;
            id = getResources().getIdentifier(relativeLayoutPuzzle, "id", getActivity().getPackageName());
            mRelativeLayoutLevel[i] = view.findViewById(id);

            final String imageLocker = "imageLocker" + (i + 1);
            id = getResources().getIdentifier(imageLocker, "id", getActivity().getPackageName());
            ImageView imageViewLock = view.findViewById(id);
            int levelNumber = (getArguments().getInt("page") + i + 1);
            // A level is unlocked when the saved current level is at least its number; with
            // nothing saved, the default 1 leaves only level 1 open. Locks are set only here, so
            // progress made later shows once the view is rebuilt.
            if (((MainActivity)getActivity()).mSaveData.LoadInt(SaveData.mCurrentLevel, 1 ) >= levelNumber) {
                imageViewLock.setVisibility(View.GONE);
            }

            final String imageViewPuzzle = "imageViewPuzzle" + (i + 1);
            id = getResources().getIdentifier(imageViewPuzzle, "id", getActivity().getPackageName());
            ImageView imageViewPuzzleNumber = view.findViewById(id);
            // Thumbnails follow the puzzle_thumbnail_<level> drawable name; getIdentifier returns
            // 0 when no such drawable exists.
            String pageThumbnail = "puzzle_thumbnail_" + (getArguments().getInt("page") + i + 1);
            int imageResource = getResources().getIdentifier(pageThumbnail, "drawable", getActivity().getPackageName());
            imageViewPuzzleNumber.setImageResource(imageResource);
        }

        ImageView imagePrev = view.findViewById(R.id.imageViewPreviousPage);
        imagePrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).mMyViewPagerListener.previousPage();
            }
        });

        ImageView imageNext = view.findViewById(R.id.imageViewNextPage);
        imageNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).mMyViewPagerListener.nextPage();
            }
        });


        // Each listener passes its 1-based tile number and returns true so the view consumes DOWN
        // and keeps receiving the MOVE, UP and CANCEL events of the same gesture.
        mRelativeLayoutLevel[0].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 1);
                return true;
            }
        });

        mRelativeLayoutLevel[1].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 2);
                return true;
            }
        });

        mRelativeLayoutLevel[2].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 3);
                return true;
            }
        });

        mRelativeLayoutLevel[3].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 4);
                return true;
            }
        });

        mRelativeLayoutLevel[4].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 5);
                return true;
            }
        });

        mRelativeLayoutLevel[5].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 6);
                return true;
            }
        });


        mRelativeLayoutLevel[6].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 7);
                return true;
            }
        });


        mRelativeLayoutLevel[7].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 8);
                return true;
            }
        });


        mRelativeLayoutLevel[8].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEffect(v, event, 9);
                return true;
            }
        });
        return view;
    }


    /**
     * Converts a 1-based page into the level offset (page*9)-9; for example, page 3 stores 18, so
     * its tiles cover levels 19 to 27, while "realpage" keeps the page number itself.
     */
    public static LevelsFirst newInstance(int page) {
        LevelsFirst levelsFirst = new LevelsFirst();
        Bundle args = new Bundle();
        args.putInt("page", (page*9)- 9);
        args.putInt("realpage", page);
        levelsFirst.setArguments(args);
        return levelsFirst;
    }


    /**
     * Hands a new PuzzleFragment to the activity's FragmentChangeListener, which performs the
     * swap.
     */
    public void showOtherFragment() {
        Fragment fragment = new PuzzleFragment();

        ((FragmentChangeListener)getActivity()).replaceFragment(fragment);
    }

    /**
     * Replaces the fragment_container content with a PuzzleLayout, using slide animations for
     * enter and exit and pop animations for back, and adds the transaction to the back stack under
     * the fragment's toString() so Back returns here.
     */
    public void showOtherFragment2() {

        Fragment fragment = new PuzzleLayout();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.pop_in, R.anim.pop_out);
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.toString());
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.commit();
    }

    /**
     * Press handling for tile tileNumber (1 to 9). mRect and flagCancel are shared by all nine
     * tiles, so each gesture relies on its own DOWN to set them.
     */
    public void onTouchEffect(View v, MotionEvent event, int tileNumber) {
        int id = 0;
        // Tile n on the page with offset p stands for level p+n; the same unlock test as in
        // onCreateView chooses between the pressed-effect branch and the locked branch.
        int levelNumber = getArguments().getInt("page") + tileNumber;
        if (((MainActivity)getActivity()).mSaveData.LoadInt(SaveData.mCurrentLevel, 1 ) >= levelNumber) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    final String imageViewPuzzle1 = "imageViewPuzzle" + tileNumber;
                    id = getResources().getIdentifier(imageViewPuzzle1, "id", getActivity().getPackageName());
                    // v is the tile's RelativeLayout, so the thumbnail is searched among its
                    // children; the lookup of the relativeLayoutPuzzle id below returns v itself,
                    // because findViewById matches the view's own id.
                    ImageView imageViewPuzzle = v.findViewById(id);
                    final String relativeLayoutPuzzle1 = "relativeLayoutPuzzle" + tileNumber;
                    id = getResources().getIdentifier(relativeLayoutPuzzle1, "id", getActivity().getPackageName());
                    RelativeLayout relativeLayoutPuzzle = v.findViewById(id);
                    // getLeft and getTop are relative to the parent, so the rect is in parent
                    // coordinates; later events add them to the view-relative event.getX() and
                    // getY() so both sides are compared in the same space.
                    mRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // Tints the thumbnail's drawable with SRC_ATOP as pressed feedback; the UP,
                    // MOVE-outside and CANCEL paths each clear the filter and padding again.
                    imageViewPuzzle.getDrawable().setColorFilter(0x303D1100, PorterDuff.Mode.SRC_ATOP);
                    float dp = 5f;
                    Resources r = getResources();
                    // Converts 5dp to pixels for the screen density, e.g. 10px at density 2.0; the
                    // padding shrinks the thumbnail inside the tile while it is pressed.
                    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
                    relativeLayoutPuzzle.setPadding((int)px, (int)px, (int)px, (int)px);
                    imageViewPuzzle.invalidate();
                    flagCancel = true;
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Example: for a tile at left 100, top 200 and a release at x=30, y=40, the
                    // point (130, 240) is tested against the rect recorded on DOWN.
                    if (mRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY() )) {
                        if (flagCancel) {
                            final String imageViewPuzzle = "imageViewPuzzle" + tileNumber;
                            id = getResources().getIdentifier(imageViewPuzzle, "id", getActivity().getPackageName());
                            ImageView imageViewPuzzleNumber = v.findViewById(id);
                            final String relativeLayoutPuzzle = "relativeLayoutPuzzle" + tileNumber;
                            id = getResources().getIdentifier(relativeLayoutPuzzle, "id", getActivity().getPackageName());
                            RelativeLayout relativeLayoutPuzzle1 = v.findViewById(id);
                            imageViewPuzzleNumber.getDrawable().clearColorFilter();
                            relativeLayoutPuzzle1.setPadding(0, 0, 0, 0);
                            imageViewPuzzleNumber.invalidate();
                            // The selected level is stored both in the static
                            // MainActivity.mLevelSelected and through SaveData before the puzzle
                            // fragment is shown.
                            MainActivity.mLevelSelected = getArguments().getInt("page") + tileNumber;
                            ((MainActivity)getActivity()).mSaveData.Save(MainActivity.mLevelSelected, SaveData.mLevelSelected);

                            showOtherFragment();
                            // Reset after launching, so the next launch needs a fresh DOWN to set
                            // the flag again.
                            flagCancel = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Leaving the tile cancels the press: feedback is undone and flagCancel
                    // cleared, so moving back in and lifting inside does not launch the level.
                    if (!mRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY() )) {
                        final String imageViewPuzzle = "imageViewPuzzle" + tileNumber;
                        id = getResources().getIdentifier(imageViewPuzzle, "id", getActivity().getPackageName());
                        ImageView imageViewPuzzleNumber = v.findViewById(id);
                        final String relativeLayoutPuzzle = "relativeLayoutPuzzle" + tileNumber;
                        id = getResources().getIdentifier(relativeLayoutPuzzle, "id", getActivity().getPackageName());
                        RelativeLayout relativeLayoutPuzzle1 = v.findViewById(id);
                        imageViewPuzzleNumber.getDrawable().clearColorFilter();
                        relativeLayoutPuzzle1.setPadding(0, 0, 0, 0);
                        imageViewPuzzleNumber.invalidate();
                        flagCancel = false;
                    }
                    break;
                // The gesture was cancelled, for example when the enclosing ViewPager takes over a
                // swipe; feedback is undone without launching.
                case MotionEvent.ACTION_CANCEL: {
                    final String imageViewPuzzle = "imageViewPuzzle" + tileNumber;
                    id = getResources().getIdentifier(imageViewPuzzle, "id", getActivity().getPackageName());
                    ImageView imageViewPuzzleNumber = v.findViewById(id);
                    final String relativeLayoutPuzzle = "relativeLayoutPuzzle" + tileNumber;
                    id = getResources().getIdentifier(relativeLayoutPuzzle, "id", getActivity().getPackageName());
                    RelativeLayout relativeLayoutPuzzle1 = v.findViewById(id);
                    imageViewPuzzleNumber.getDrawable().clearColorFilter();
                    relativeLayoutPuzzle1.setPadding(0, 0, 0, 0);
                    imageViewPuzzleNumber.invalidate();
                    flagCancel = false;
                    break;
                }
            }
        }
        else {
            // Locked tiles get no pressed effect: DOWN only records the bounds, and only an UP
            // inside them reacts.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    break;
                case MotionEvent.ACTION_UP:
                    if (!mBlockButton) {
                        if (mRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY() )) {
                            final String relativeLayoutPuzzle = "relativeLayoutPuzzle" + tileNumber;
                            id = getResources().getIdentifier(relativeLayoutPuzzle, "id", getActivity().getPackageName());
                            RelativeLayout relativeLayoutPuzzle1 = v.findViewById(id);
                            // The debounce timer starts before mBlockButton is set; its callback
                            // clears the flag again.
                            blockButtonDelay();
                            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.micro_shake);
                            relativeLayoutPuzzle1.startAnimation(shake);
                            ((MainActivity)getActivity()).soundEffectLocked();
                            mBlockButton = true;
                            break;
                        }
                    }
            }
        }

    }

    /**
     * Clears mBlockButton in the callback passed to DelayClass.delay with 200, ending the
     * locked-tile debounce.
     */
    public void blockButtonDelay() {

        DelayClass.delay(200, new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                mBlockButton = false;
            }
        });

    }
}
