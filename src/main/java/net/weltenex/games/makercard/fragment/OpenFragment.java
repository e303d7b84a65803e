package net.weltenex.games.makercard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.adapter.HistoryCardGridAdapter;
import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.model.SharedPreference;

/**
 * Grid of the saved cards.
 */
public class OpenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list, container, false);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        int columns = getResources().getBoolean(R.bool.isTablet) ? 3 : 2;
        recycler.setLayoutManager(new GridLayoutManager(getContext(), columns));
        List<Card> cards = new SharedPreference().getCard(getActivity());
        recycler.setAdapter(new HistoryCardGridAdapter(getActivity(), cards != null ? cards : new ArrayList<Card>()));
        return view;
    }
}
