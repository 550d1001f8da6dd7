/*
 * Fragment that only inflates fragment_top_rated; the view is returned unattached, since the
 * fragment manager inserts it into the container.
 */
package br.com.go.gold.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.android.gold.R;

public class TopRatedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_rated, container,
                false);
        return rootView;
    }
}
