/*
 * Holds the views of one uploaded-card row and fills them from an UploadItem. bindToUpload sets
 * the author name, shortened on non-tablet screens, and the rating count. It shows the star
 * average both as a RatingBar value and as one-decimal text, and loads the card image through
 * Glide.
 */
package net.weltenex.games.makercard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;

import java.text.NumberFormat;
import java.util.Locale;

import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.model.UploadItem;

/**
 * ViewHolder for an uploaded card.
 */
public class UploadViewHolder extends RecyclerView.ViewHolder {

    public TextView nicknameView;
    public ImageView report;
    public RatingBar ratingBar;
    public TextView rateCount;

    public ImageView thumbView;

    public TextView numStarsView;

    public UploadViewHolder(View itemView) {
        super(itemView);

        nicknameView = (TextView) itemView.findViewById(R.id.nickname);
        thumbView = (ImageView) itemView.findViewById(R.id.image);
        report = (ImageView) itemView.findViewById(R.id.report);
        numStarsView = (TextView) itemView.findViewById(R.id.post_num_stars);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        rateCount = (TextView) itemView.findViewById(R.id.rate_count);
    }

    public void bindToUpload(Context context, DatabaseReference upsRef, UploadItem uploadItem) {
        String author = uploadItem.getCard().getYour_name();
        // isTablet comes from a boolean resource, so it follows the device's resource qualifiers.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            nicknameView.setText(author);
        } else if (author.length() > 10) {
            nicknameView.setText(author.substring(0, 8) + "...");
        } else {
            nicknameView.setText(author);
        }
        // Uses US grouping, so 12345 shows as 12,345.
        rateCount.setText(NumberFormat.getNumberInstance(Locale.US).format(uploadItem.getRateCount()));

        if (uploadItem.getStarAverage() != 0) {
            ratingBar.setRating((float) uploadItem.getStarAverage());
            // Rounds to one decimal: 3.46 becomes round(34.6) = 35, then 3.5.
            double starAve = Math.round(uploadItem.getStarAverage() * 10) / 10.0;
            numStarsView.setText(String.valueOf(starAve));
        } else {
            // An average of exactly 0 shows as the fixed text 0.0 with an empty RatingBar.
            numStarsView.setText("0.0");
            ratingBar.setRating(0);
        }
        Glide.with(context).load(uploadItem.getCard().getCard_path()).placeholder(R.drawable.loading).into(thumbView);
    }
}
