/*
 * Shows the cards stored under a Firebase Realtime Database path as a grid and lets the user view,
 * share, copy, rate or report each one. onCreateView finds the views and calls setUpData, which
 * binds the query from getQuery to a FirebaseRecyclerAdapter; subclasses change only the query.
 * Each bound row gets listener objects that hold the item's model and database reference. Rating
 * and reporting rewrite the item under its key and append it to a list kept by SharedPreference,
 * and checkRate and checkReport read that list back, matching by createdAt, to block repeat votes
 * from this device. Sharing downloads the image off the UI thread, and copying reopens
 * MainActivity with the Card as an extra.
 */
package net.weltenex.games.makercard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.weltenex.games.makercard.MainActivity;
import net.weltenex.games.makercard.R;
import net.weltenex.games.makercard.adapter.FirebaseArray;
import net.weltenex.games.makercard.adapter.FirebaseRecyclerAdapter;
import net.weltenex.games.makercard.adapter.UploadViewHolder;
import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.model.PermissionHelper;
import net.weltenex.games.makercard.model.PermissionType;
import net.weltenex.games.makercard.model.SharedPreference;
import net.weltenex.games.makercard.model.UploadItem;

public class ImageListFragment extends Fragment {
    FirebaseStorage storage;
    StorageReference storageRef;
    RecyclerView mRecycler;
    RelativeLayout loadingPanel;
    GridLayoutManager mManager;
    /**
     * Root of the database, set in onCreateView; the listeners write under SHOWCASE/IMAGES and
     * SHOWCASE/REPORTED from it, so they rely on onCreateView having run.
     */
    private DatabaseReference mDatabase;
    /**
     * Per-device store of the items this user has rated or reported; the listeners append to it,
     * and checkRate and checkReport read it.
     */
    SharedPreference sharedPreference = new SharedPreference();
    public ImageListFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_list, container, false);
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mRecycler.setHasFixedSize(true);
        // Shown until the first row binds, because populateViewHolder hides it; with no items it
        // stays visible.
        loadingPanel.setVisibility(View.VISIBLE);
        // setUpData needs mRecycler and mDatabase, which are assigned above.
        setUpData();
        return view;
    }




    public void setUpData(){
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Two columns by default, three when the isTablet resource is true.
        mManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        if(isTablet){
            mManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        }
        mRecycler.setLayoutManager(mManager);
        // 16 dp converted to pixels, e.g. 32 px at density 2, used as the gap below each grid
        // cell.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mRecycler.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Set up FirebaseRecyclerAdapter with the Query
        final Context context = getContext();
        // getQuery is overridable, so a subclass picks which items appear and in what order
        // without touching the adapter.
        FirebaseArray firebaseArray = new FirebaseArray(getQuery(mDatabase));

        FirebaseRecyclerAdapter<UploadItem, UploadViewHolder> mAdapter = new FirebaseRecyclerAdapter<UploadItem, UploadViewHolder>(UploadItem.class, R.layout.item_image,
                UploadViewHolder.class, firebaseArray) {
            @Override
            protected void populateViewHolder(final UploadViewHolder viewHolder, final UploadItem model, int position) {
                // Reference to this row's own database node; its key is what rating and reporting
                // use to rewrite the same entry.
                DatabaseReference upsRef = getRef(position);

                viewHolder.report.setOnClickListener(new ReportOnClickListener(context,model,upsRef));
                // The report button is disabled when this device has already reported an item with
                // the same createdAt.
                if(checkReport(model)){
                    viewHolder.report.setEnabled(false);
                    viewHolder.report.setClickable(false);
                    viewHolder.report.setFocusable(false);
                }else {
                    viewHolder.report.setEnabled(true);
                }

                // Layers 2 and 1 (filled and partly filled stars) get one tint and layer 0 (empty
                // stars) a grey one; the rating dialog repeats the same tinting.
                LayerDrawable stars = (LayerDrawable) viewHolder.ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.parseColor("#edcc4a"), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(Color.parseColor("#edcc4a"), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.parseColor("#9c9c9c"), PorterDuff.Mode.SRC_ATOP);
                // Touching the bar opens the rating dialog; for an item already rated on this
                // device the listener is replaced below by one that opens nothing.
                viewHolder.ratingBar.setOnTouchListener(new RatingOnClickListener(context,model,upsRef));
                if(checkRate(model)) {
                    viewHolder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }
                viewHolder.itemView.setOnClickListener(new ItemOnClickListener(context,model,upsRef));

                viewHolder.bindToUpload(context, upsRef, model);
                loadingPanel.setVisibility(View.GONE);
            }
        };

        // Disable RecyclerView's blinking animation. This happens when DatabaseReference's value changes.
        RecyclerView.ItemAnimator animator = mRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        mRecycler.setAdapter(mAdapter);


    }

    /**
     * Downloads src and decodes it into a Bitmap on the calling thread, so it has to run off the
     * UI thread, as it does from doInBackground. It returns null when the URL is malformed, when
     * connecting or reading throws an IOException, or when the data does not decode. The stream is
     * closed and the connection disconnected in each case.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                myBitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }

        } catch (IOException e) {
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return myBitmap;
    }

    /**
     * Fetches the bitmap at params[0] in the background; the default onPostExecute only prints it,
     * and Share overrides that to do the sharing.
     */
    private class AsyncGettingBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(String... params) {

            return getBitmapFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            System.out.println("bitmap"+bitmap);
        }
    }

    /**
     * Shares the card image at pathImg once storage permission is confirmed. It downloads the
     * image, inserts it into the device's image MediaStore with name as title and des as
     * description, and sends the returned content URI plus the URL text through a chooser. The
     * host activity must be a MainActivity, because the permission helper is added to its
     * mPermissionHelpers list.
     */
    public void Share(final String pathImg, final String name, final String des){
        final Activity activity = getActivity();
        PermissionHelper permissionHelper = PermissionHelper.permissionHelper(PermissionType.STORAGE, activity, new PermissionHelper.PermissionAffirmativeCallback() {
            @Override
            public void onPermissionConfirmed() {
                // The download runs off the UI thread; the card is shared once it is back.
                new AsyncGettingBitmapFromUrl() {
                    @Override
                    protected void onPostExecute(Bitmap bi) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/png");
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String path = null;
                        // insertImage returns null on failure, and a null bitmap skips the insert,
                        // so both a failed download and a failed insert end in the toast.
                        if (bi != null)
                            path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bi, name, des);
                        if (path == null) {
                            Toast.makeText(activity, "Share failed !!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Uri screenshotUri = Uri.parse(path);
                        share.putExtra(Intent.EXTRA_TEXT, pathImg);
                        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        activity.startActivity(Intent.createChooser(share, "Share Card"));
                    }
                }.execute(pathImg);
            }
        });
        ((MainActivity) activity).mPermissionHelpers.add(permissionHelper);
    }

    /**
     * Sets the view's width and height from dp values converted to pixels (e.g. 320 dp at density
     * 2 is 640 px) and centres it horizontally. It builds LinearLayout params from the view's
     * current ones, so the view must already have layout params.
     */
    public void setWH(View view,int width,int height){
        int px_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        int px_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams new_layout_params = new LinearLayout.LayoutParams(view.getLayoutParams());
        new_layout_params.width = px_width;
        new_layout_params.height = px_height;
        new_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(new_layout_params);
    }

    /**
     * Same as setWH, but changes only the width; the height comes from the copied current params.
     */
    public void setW(View view,int width){
        int px_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams new_layout_params = new LinearLayout.LayoutParams(view.getLayoutParams());
        new_layout_params.width = px_width;
        new_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(new_layout_params);
    }
    /**
     * Base query: every child of SHOWCASE/IMAGES, with no explicit ordering; NewestFragment
     * overrides it.
     */
    public Query getQuery(DatabaseReference mDatabase){
        return mDatabase.child("SHOWCASE/IMAGES");
    }

    /**
     * Opens a detail dialog for one item with share, report, close and copy actions, and keeps the
     * item's model and reference so the inner actions all act on the same entry.
     */
    private class ItemOnClickListener implements  View.OnClickListener{
        UploadItem model;
        DatabaseReference upsRef;
        Context context;
        ItemOnClickListener(Context c, UploadItem model, DatabaseReference dbRef){
            this.context = c;
            this.model = model;
            this.upsRef = dbRef;
        }

        @Override
        public void onClick(View v) {
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final AlertDialog dialog = builder.create();
            // Phones get a dimmed translucent background; tablets replace it with a ColorDrawable
            // that has no colour set.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            if(isTablet){
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            }
            View view = View.inflate(context,R.layout.showcase_item_detail,null);
            RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.relative);
            ImageView imgcard = (ImageView) view.findViewById(R.id.img_card);
            ImageView btn_close = (ImageView) view.findViewById(R.id.btnClose);
            ImageView report = (ImageView) view.findViewById(R.id.report);
            ImageView share = (ImageView) view.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Card card_copy = model.getCard();
                    Share(card_copy.getCard_path(), card_copy.getCard_name(), card_copy.getCard_desc());
                }
            });
            // Same per-device report check as the grid row.
            if(checkReport(model)){
                report.setEnabled(false);
                report.setClickable(false);
                report.setFocusable(false);
            }
            report.setOnClickListener(new ReportOnClickListener(this.context,model,upsRef));
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button copyCard = (Button) view.findViewById(R.id.copy);
            // Copy closes the dialog, finishes the current activity and starts a new MainActivity
            // carrying the Card as a Serializable extra. If an interstitial ad is loaded, the ad
            // is shown first and the copy runs in onAdClosed; otherwise it runs at once. context
            // must be a MainActivity.
            copyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            dialog.dismiss();
                            Card card_copy = model.getCard();
                            Intent i = new Intent(context, MainActivity.class);
                            i.putExtra("card",card_copy);
                            ((Activity) context).finish();
                            context.startActivity(i);
                        }
                    });
                    if (((MainActivity) context).mInterstitialAd.isLoaded()) {
                        ((MainActivity) context).mInterstitialAd.show();
                    } else {
                        dialog.dismiss();
                        Card card_copy = model.getCard();
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("card",card_copy);
                        ((Activity) context).finish();
                        context.startActivity(i);
                    }
                }
            });

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Screen height in dp, from which the card image is sized.
            float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
            // On phones the image height is the screen height minus 133 dp. Above 450 dp the image
            // is a fixed 320 dp wide, so a 640 dp screen gives 320 x 507. At or below 450 the
            // width of 320 is scaled by height/450, so a 560 dp screen gives height 427, a factor
            // of about 0.949 and a width of 303.
            double height = dpHeight - 133;
            if(isTablet){

                TypedValue tv = new TypedValue();
                // On tablets the close button moves down by twice the action bar height and aligns
                // right, but only when the theme resolves actionBarSize.
                if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                {
                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btn_close.getLayoutParams());
                    lp.setMargins(0, actionBarHeight*2, 0, 0); //substitute parameters for left, top, right, bottom
                    lp.gravity = Gravity.RIGHT;
                    btn_close.setLayoutParams(lp);
                }
                // On tablets the height is the screen minus 320 dp and the width is 280 scaled by
                // height/450. A 1280 dp screen gives 960 high, a factor of about 2.13 and 597
                // wide; the relative container's width is not changed here.
                height = dpHeight - 320;
                double hper = height / 450;
                setWH(imgcard, (int)(hper * 280), (int)height);
            }else if(height<=450){
                double hper = height / 450;
                setWH(imgcard,(int)(hper*320),(int)height);
                setW(relative,(int)(hper*320));
            }else {
                setWH(imgcard,320,(int)height);
                setW(relative,320);
            }

            // Loads card_path into the image and shows the loading drawable until it arrives.
            Glide.with(context).load(model.getCard().getCard_path()).placeholder(R.drawable.loading).fitCenter().into(imgcard);
            dialog.setView(view);
            // Taps outside the dialog do not close it; the close button does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Asks for confirmation, then records one report: it appends true to the item's reportCount,
     * saves the item locally as reported, and rewrites or moves the database entry. The confirming
     * button is the negative button labelled OK; Cancel only dismisses.
     */
    private class ReportOnClickListener implements  View.OnClickListener{
        UploadItem model;
        DatabaseReference upsRef;
        Context context;
        ReportOnClickListener(Context c, UploadItem model, DatabaseReference dbRef){
            this.context = c;
            this.model = model;
            this.upsRef = dbRef;
        }

        @Override
        public void onClick(final View view) {
            new AlertDialog.Builder(context)
                    .setTitle("Are you sure you want to report this card?")
                    .setCancelable(true)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            UploadItem uploadItem = model;
                            List<Boolean> reportCount = uploadItem.getReportCount();
                            // A null list means no earlier reports, so the first report starts a
                            // new list.
                            if(reportCount==null){
                                reportCount = new ArrayList<Boolean>();
                            }
                            reportCount.add(true);
                            uploadItem.setReportCount(reportCount);
                            uploadItem.setReported(true);
                            // The local list grows by one entry per report, and checkReport reads
                            // it back by createdAt.
                            List<UploadItem> storedItems = sharedPreference.getUploadItem(getContext());
                            if (storedItems == null)
                                storedItems = new ArrayList<UploadItem>();
                            storedItems.add(uploadItem);
                            sharedPreference.saveUploadItem(context,storedItems);
                            // With five or more reports, e.g. four stored plus this one, the entry
                            // is deleted from SHOWCASE/IMAGES and written under SHOWCASE/REPORTED
                            // with the same key.
                            if(checkReported(uploadItem)){
                                String key = upsRef.getKey();
                                upsRef.removeValue();
                                DatabaseReference globalUploadsRef = mDatabase.child("SHOWCASE/REPORTED").child(key);
                                globalUploadsRef.setValue(uploadItem);
                            }else {
                                // Below the threshold, reported is cleared before the item is
                                // written back to its own key under SHOWCASE/IMAGES; the local
                                // save above came before this.
                                uploadItem.setReported(false);
                                DatabaseReference globalUploadsRef = mDatabase.child("SHOWCASE/IMAGES").child(upsRef.getKey());
                                globalUploadsRef.setValue(uploadItem);
                            }
                            // The tapped view is disabled so this device cannot report again from
                            // it.
                            view.setEnabled(false);
                            view.setClickable(false);
                            view.setFocusable(false);
                        }
                    })
                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })


                    .show();
        }
    }

    /**
     * When a touch lifts, opens a rating dialog. Choosing a rating updates the item's average,
     * count and ratePoint, writes the item to its key under SHOWCASE/IMAGES and saves it locally
     * as rated. It returns true for every event, consuming the touch so the grid's own bar does
     * not change.
     */
    private  class RatingOnClickListener implements  View.OnTouchListener{
        UploadItem model;
        Context context;
        DatabaseReference upsRef;
        RatingOnClickListener(Context c, UploadItem model, DatabaseReference dbRef){
            this.context = c;
            this.model = model;
            this.upsRef = dbRef;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = View.inflate(context,R.layout.rate_dialog,null);
                RatingBar ratingBar = (RatingBar)view.findViewById(R.id.dialog_ratingbar);
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.parseColor("#edcc4a"), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(Color.parseColor("#edcc4a"), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.parseColor("#9c9c9c"), PorterDuff.Mode.SRC_ATOP);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        UploadItem uploadItem = model;
                        // The average uses the old count before it is incremented: count 3,
                        // average 4.0 and a new rating of 2 give (12 + 2) / 4 = 3.5, after which
                        // the count becomes 4.
                        uploadItem.setStarAverage(calculateAverage(uploadItem.getRateCount(),uploadItem.getStarAverage(),v));
                        uploadItem.setRateCount(uploadItem.getRateCount()+1);
                        // ratePoint is the negated rating total from the new values, here -(3.5 *
                        // 4) = -14, so an ascending sort on it lists larger totals first.
                        uploadItem.setRatePoint(-(uploadItem.getStarAverage()*uploadItem.getRateCount()));
                        DatabaseReference globalUploadsRef = mDatabase.child("SHOWCASE/IMAGES").child(upsRef.getKey());
                        globalUploadsRef.setValue(uploadItem);
                        // rated is set after the database write, and the item is then appended to
                        // the local list that checkRate reads.
                        uploadItem.setRated(true);
                        List<UploadItem> storedItems = sharedPreference.getUploadItem(getContext());
                        if (storedItems == null)
                            storedItems = new ArrayList<UploadItem>();
                        storedItems.add(uploadItem);
                        sharedPreference.saveUploadItem(context,storedItems);
                        dialog.dismiss();
                    }
                });

            }
            return true;
        }
    }

    /**
     * Adds space pixels below each grid cell and no other offset.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = space;
        }
    }

    /**
     * True when the local list holds an item with this item's createdAt that is flagged reported;
     * false when the list is null or nothing matches. Items are matched by createdAt alone.
     */
    public boolean checkReport(UploadItem uploadItem){
        String date = uploadItem.getCreatedAt();
        List<UploadItem> storedItems = sharedPreference.getUploadItem(getContext());
        if (storedItems != null) {
            for (UploadItem storedItem : storedItems) {
                if (date.equals(storedItem.getCreatedAt()) && storedItem.isReported()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True once reportCount has at least five entries; a null list counts as none.
     */
    public boolean checkReported(UploadItem uploadItem){
        List<Boolean> reportCount = uploadItem.getReportCount();
        if(reportCount!=null && (reportCount.size()>=5)){
            return true;
        }
        return false;
    }

    /**
     * Same createdAt lookup as checkReport, but it tests the rated flag.
     */
    public boolean checkRate(UploadItem uploadItem){
        String date = uploadItem.getCreatedAt();
        List<UploadItem> storedItems = sharedPreference.getUploadItem(getContext());
        if (storedItems != null) {
            for (UploadItem storedItem : storedItems) {
                if (date.equals(storedItem.getCreatedAt()) && storedItem.isRated()) {
                    return true;
                }
            }
        }
        return false;
    }

    private double calculateRatePoint(int rate_count,double star_average,float newRating){
        return rate_count * star_average + newRating;
    }

    /**
     * Running mean after adding newRating to rate_count earlier ratings that average star_average;
     * with rate_count 0 it returns newRating.
     */
    private double calculateAverage(int rate_count,double star_average,float newRating){
        return (rate_count * star_average + newRating) / (rate_count + 1) ;
    }
}
