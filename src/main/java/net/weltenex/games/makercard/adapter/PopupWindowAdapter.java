/*
 * Supplies rows for a popup list, each showing a PopupItem's title beside an icon loaded by Glide.
 * The constructor also keeps the target image view and the popup window, and setEnablePosition
 * stores an index. getView reads only the title and image of each item.
 */
package net.weltenex.games.makercard.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.entities.PopupItem;

public class PopupWindowAdapter extends BaseAdapter {
    List<PopupItem> data;
    Activity mActivity;
    /**
     * Static and replaced by every constructor call.
     */
    private static LayoutInflater inflater = null;
    ImageView imgTarget;

    public PopupWindowAdapter(Activity mActivity, List<PopupItem> data, ImageView imgTarget, PopupWindow popupWindow) {
        this.data = data;
        this.mActivity = mActivity;
        this.imgTarget = imgTarget;
        this.popupWindow = popupWindow;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PopupItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is cleared before copying, so passing the adapter's own list leaves it empty.
     */
    public void updateList(List<PopupItem> newlist) {
        data.clear();
        data.addAll(newlist);
        this.notifyDataSetChanged();
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }

    PopupWindow popupWindow;
    int enablePosition;

    public void setEnablePosition(int position) {
        this.enablePosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        final PopupItem item = getItem(position);
        View rowView;
        // A new row is inflated on each call, and convertView is not reused.
        rowView = inflater.inflate(R.layout.popup_window_item, null);
        holder.img = (ImageView) rowView.findViewById(R.id.img_icon);
        holder.tv = (TextView) rowView.findViewById(R.id.txt_name);
        holder.tv.setText(item.getTitle());
        // The image value is boxed to an Integer, which Glide loads as a drawable resource id and
        // cross-fades in.
        Glide.with(mActivity).load(Integer.valueOf(item.getImg())).crossFade().into(holder.img);
        return rowView;
    }
}
