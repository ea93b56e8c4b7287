package veldario.professorwallace;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Holds the puzzle screen. PuzzleLayout and the level pages it shows in between replace each
 * other in R.id.fragment_level through this fragment's child fragment manager.
 */
public class PuzzleFragment extends Fragment {

    public PuzzleFragment() {
        super(R.layout.puzzle_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_level, new PuzzleLayout()).commit();
        }
    }
}
