package net.weltenex.games.makercard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import net.weltenex.games.makercard.MainActivity;
import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.adapter.MoreAppAdapter;
import net.weltenex.games.makercard.entities.MoreAppItem;
import net.weltenex.games.makercard.util.Const;

/**
 * The apps of the remote moreApps list, the same list the drawer's "More Apps" row shows.
 */
public class MoreAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_app, container, false);
        MoreAppItem[] apps = new Gson().fromJson(MainActivity.moreApps, MoreAppItem[].class);
        Const.MORE_APP_ITEMS = apps != null ? new ArrayList<>(Arrays.asList(apps)) : new ArrayList<MoreAppItem>();
        ((ListView) view.findViewById(R.id.list_more_app)).setAdapter(new MoreAppAdapter(getActivity(), Const.MORE_APP_ITEMS));
        return view;
    }
}
