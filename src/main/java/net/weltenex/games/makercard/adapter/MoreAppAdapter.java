package net.weltenex.games.makercard.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.entities.MoreAppItem;

/**
 * Rows of other apps, each with icon and name; a tap opens the app's store page.
 */
public class MoreAppAdapter extends BaseAdapter {
    private final Context context;
    private final List<MoreAppItem> apps;

    public MoreAppAdapter(Context context, List<MoreAppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public MoreAppItem getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MoreAppItem app = getItem(position);
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        ((TextView) rowView.findViewById(R.id.txt_name)).setText(app.getName());
        Glide.with(context).load(app.getIcon()).placeholder(R.drawable.loading)
                .into((ImageView) rowView.findViewById(R.id.img_icon));
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
        return rowView;
    }
}
