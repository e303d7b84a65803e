/*
 * Builds the rows of the navigation drawer from a list of MenuItem titles and icons. Every row is
 * inflated fresh. The row titled More Apps also parses MainActivity.moreApps as JSON into
 * MoreAppItem entries and stores them in Const.MORE_APP_ITEMS. It shows them in a nested ListView,
 * and a tap on that row hides or reveals the list.
 */
package net.weltenex.games.makercard.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.weltenex.games.makercard.MainActivity;
import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.entities.MoreAppItem;
import net.weltenex.games.makercard.model.MenuItem;
import net.weltenex.games.makercard.util.Const;

public class MenuDrawerAdapter extends BaseAdapter {
    List<MenuItem> menuItems;
    Context context;
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;

    public MenuDrawerAdapter(MainActivity mainActivity, List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is cleared before copying, so passing the adapter's own list leaves it empty.
     */
    public void updateList(List<MenuItem> newlist) {
        menuItems.clear();
        menuItems.addAll(newlist);
        this.notifyDataSetChanged();
    }

    public class Holder {
        TextView tv;
        ImageView img;
        ListView moreApp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        final MenuItem menuItem = getItem(position);
        View rowView;
        // convertView is ignored, so every call builds a new row and a new Holder.
        rowView = inflater.inflate(R.layout.item_drawer, null);
        holder.img = (ImageView) rowView.findViewById(R.id.img_icon);
        holder.tv = (TextView) rowView.findViewById(R.id.txt_name);
        holder.moreApp = (ListView) rowView.findViewById(R.id.moreApp);
        // Matching is on the exact title text, so a renamed or translated title loses the app
        // list.
        if (menuItem.getTitle().equals("More Apps")) {
            Gson gson = new Gson();
            MoreAppItem listapp[] = gson.fromJson(MainActivity.moreApps, MoreAppItem[].class);
            if (listapp != null) {
                Const.MORE_APP_ITEMS = Arrays.asList(listapp);
                // Arrays.asList returns a fixed-size list. Copying it into an ArrayList gives a
                // list that can grow or shrink.
                Const.MORE_APP_ITEMS = new ArrayList<>(Const.MORE_APP_ITEMS);
            } else {
                // A null parse result falls back to an empty list, which also makes the height
                // below zero.
                Const.MORE_APP_ITEMS = new ArrayList<>();
            }
            MoreAppAdapter appAdapter = new MoreAppAdapter(context, Const.MORE_APP_ITEMS);
            holder.moreApp.setAdapter(appAdapter);
            holder.moreApp.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.moreApp.getLayoutParams();
            // Size the list to show every app row (43dp each)
            int heightpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43.0F, context.getResources().getDisplayMetrics());
            // For example, 5 apps on a screen with density 2.0 give 86 px per row and a height of
            // 430 px.
            lp.height = Const.MORE_APP_ITEMS.size() * heightpx;
            holder.moreApp.setLayoutParams(lp);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row toggles the list, and the list starts visible each time the
                    // row is rebuilt.
                    holder.moreApp.setClickable(true);
                    if (holder.moreApp.getVisibility() == View.VISIBLE) {
                        holder.moreApp.setVisibility(View.GONE);
                    } else {
                        holder.moreApp.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        holder.tv.setText(menuItem.getTitle());
        holder.img.setImageResource(menuItem.getImgid());
        return rowView;
    }


}
