/*
 * Builds the last pager page, a coming-soon screen whose title and notice use the greatVibes font.
 * Its previous-page arrow asks MainActivity's mMyViewPagerListener to step the pager back.
 */
package veldario.professorwallace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class LevelsLast extends Fragment {

    TextView mTextViewTitle;
    public ViewPager mViewPager;

    MyViewPagerListener mMyViewPagerListener = null;
    /**
     * Stores the listener for selectPage requests declared below.
     */
    public void setListener(MyViewPagerListener myViewPagerListener){
        this.mMyViewPagerListener = myViewPagerListener;
    }

    public LevelsLast newInstance(int pageNumber, String message) {
        return new LevelsLast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.levels_last, container, false);

        TextView comingSoonTextView = view.findViewById(R.id.textViewComingSoon);
        comingSoonTextView.setTypeface(MainActivity.greatVibes);

        final TextView textView = view.findViewById(R.id.titleLastPage);
        textView.setTypeface(MainActivity.greatVibes);

        // Only a previous arrow is wired, because MainMenu places this page last.
        ImageView imagePrev = view.findViewById(R.id.imageViewPreviousPage);
        imagePrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).mMyViewPagerListener.previousPage();
            }
        });
        return view;
    }


    public interface MyViewPagerListener{
        void selectPage(int pageNumber);
    }


    /**
     * Factory used by MainMenu's adapter; it puts the text under "msg" in the arguments, which
     * onCreateView does not read.
     */
    public static LevelsLast newInstance(String text) {
        LevelsLast f = new LevelsLast();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

}
