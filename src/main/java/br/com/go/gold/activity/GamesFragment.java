/*
 * Fragment that only inflates fragment_games; attachToRoot is false because the fragment manager
 * adds the returned view to the container itself.
 */
package br.com.go.gold.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.android.gold.R;

public class GamesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_games, container,
                false);
        return rootView;
    }
}
