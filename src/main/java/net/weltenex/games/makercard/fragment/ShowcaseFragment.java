package net.weltenex.games.makercard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.weltenex.games.makercard.R;

/**
 * The showcase of uploaded cards, newest first.
 */
public class ShowcaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showcase, container, false);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.showcase_container, new NewestFragment()).commit();
        }
        return view;
    }
}
