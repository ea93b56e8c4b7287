/*
 * Hosts the main menu as a ViewPager of eight pages, with a CircleIndicator showing the current
 * position. Its adapter creates the start page, six nine-level pages and the final coming-soon
 * page. The adapter also serves as the page-navigation listener for MenuStart and MainActivity,
 * moving the pager through the outer mViewPager field, which onCreateView must set before any
 * navigation call. onCreateView restores a saved page number once, and page changes play a slide
 * sound at most once per short delay window.
 */
package veldario.professorwallace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

public class MainMenu extends Fragment {

    /**
     * Hold the latest fragment getItem built for each position; FragmentPagerAdapter calls getItem
     * only when it has no existing fragment for a position, so these may not match fragments the
     * FragmentManager restored.
     */
    MenuStart mMenuStart;
    LevelsFirst mLevelsFirst1;
    LevelsFirst mLevelsFirst2;
    LevelsFirst mLevelsFirst3;
    LevelsFirst mLevelsFirst4;
    LevelsFirst mLevelsFirst5;
    LevelsFirst mLevelsFirst6;
    LevelsLast mLevelsLast;
    PuzzleLayout mPuzzleLayout;
    int milisecs = 50;

    public ViewPager mViewPager;


    /**
     * Must match the getItem cases: positions 0 to 7 each have one, and the default branch runs
     * only for positions past 7.
     */
    public static int NUMBER_PAGES = 8;


    public MainMenu() {
        // Required empty public constructor
    }


    /*
    ###################################################################################

    public MyPagerAdapter class

    ###################################################################################
    */


    public class MyPagerAdapter extends FragmentPagerAdapter implements MenuStart.MyViewPagerListener, MainActivity.MyViewPagerListener {
        /**
         * Points the outer mViewPager at the given pager and returns that pager.
         */
        ViewPager getViewPager(ViewPager viewPager) {
            mViewPager = viewPager;
            return mViewPager;
        }

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        // Set Fragment.
        @Override
        public Fragment getItem(int pos) {
            switch(pos) {
                case 0:
                    // Position 0 also registers this adapter with the start page and with
                    // MainActivity, so those listeners are set only after page 0 has been created.
                    mMenuStart = MenuStart.newInstance(getString(R.string.professor_wallace));
                    mMenuStart.setListener(this);
                    ((MainActivity)getActivity()).setListener(this);
                    return mMenuStart;
                case 1:
                    // Level page n covers levels 9n-8 to 9n; for example, position 6 holds levels
                    // 46 to 54.
                    mLevelsFirst1 =  LevelsFirst.newInstance(1);
                    return mLevelsFirst1;
                case 2:
                    mLevelsFirst2 =  LevelsFirst.newInstance(2);
                    return mLevelsFirst2;
                case 3:
                    mLevelsFirst3 =  LevelsFirst.newInstance(3);
                    return mLevelsFirst3;
                case 4:
                    mLevelsFirst4 =  LevelsFirst.newInstance(4);
                    return mLevelsFirst4;
                case 5:
                    mLevelsFirst5 =  LevelsFirst.newInstance(5);
                    return mLevelsFirst5;
                case 6:
                    mLevelsFirst6 = LevelsFirst.newInstance(6);
                    return mLevelsFirst6;
                case 7:
                    mLevelsLast = LevelsLast.newInstance("Last level");
                    return mLevelsLast;
                default:
                    return MenuStart.newInstance(getString(R.string.professor_wallace));
            }
        }
        // Return the number of pages.
        @Override
        public int getCount() {
            return NUMBER_PAGES;
        }

        @Override
        public void selectPage(int pageNumber) {
           // All navigation methods act on MainMenu's mViewPager, so calling them before
           // onCreateView assigns it throws NullPointerException.
           mViewPager.setCurrentItem(pageNumber);
        }

        @Override
        public void previousPage() {
            // Moves one page to the left of the current item; nextPage below moves one to the
            // right.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
            }

        @Override
        public void nextPage() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
            }

        @Override
        public int currentPage() {
            return mViewPager.getCurrentItem();
        }

    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.main_menu, container, false);

        // Sets ViewPager that will be added to layout.
        mViewPager= view.findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one alive, so neighbouring level pages keep
        // their views while swiping.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // oneTimeSound is cleared here and rearmed by oneTimeSoundDelay, so several
                // selections inside the delay window play the slide sound only once.
                if (oneTimeSound) {
                    oneTimeSound = false;
                    oneTimeSoundDelay();
                    ((MainActivity)getActivity()).soundEffectSlidePager();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } );

        // Initialise the ViewPager and set an adapter.
        MyPagerAdapter myPagerAdapter;

            // The child fragment manager ties the page fragments to this fragment.
            myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(myPagerAdapter);


        // The ViewPager indicator comes from an external library.
        CircleIndicator circleIndicator = view.findViewById(R.id.indicator_custom);
        circleIndicator.setViewPager(mViewPager);
        // Lets the indicator redraw its dots when the adapter's data set changes.
        myPagerAdapter.registerDataSetObserver(circleIndicator.getDataSetObserver());


        // Restores the saved page, 0 when none, after the adapter is set, then saves 0 so later
        // creations start on page 0 unless another page is saved first.
        mViewPager.setCurrentItem(((MainActivity)getActivity()).mSaveData.LoadInt(SaveData.mNumberPage, 0));
        ((MainActivity)getActivity()).mSaveData.Save(0, SaveData.mNumberPage);
        return view;
    }

    /**
     * True while the slide sound may play; onPageSelected clears it and the delay callback sets it
     * again.
     */
    boolean oneTimeSound = true;
    /**
     * Rearms the slide sound in the DelayClass callback after milisecs (50) passed in.
     */
    public void oneTimeSoundDelay() {

        DelayClass.delay(milisecs, new DelayClass.DelayCallback() {
            @Override
            public void afterDelay() {
                oneTimeSound = true;
            }
        });

    }

}
