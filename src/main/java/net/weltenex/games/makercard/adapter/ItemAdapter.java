package net.weltenex.games.makercard.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the star and rank count popups.
 */
public class ItemAdapter extends ArrayAdapter<String> {

    public ItemAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
