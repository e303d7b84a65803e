/*
 * Shows saved cards as a grid of thumbnails and lets the user reopen, upload or delete each one.
 * Each row inflates grid_history_item and loads its image from the card's file path with Glide.
 * Taps are handled by the inner ViewHolder. The thumbnail reopens MainActivity with the chosen
 * Card, after an interstitial ad if one is loaded. The upload button hands the card to
 * UploadImageTask after a confirm dialog. The close button removes the card from the list and
 * saves what remains. The context passed in must be a MainActivity, because the click code casts
 * it to reach mInterstitialAd.
 */
package net.weltenex.games.makercard.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.weltenex.games.makercard.MainActivity;
import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.model.SharedPreference;
import net.weltenex.games.makercard.util.UploadImageTask;

public class HistoryCardGridAdapter extends RecyclerView.Adapter<HistoryCardGridAdapter.ViewHolder> {
    /**
     * Must be the hosting MainActivity, since onClick casts it both to MainActivity and to
     * Activity.
     */
    Context context;
    /**
     * Held by reference, so a delete removes the card from the caller's list as well.
     */
    private List<Card> gridItems;
    private LayoutInflater inflater = null;
    private Timer timer;
    private TimerTask timerTask;
    private final Handler handler = new Handler();
    private String pokeUrl = "";
    private String stageUrl = "";
    private String thumbUrl = "";
    private StorageReference storageRef;
    private ProgressDialog progressDialog;

    public HistoryCardGridAdapter(Context mainActivity, List<Card> gridItems) {
        this.gridItems = gridItems;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.grid_history_item, null);
        storageRef = FirebaseStorage.getInstance().getReference();
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An OutOfMemoryError raised while starting the load is only logged, and the row is left
        // without its new image.
        try {
            if (gridItems != null) {
                String imgcard = gridItems.get(position).getCard_path();
                // card_path is opened as a local file. fitCenter keeps the whole card visible, and
                // the loading drawable shows until the bitmap is ready.
                Glide.with(context).load(Uri.fromFile(new File(imgcard))).asBitmap().fitCenter().placeholder(R.drawable.loading).into(holder.img_theme);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return gridItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView img_theme, img_close, img_upload;

        ViewHolder(View view) {
            super(view);
            img_theme = (ImageView) view.findViewById(R.id.img_theme);
            img_close = (ImageView) view.findViewById(R.id.btnClose);
            img_upload = (ImageView) view.findViewById(R.id.btnUpload);
            // One listener serves all three views, and onClick tells them apart by view id.
            img_theme.setOnClickListener(this);
            img_close.setOnClickListener(this);
            img_upload.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_theme:
                    ((MainActivity) context).mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Card card = gridItems.get(getLayoutPosition());
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("card", card);
                            ((Activity) context).finish();
                            // The current activity is finished and a new MainActivity is started
                            // with the Card under the key card.
                            context.startActivity(intent);
                        }
                    });

                    // If no ad is loaded, the card opens at once through the same intent steps.
                    if (((MainActivity) context).mInterstitialAd.isLoaded()) {
                        ((MainActivity) context).mInterstitialAd.show();
                    } else {
                        Card card = gridItems.get(getLayoutPosition());
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("card", card);
                        ((Activity) context).finish();
                        context.startActivity(intent);
                    }
                    break;

                case R.id.btnUpload:
                    new AlertDialog.Builder(context)
                            .setTitle("Are you sure want to upload this image?")
                            .setCancelable(true)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    UploadImageTask uploadImageTask = new UploadImageTask();
                                    uploadImageTask.uploadCard(context, gridItems.get(getLayoutPosition()));
                                }
                            })
                            .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;

                case R.id.btnClose:
                    new AlertDialog.Builder(context)
                            .setTitle("Are you sure want to delete?")
                            .setCancelable(true)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The item is removed from the list before the adapter is
                                    // notified, so the count RecyclerView reads afterwards matches
                                    // the list.
                                    gridItems.remove(getLayoutPosition());
                                    notifyItemRemoved(getLayoutPosition());
                                    SharedPreference sharedPreference = new SharedPreference();
                                    // The whole shortened list is passed to saveCard after each
                                    // delete.
                                    sharedPreference.saveCard(context, gridItems);
                                }
                            })
                            .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
            }
        }
    }
}
