/*
 * Runs the single-screen card editor. onCreate sizes a card frame to the screen height left after
 * the action bar, navigation bar and banner ad, and lays the overlay views out as fractions of
 * that size. It then wires popups and text dialogs that change the card's theme, category, type,
 * rank or star count, texts and picture. The editor's state lives in fields that every handler
 * shares: index strings such as theme_img, category_img and type_img, the counts numRank and
 * numStar, view tags holding the current popup titles, and the paths imgCardPath and
 * savedImagePath. Saving snapshots the frame to storage and appends a Card built from those fields
 * to the list in SharedPreference, while loadData runs the same fields in reverse to rebuild the
 * screen from a Card. Remote config supplies the example count and the newest version code, and a
 * drawer with back-stacked fragments reaches saved cards, help and other screens.
 */
package net.weltenex.games.makercard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kbeanie.imagechooser.api.BChooserPreferences;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.weltenex.games.makercard.adapter.ImageScannerAdapter;
import net.weltenex.games.makercard.adapter.ItemAdapter;
import net.weltenex.games.makercard.adapter.MenuDrawerAdapter;
import net.weltenex.games.makercard.adapter.PopupWindowAdapter;
import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.entities.PopupItem;
import net.weltenex.games.makercard.fragment.HelpFragment;
import net.weltenex.games.makercard.fragment.MoreAppFragment;
import net.weltenex.games.makercard.fragment.OpenFragment;
import net.weltenex.games.makercard.fragment.ShowcaseFragment;
import net.weltenex.games.makercard.model.Convert;
import net.weltenex.games.makercard.model.DraggableBitmap;
import net.weltenex.games.makercard.model.DraggableImageView;
import net.weltenex.games.makercard.model.MenuItem;
import net.weltenex.games.makercard.model.PermissionHelper;
import net.weltenex.games.makercard.model.PermissionType;
import net.weltenex.games.makercard.model.SharedPreference;
import net.weltenex.games.makercard.util.SaveToStorageUtil;
import net.weltenex.games.makercard.util.UploadImageTask;

/**
 * Acts as the image chooser listener for the card picture and as the click listener of the drawer
 * list, so both kinds of callback land in methods of this class.
 */
public class MainActivity extends BaseActivity implements ImageChooserListener,
        AdapterView.OnItemClickListener {
    TextView txtTit, txtContent, txtAtk, txtDef, txtYourName, txttype;
    View topPanel;
    ShowcaseView mShowcaseView;
    Drawable bgEditext;
    public static boolean mIsAmazonDevice;
    EditText edName;
    ImageView imgBackground, imgCategory, imgSelect, imgEdit, imgRank, imgStar, imgSelect2, imgType;
    public InterstitialAd mInterstitialAd;
    ImageView img_gallery;
    DraggableImageView imgYugi;
    AdView mAdView;
    MenuDrawerAdapter mDrawerAdapter;
    /**
     * Last fragment added through the drawer or the showcase button. onClickShowcase and
     * onItemClick check its class and isAdded state to decide whether to pop the back stack and
     * whether to add a new one.
     */
    Fragment fragment = null;
    /**
     * Last items picked in the theme, category and type popups. Only their titles are read back,
     * to update the view tags that drive preselection.
     */
    PopupItem theme = new PopupItem();
    PopupItem category = new PopupItem();
    PopupItem type = new PopupItem();
    SharedPreference sharedPreference = new SharedPreference();
    FrameLayout frame_card;
    DrawerLayout mDrawerLayout;
    View mLeftDrawer;
    private ActionBarDrawerToggle mDrawerToggle;

    ListView mDrawerList;
    /**
     * Keys read from remote config in fetchParam. The values land in versionCode, moreApps and
     * example_number.
     */
    public static String VERSION_CODE = "versionCode";
    public static String MORE_APPS = "moreApps";
    public static String EXAMPLE_NUMBER = "exampleCount";
    public static int versionCode;
    public static String moreApps;
    public static int uploadCount = 0;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    String PACKAGE_NAME = "";
    List<MenuItem> menuitemList, popupItemList;
    public static TypedArray menuIcon;
    public static TypedArray popupIcon;
    int sWidth, sHeight;
    float scale;
    FrameLayout frRankStar, cardLayout;
    /**
     * Counts of rank and star icons last chosen or loaded. saveData keeps only one of the two,
     * chosen by the tag on frRankStar.
     */
    int numRank = 0, numStar = 0;
    public FragmentManager fm = getSupportFragmentManager();
    /**
     * Path of the card picture: the chosen image's original file, the value from a loaded Card, or
     * the file written for the picture when the card is saved. It is stored as the Card's
     * card_img.
     */
    private String imgCardPath = "";
    boolean takePick = false;
    /**
     * Path of the last saved whole-card image. Share and the Card's card_path use it, so it points
     * at a real file only after a save.
     */
    private String savedImagePath = "";
    LinearLayout lnContainStar, lnSave, lnExample, lnShowcase, lnMoreApp;
    List<Card> cardList;
    Gson gson = new Gson();
    /**
     * Index strings into the theme, category and type resource arrays, plus "monster" or
     * "spell_trap". saveData writes them into the Card and loadData parses the indexes back with
     * Integer.parseInt.
     */
    String theme_type, type_img, category_img, theme_img;

    /**
     * dWidth and dHeight are the card frame size in pixels and widthSpace is the screen width left
     * beside it. ratio is the base length every overlay is scaled from, mState is the tutorial
     * step, and exampleCount is the index of the next example card.
     */
    int dWidth, widthSpace, ratio, mState = 0, exampleCount = 0, dHeight;

    public static String[] menuTitle;
    public static String[] arrNameTheme;
    List<PopupItem> listTheme;
    public static TypedArray themeIcon;
    public static String example_number;

    private String next;


    /**
     * Database and storage roots, set on every onCreate and held in public static fields so they
     * can be reached without an instance.
     */
    public static DatabaseReference mDatabase;
    public static StorageReference storageReference;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        storageReference= FirebaseStorage.getInstance().getReference();

        PACKAGE_NAME = getPackageName();

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        menuIcon = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        menuTitle = getResources().getStringArray(R.array.nav_drawer_items);

        mDrawerList = (ListView) findViewById(R.id.list_navigation);

        topPanel = findViewById(R.id.top);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mLeftDrawer = findViewById(R.id.left_drawer);

        cardLayout = (FrameLayout) findViewById(R.id.cardLayout);

        // While no fragment is on the back stack, the drawer icon is the left action. Screens that
        // push a fragment switch it to the back icon, and onBackPressed switches it back.
        setLeftActionIcon(R.drawable.ic_drawer);

        mDrawerAdapter = new MenuDrawerAdapter(this, getDrawerList());

        mDrawerList.setAdapter(mDrawerAdapter);

        mDrawerList.setOnItemClickListener(this);

        // Tapping the area above the card only closes the drawer if it is open.
        topPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(mLeftDrawer))
                    mDrawerLayout.closeDrawer(mLeftDrawer);
            }
        });

        frame_card = (FrameLayout) findViewById(R.id.frame_card);
        imgBackground = (ImageView) findViewById(R.id.imgBackground);
        imgYugi = (DraggableImageView) findViewById(R.id.imgYugi);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        edName = (EditText) findViewById(R.id.edName);
        txtContent = (TextView) findViewById(R.id.txtContent);
        imgCategory = (ImageView) findViewById(R.id.imgCategory);
        imgSelect = (ImageView) findViewById(R.id.imgSelect);
        imgRank = (ImageView) findViewById(R.id.imgRank);
        imgStar = (ImageView) findViewById(R.id.imgStar);
        imgType = (ImageView) findViewById(R.id.imgType);
        imgSelect2 = (ImageView) findViewById(R.id.imgSelect2);
        img_gallery = (ImageView) findViewById(R.id.img_gallery);
        txtTit = (TextView) findViewById(R.id.txtTit);
        txtAtk = (TextView) findViewById(R.id.txtATK);
        txtDef = (TextView) findViewById(R.id.txtDEF);
        txttype = (TextView) findViewById(R.id.txtType);
        txtYourName = (TextView) findViewById(R.id.txtYourName);

        frRankStar = (FrameLayout) findViewById(R.id.frRankStar);
        lnContainStar = (LinearLayout) findViewById(R.id.lnContainStar);
        lnSave = (LinearLayout) findViewById(R.id.btnSave);
        lnExample = (LinearLayout) findViewById(R.id.btnExample);
        lnShowcase = (LinearLayout) findViewById(R.id.btnShowcase);
        lnMoreApp = (LinearLayout) findViewById(R.id.btnMoreApp);

        // The semibold face is used for the name, title, ATK, DEF and author. The other face is
        // used for the description, which is drawn with subpixel positioning and antialiasing.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MATRIX.OTF");
        Typeface tfb = Typeface.createFromAsset(getAssets(), "fonts/STONESERIF-SEMIBOLD.OTF");

        edName.setTypeface(tfb);
        txtTit.setTypeface(tfb);
        txtAtk.setTypeface(tfb);
        txtDef.setTypeface(tfb);
        txtYourName.setTypeface(tfb);
        txtContent.setTypeface(tf);
        txtContent.getPaint().setSubpixelText(true);
        txtContent.getPaint().setAntiAlias(true);

        // checkNumOpen counts launches for the rating prompt. fetchParam only starts an
        // asynchronous fetch, so example_number and versionCode can still be unset while the rest
        // of onCreate runs.
        checkNumOpen();
        fetchParam();

        // The image chooser library keeps its thumbnails under this folder name.
        BChooserPreferences preferences = new BChooserPreferences(
                getApplicationContext());
        preferences.setFolderName("Pictures/Card Maker/.thumbnail");

        loadAds();

        // Card height is the screen height less the action bar, navigation bar and smart banner.
        // For example, a 1080 by 1920 screen with bars of 168 and 144 and a banner of 150 gives
        // dHeight 1458, dWidth 1000 and widthSpace 80.
        int heightAds = AdSize.SMART_BANNER.getHeightInPixels(this);
        sHeight = getResources().getDisplayMetrics().heightPixels;
        sWidth = getResources().getDisplayMetrics().widthPixels;

        dHeight = sHeight - (getActionBarHeight() + getNavBarHeight() + heightAds);
        // Both operands are int, so the quotient is truncated before it becomes a float. For
        // example, 1920 / 1458 gives 1, which makes scale a whole number.
        scale = sHeight / dHeight;
        // card width from height using the card's aspect ratio
        dWidth = (int) (dHeight * 0.6860759493670886);
        widthSpace = sWidth - dWidth;
        // Order matters here. loadView needs dHeight, dWidth and widthSpace from the lines above,
        // and loadDefault sizes its stars from the ratio that loadView sets.
        loadView();
        loadDefault();

        // Starts in the monster layout, with category, rank, star, title, ATK and DEF shown and
        // the spell and trap type picker hidden. Unlike visibleMonster, this leaves the
        // description margin as loadView set it.
        imgCategory.setVisibility(View.VISIBLE);
        imgSelect.setVisibility(View.VISIBLE);
        imgRank.setVisibility(View.VISIBLE);
        imgStar.setVisibility(View.VISIBLE);
        txtTit.setVisibility(View.VISIBLE);
        txtAtk.setVisibility(View.VISIBLE);
        txtDef.setVisibility(View.VISIBLE);
        edName.setFocusable(true);
        imgType.setVisibility(View.GONE);
        imgSelect2.setVisibility(View.GONE);
        txttype.setVisibility(View.GONE);

        // Rebuilds the theme list from resources on every tap, pairing each icon with the name at
        // the same index, then opens the theme popup under the edit icon.
        imgEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                themeIcon = getResources().obtainTypedArray(R.array.ic_theme);

                arrNameTheme = getResources().getStringArray(R.array.name_theme);

                listTheme = new ArrayList<PopupItem>();

                for (int i = 0; i < themeIcon.length(); i++) {
                    PopupItem themeItem = new PopupItem();

                    themeItem.setImg(themeIcon.getResourceId(i, -1));
                    themeItem.setTitle(arrNameTheme[i]);
                    listTheme.add(themeItem);

                }

                clickEditTheme(listTheme);

            }
        });

        // The category icon and its selector arrow open the same popup.
        imgCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCategory();
            }
        });

        imgSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCategory();
            }
        });

        // The tag records which of the rank or star buttons was pressed last. saveData reads it to
        // decide whether the rank count or the star count is kept.
        imgRank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frRankStar.setTag("rank");
                clickRank();
            }
        });

        imgStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frRankStar.setTag("star");
                clickStar();
            }
        });

        img_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changeImgYugi();

            }
        });

        // The type icon and its arrow open the type popup. Both are visible only in the spell and
        // trap layout.
        imgType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clickType();

            }
        });

        imgSelect2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clickType();

            }
        });

        // Each call builds one input dialog for its view and makes a tap on that view show the
        // dialog.
        setSomeText(txtTit);
        setSomeText(txtContent);
        setSomeText(txtAtk);
        setSomeText(txtDef);
        setSomeText(txtYourName);
        // setData runs after the defaults and the dialogs are in place, so a Card passed in the
        // intent overrides the defaults.
        setData();
        tutorial();
    }

    /**
     * Resets the card to the default theme, category and type. The view tags hold the titles the
     * popups match to preselect a row, and all three index strings become "0". Seven star icons
     * are added right-aligned; with ratio 1000 each is 54000 / 818 = 66 by 48000 / 813 = 59
     * pixels.
     */
    public void loadDefault() {
        Glide.with(this).load(R.drawable.normal)
                .into(imgBackground);
        imgEdit.setTag("Normal");
        imgCategory.setImageResource(R.drawable.light);
        imgSelect.setTag("Light");
        imgType.setImageResource(R.drawable.continuous);
        imgSelect2.setTag("Continuous");
        theme_type = "monster";
        frRankStar.setTag("");
        theme_img = "0";
        category_img = "0";
        type_img = "0";
        lnContainStar.removeAllViews();
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) lnContainStar
                .getLayoutParams();
        param.gravity = Gravity.RIGHT;
        lnContainStar.setLayoutParams(param);

        for (int i = 0; i < 7; i++) {
            ImageView img = new ImageView(getApplicationContext());
            img.setImageResource(R.drawable.star);
            setParamWidthHeight(img, ratio * 54 / 818, ratio * 48 / 813);
            lnContainStar.addView(img);
        }
    }

    /**
     * Shows the guided tour only while the preference flag is unset. The flag is written as soon
     * as the first step appears, so leaving the tour halfway still marks it as seen. commit writes
     * the preference synchronously.
     */
    public void tutorial() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean tutorial = prefs.getBoolean("tutorial", false);
        if (!tutorial) {
            mShowcaseView = new ShowcaseView.Builder(MainActivity.this)
                    .setTarget(new ViewTarget(imgEdit))
                    .withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseViewTheme)
                    .setOnClickListener(getShowcaseClick()).build();
            mShowcaseView.setContentTitle("CHANGE TYPE");
            mShowcaseView.setContentText("Click to choose card type!");
            mShowcaseView.setBlocksTouches(true);
            mShowcaseView.setButtonText("NEXT");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("tutorial", true);
            editor.commit();
        }
    }

    /**
     * Each button tap advances one step. With mState 0 to 3 the highlight moves to the name field,
     * the picture button, the ATK text and the Save button, and the last of these relabels the
     * button FINISH. At mState 4 or more the view hides. mState keeps growing afterwards, so
     * drawer item 3 resets it to 0 before replaying the tour.
     */
    View.OnClickListener getShowcaseClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (mState) {
                    case 0:
                        mShowcaseView.setShowcase(new ViewTarget(edName), true);
                        mShowcaseView.setContentTitle("CARD NAME");
                        mShowcaseView.setContentText("Click to edit card name !!");
                        break;
                    case 1:
                        mShowcaseView.setShowcase(new ViewTarget(img_gallery), true);
                        mShowcaseView.setContentTitle("CARD IMAGE");
                        mShowcaseView.setContentText("Click to choose your card image !! Drag image to move, pinch image to zoom in or zoom out !!!");
                        break;
                    case 2:
                        mShowcaseView.setShowcase(new ViewTarget(txtAtk), true);
                        mShowcaseView.setContentTitle("CARD ATTRIBUTES");
                        mShowcaseView.setContentText("Click on card title, description, ATK, DEF to edit !!");
                        break;
                    case 3:
                        mShowcaseView.setShowcase(new ViewTarget(R.id.btnSave, MainActivity.this), true);
                        mShowcaseView.setContentTitle("SAVE CARD");
                        mShowcaseView.setContentText("Click SAVE button to save your image to gallery !!");
                        mShowcaseView.setButtonText("FINISH");
                        break;

                    default:
                        mShowcaseView.hide();
                        break;
                }
                mState++;

            }
        };
    }

    /**
     * Loads the banner from the layout and an interstitial, each with its own request, using the
     * unit id from resources for the interstitial. The interstitial is only loaded here and is
     * exposed through the public mInterstitialAd field.
     */
    private void loadAds() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0A6C5EA5B1B1E927890832D007536401")
                .build();
        mAdView.loadAd(adRequest);
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("0A6C5EA5B1B1E927890832D007536401")
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(request);


    }

    /**
     * Loads the Card passed as the serializable extra "card". Without that extra the defaults
     * stay.
     */
    private void setData() {
        if (getIntent().getSerializableExtra("card") != null) {
            Card card = (Card) getIntent().getSerializableExtra("card");
            loadData(card);
        }


    }

    public void onClickMoreApp(View view) {
        Fragment fragment = new MoreAppFragment();
        display(fragment, "MORE_APPS");
        setLeftActionIcon(R.drawable.ic_back);
    }

    /**
     * Replaces whatever fragment sits in the container and records the transaction on the back
     * stack under Tag, so popping it restores the previous container content.
     */
    public void display(Fragment fragment, String Tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(Tag);
        ft.commit();
    }

    /**
     * Opens the showcase fragment at most once. If the tracked fragment is something else, the top
     * back stack entry is popped first. If a ShowcaseFragment is already added, both checks fail
     * and nothing happens. Unlike display, this adds on top of the container instead of replacing
     * it, and it stores the new fragment in the field.
     */
    public void onClickShowcase(View view) {

        if (fragment != null && !(fragment.isAdded() && fragment.getClass().getSimpleName().equals("ShowcaseFragment"))) {

            fm.popBackStack();

        }
        if (fragment == null || !(fragment.isAdded() && fragment.getClass().getSimpleName().equals("ShowcaseFragment"))) {
            FragmentTransaction ft = fm.beginTransaction();
            fragment = new ShowcaseFragment();
            ft.add(R.id.container, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
            setLeftActionIcon(R.drawable.ic_back);
        }

    }

    public void onClickHelp(View view) {
        setLeftActionIcon(R.drawable.ic_back);
        Fragment fragment = new HelpFragment();
        display(fragment, "HELP");
    }

    /**
     * Asks for confirmation first because loadData overwrites every part of the current card.
     */
    public void onClickExample(View view) {
        new AlertDialog.Builder(this).setTitle("Confirm")
                .setMessage("Do you want to load an example card? You current card will be overwritten !!")
                .setCancelable(true)
                .setPositiveButton("Continue",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                loadExampleCard();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Reads only the first line of example.json, so the whole JSON array must sit on that line.
     * The number of examples to cycle through comes from remote config; if example_number is unset
     * or not a number, example_config stays 0 and nothing loads. With example_config 3, successive
     * calls load cards 0, 1 and 2, then wrap back to 0.
     */
    public void loadExampleCard() {
        String jsonCard = "";

        try {
            InputStream json = getAssets().open("example.json");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(json, "UTF-8"));

            jsonCard = in.readLine();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        Type collectionType = new TypeToken<Collection<Card>>() {
        }.getType();

        Gson gson = new Gson();
        List<Card> cardItems = gson.fromJson(jsonCard, collectionType);
        List<Card> cards = new ArrayList<Card>(cardItems);

        int example_config = 0;

        try {
            example_config = Integer.parseInt(example_number);
        } catch (Exception e) {

        }

        // The remote example count must not exceed the number of cards in the file, because
        // cards.get is called with indexes up to example_config minus 1.
        if (exampleCount < example_config) {
            loadData(cards.get(exampleCount));

            exampleCount++;

            if (exampleCount == example_config)
                exampleCount = 0;
        }
    }

    /**
     * Rebuilds the screen from a Card. Theme, category and type are index strings into resource
     * arrays, and an empty string leaves that part of the card as it is. The XYZ theme gets white
     * name and author text; any other theme gets black.
     */
    public void loadData(Card card) {

        if (!card.getTheme().equals("")) {
            TypedArray theme = getResources().obtainTypedArray(
                    R.array.img_theme);

            String[] themeName = getResources().getStringArray(R.array.name_theme);

            Glide.with(this).load(theme.getResourceId(Integer.parseInt(card.getTheme()), -1)).crossFade()
                    .into(imgBackground);
            theme_img = card.getTheme();

            if (themeName[Integer.parseInt(card.getTheme())].equals("XYZ")) {
                edName.setTextColor(Color.WHITE);
                txtYourName.setTextColor(Color.WHITE);
            } else {
                edName.setTextColor(Color.BLACK);
                txtYourName.setTextColor(Color.BLACK);
            }
        }

        // theme_type must be restored along with the layout, because saving and clickEditTheme
        // choose the monster or spell and trap layout from it.
        if (!card.getTheme_type().equals("")) {
            if (card.getTheme_type().equals("monster")) {
                visibleMonster();
                theme_type = "monster";
            } else {
                visibleSpellTrap();
                theme_type = "spell_trap";
            }


        }
        edName.setText(card.getCard_name().toUpperCase());

        if (!card.getCard_category().equals("")) {
            TypedArray category = getResources().obtainTypedArray(
                    R.array.ic_category);
            Glide.with(this).load(category.getResourceId(Integer.parseInt(card.getCard_category()), -1)).crossFade()
                    .into(imgCategory);
            category_img = card.getCard_category();
        }
        // Rank icons are left-aligned and star icons right-aligned in the same container. If a
        // Card has both counts non-zero, the star block runs second and clears the rank icons, so
        // stars show while numRank still holds the rank.
        if (card.getRank() != 0) {
            lnContainStar.removeAllViews();
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) lnContainStar
                    .getLayoutParams();
            param.gravity = Gravity.LEFT;
            lnContainStar.setLayoutParams(param);
            for (int i = 0; i < card.getRank(); i++) {
                ImageView img = new ImageView(getApplicationContext());
                img.setImageResource(R.drawable.rank);
                setParamWidthHeight(img, ratio * 53 / 818, ratio * 48 / 813);
                lnContainStar.addView(img);
            }
            numRank = card.getRank();
        }
        if (card.getStar() != 0) {
            lnContainStar.removeAllViews();
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) lnContainStar
                    .getLayoutParams();
            param.gravity = Gravity.RIGHT;
            lnContainStar.setLayoutParams(param);
            for (int i = 0; i < card.getStar(); i++) {
                ImageView img = new ImageView(getApplicationContext());
                img.setImageResource(R.drawable.star);
                setParamWidthHeight(img, ratio * 53 / 818, ratio * 48 / 813);
                lnContainStar.addView(img);
            }
            numStar = card.getStar();
        }

        if (!card.getCard_type().equals("")) {
            TypedArray type = getResources().obtainTypedArray(R.array.ic_type);
            Glide.with(this).load(type.getResourceId(Integer.parseInt(card.getCard_type()), -1)).crossFade()
                    .into(imgType);
            type_img = card.getCard_type();
        }
        txtTit.setText(card.getCard_tit());
        txtContent.setText(card.getCard_desc());
        txtAtk.setText(card.getAtk());
        txtDef.setText(card.getDef());

        // The picture path is tried in order. An existing file is decoded from disk, and an empty
        // path shows the loading placeholder. Anything else goes to getBitmapFromAssets, which
        // tries the assets folder and then the network.
        File imgFile = new File(card.getCard_img());

        imgCardPath = card.getCard_img();

        if (imgFile.exists()) {
            loadYugiImage(imgYugi, loadBitmap(imgCardPath));
        } else if (imgCardPath == null || imgCardPath.equals("")) {
            imgYugi.setImageResource(R.drawable.loading1);
        } else {
            if (getBitmapFromAssets(imgCardPath) != null)
                loadYugiImage(imgYugi, getBitmapFromAssets(imgCardPath));
        }
        txtYourName.setText(card.getYour_name());
    }
    /**
     * When the asset can't be opened, fileName is treated as a URL. AsyncTask.get() waits for the
     * download to finish, so the calling thread is held until then. Returns null when both sources
     * fail or when decoding yields nothing.
     */
    public Bitmap getBitmapFromAssets(String fileName) {
        AssetManager assetManager = getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(fileName);
            try {
                bitmap = BitmapFactory.decodeStream(istr);
            } finally {
                istr.close();
            }
        } catch (IOException e) {
            try {
                bitmap = new AsyncGettingBitmapFromUrl().execute(fileName).get();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
        }

        return bitmap;

    }
    /**
     * Opens an HTTP connection, decodes the body as a bitmap and disconnects in finally whenever a
     * connection was opened. Any IOException yields null, and decodeStream also returns null for a
     * body that isn't an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Runs getBitmapFromURL off the UI thread. getBitmapFromAssets reads the result through get(),
     * and onPostExecute only prints it.
     */
    private class AsyncGettingBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            System.out.println("doInBackground");

            return MainActivity.getBitmapFromURL(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            System.out.println("bitmap" + bitmap);

        }

    }


    /**
     * Returns true when the back stack is empty or when none of the fragments the manager lists is
     * visible, meaning the editor itself is on screen. The share menu item only saves in that
     * case.
     */
    boolean checkAfterSave() {
        boolean check = true;
        int count = 0;

        if (fm.getBackStackEntryCount() > 0) {


            for (Fragment fragment : fm.getFragments()) {

                if (fragment != null && fragment.isVisible()) {
                    count++;
                }

            }
            if (count == 0) {
                check = true;

            } else {
                check = false;
            }
        }

        return check;
    }

    /**
     * Runs only when no fragment is on the back stack. Once storage permission is confirmed, the
     * editing controls are hidden so the snapshot shows just the card, and then the frame and the
     * picture are captured from their drawing caches. The helper goes into mPermissionHelpers so
     * the permission result can reach it.
     */
    public void onClickSave(final View view) {
        if (fm.getBackStackEntryCount() == 0) {
            PermissionHelper permissionHelper = PermissionHelper.permissionHelper(PermissionType.STORAGE, this, new PermissionHelper.PermissionAffirmativeCallback() {
                @Override
                public void onPermissionConfirmed() {
                    hideControl();

                    frame_card.buildDrawingCache();
                    imgYugi.buildDrawingCache();

                    // Both bitmaps are copied before any dialog opens, so restoring the controls
                    // further down does not change what is later saved from bmp.
                    final Bitmap bmp = Bitmap.createBitmap(frame_card.getDrawingCache());

                    Bitmap bmYugi = Bitmap.createBitmap(imgYugi.getDrawingCache());

                    // The picture is also written as a separate file and its path becomes
                    // imgCardPath, so the stored Card can reload it from disk.
                    imgCardPath = SaveToStorageUtil.save(bmYugi, "yugi", MainActivity.this);

                    // Only the Save button asks for a file name. Any other view, such as the
                    // id-less View from the share menu item, saves straight away under the default
                    // name and shares the saved file.
                    if (view.getId() == R.id.btnSave) {
                        View textEntryView = LayoutInflater.from(getBaseContext())
                                .inflate(R.layout.layout_dialog, null);

                        final EditText input = (EditText) textEntryView.findViewById(R.id.edValue);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                        if (textEntryView.getParent() != null) {
                            ((ViewGroup) textEntryView.getParent()).removeView(textEntryView);
                        }
                        final Dialog dialog = builder
                                .setView(textEntryView)
                                .setNegativeButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface,
                                                                int i) {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        MainActivity.this);

                                                saveSuccess(input, builder, bmp);

                                            }
                                        })
                                .setPositiveButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface,
                                                                int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).setTitle("File name").create();
                        dialog.show();

                    } else {

                        savedImagePath = SaveToStorageUtil.save(bmp, MainActivity.this);

                        Log.e("EEE", imgCardPath);

                        ImageScannerAdapter imageScannerAdapter = new ImageScannerAdapter(
                                getBaseContext());

                        imageScannerAdapter.scanImage(savedImagePath);


                        saveData();

                        Share();

                    }
                    // hideControl also hid the selector icons, but showControl restores only the
                    // name field, edit icon and gallery icon. The layout call for the current card
                    // kind brings back the remaining selectors, so it has to run first.
                    if (theme_type.equals("spell_trap"))
                        visibleSpellTrap();
                    else
                        visibleMonster();

                    showControl();

                }
            });
            mPermissionHelpers.add(permissionHelper);


        }

    }

    /**
     * Runs from the OK button of the file-name dialog. A blank name falls back to the overload of
     * SaveToStorageUtil.save that takes no name. The file is passed to the media scanner, a Card
     * is appended to the stored list, and a result dialog offers upload, open, share or cancel,
     * each of which dismisses it.
     */
    private void saveSuccess(EditText input, AlertDialog.Builder builder, Bitmap bmp) {

        if (!input.getText().toString().trim().equals("")) {
            String styledText = input.getText().toString();

            savedImagePath = SaveToStorageUtil.save(bmp, styledText, MainActivity.this);

        } else {

            savedImagePath = SaveToStorageUtil.save(bmp, MainActivity.this);

        }

        final ImageScannerAdapter imageScannerAdapter = new ImageScannerAdapter(
                getBaseContext());

        imageScannerAdapter.scanImage(savedImagePath);

        final Card card = saveData();

        View textEntryView = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.dialog_save_picture, null);

        final Dialog dialog = builder.setView(textEntryView).create();
        // A ColorDrawable built with no color is transparent, so only the inflated layout shows as
        // the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        TextView title = (TextView) textEntryView.findViewById(R.id.title);
        title.setText(getString(R.string.dialog_save_title));

        TextView message = (TextView) textEntryView.findViewById(R.id.message);

        Log.e("EEE", savedImagePath);

        message.setText(getString(R.string.dialog_save_message)
                + savedImagePath);

        dialog.show();

        Button btn_upload = (Button) textEntryView
                .findViewById(R.id.btn_upload);

        Button btn_share = (Button) textEntryView
                .findViewById(R.id.btn_share);

        Button btn_open = (Button) textEntryView
                .findViewById(R.id.btn_open);

        Button btn_cancel = (Button) textEntryView
                .findViewById(R.id.btn_cancel);

        btn_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UploadImageTask uploadImageTask = new UploadImageTask();

                uploadImageTask.uploadCard(MainActivity.this, card);
            }
        });

        btn_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // gotoImage uses the Uri the scanner adapter holds for the file it scanned above.
                gotoImage(imageScannerAdapter);
                dialog.dismiss();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Share();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the scanned image in any activity that can view images, using the content Uri from the
     * scanner adapter.
     */
    public void gotoImage(ImageScannerAdapter imageScannerAdapter) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(imageScannerAdapter.getUri(), "image/*");
        startActivity(intent);
    }

    /**
     * Sends the last saved card image as a PNG stream through the system chooser. savedImagePath
     * must point at a file, and each caller saves just before calling this.
     */
    public void Share() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        share.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(savedImagePath)));

        startActivity(Intent.createChooser(share, "Share Card"));
    }

    /**
     * Builds a Card from the current fields and views, appends it to the list read from
     * SharedPreference, and writes the whole list back. Nothing is deduplicated, so saving the
     * same card twice stores two entries. The JSON of the single card is only logged.
     */
    public Card saveData() {
        Card card = new Card();
        card.setTheme(theme_img);
        card.setTheme_type(theme_type);
        card.setCard_name(edName.getText().toString().trim().toUpperCase());
        card.setCard_category(category_img);

        // Only one of the two counts is kept. Tag "star" drops the rank, and any other tag drops
        // the star count, including the "" set by loadDefault and the "rank" set by the rank
        // button.
        if (frRankStar.getTag().equals("star")) {
            numRank = 0;
        } else
            numStar = 0;

        card.setRank(numRank);
        card.setStar(numStar);
        card.setCard_img(imgCardPath);
        card.setCard_tit(txtTit.getText().toString());
        card.setCard_desc(txtContent.getText().toString());
        card.setAtk(txtAtk.getText().toString());
        card.setDef(txtDef.getText().toString());
        card.setCard_type(type_img);
        card.setCard_path(savedImagePath);

        if (txtYourName.getText() != null) {
            card.setYour_name(txtYourName.getText().toString());
        } else
            card.setYour_name("ANONYMOUS");

        cardList = new ArrayList<Card>();

        List<Card> allCard = sharedPreference.getCard(MainActivity.this);
        if (allCard != null) {
            cardList.addAll(allCard);
        }

        cardList.add(card);

        Gson gson = new Gson();
        String json = gson.toJson(card);
        Log.e("--------->", json);
        sharedPreference.saveCard(this, cardList);

        return card;
    }

    /**
     * Keeps the name field's background so showControl can restore it, then clears the background
     * and hides every selector icon, so the card looks as it will in the saved image.
     */
    public void hideControl() {
        bgEditext = edName.getBackground();
        edName.setBackgroundDrawable(new ColorDrawable());
        edName.setFocusable(false);
        imgSelect.setVisibility(View.GONE);
        imgRank.setVisibility(View.GONE);
        imgStar.setVisibility(View.GONE);
        imgSelect2.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);
        img_gallery.setVisibility(View.GONE);
    }

    /**
     * Restores only the name field and the edit and gallery icons. The rank, star, category and
     * type selectors come back through visibleMonster or visibleSpellTrap.
     */
    public void showControl() {
        edName.setBackgroundDrawable(bgEditext);
        edName.setFocusableInTouchMode(true);
        edName.setFocusable(true);
        imgEdit.setVisibility(View.VISIBLE);
        img_gallery.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the spell and trap type list as a drop-down under the type icon, marking the row whose
     * title matches imgSelect2's tag. Picking a row stores its position in type_img, sets the icon
     * from the same index of ic_type, and sets the tag to the row's title. The saved index and the
     * next preselection both follow the pick.
     */
    public void clickType() {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        View view = View.inflate(getBaseContext(), R.layout.popup_window_list,
                null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        popupWindow.setContentView(view);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(imgType);

        TypedArray typeIcon = getResources()
                .obtainTypedArray(R.array.ic_type);

        String[] arrName = getResources().getStringArray(R.array.name_type);

        List<PopupItem> listType = new ArrayList<PopupItem>();

        for (int i = 0; i < typeIcon.length(); i++) {
            PopupItem item = new PopupItem();

            item.setImg(typeIcon.getResourceId(i, -1));
            item.setTitle(arrName[i]);
            listType.add(item);

        }

        PopupWindowAdapter adapter = new PopupWindowAdapter(MainActivity.this,
                listType, imgType, popupWindow);

        for (int i = 0; i < listType.size(); i++) {
            if (imgSelect2.getTag().equals(listType.get(i).getTitle())) {
                adapter.setEnablePosition(i);
            }
        }

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                type = (PopupItem) parent.getItemAtPosition(position);
                type_img = position + "";
                TypedArray img = getResources().obtainTypedArray(
                        R.array.ic_type);
                imgType.setImageResource(img.getResourceId(position, -1));

                imgSelect2.setTag(type.getTitle());

                popupWindow.dismiss();

            }

        });

    }

    /**
     * Offers the counts 1 to 12 and redraws the container with that many star icons,
     * right-aligned. For example, picking 4 with ratio 1000 adds four 66 by 59 pixel icons and
     * sets numStar to 4. numRank is left as it was and is dropped only when saveData sees the star
     * tag.
     */
    private void clickStar() {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        View view = View.inflate(getBaseContext(), R.layout.layout_item, null);
        final ListView lvStar = (ListView) view.findViewById(R.id.lv);

        popupWindow.setContentView(view);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(imgStar);

        final List<String> listNumStar = getListStar();
        ItemAdapter itemsAdapter = new ItemAdapter(MainActivity.this, listNumStar);
        lvStar.setAdapter(itemsAdapter);

        lvStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                numStar = Integer.parseInt(listNumStar.get(position));
                lnContainStar.removeAllViews();

                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) lnContainStar
                        .getLayoutParams();
                param.gravity = Gravity.RIGHT;
                lnContainStar.setLayoutParams(param);
                for (int i = 0; i < numStar; i++) {
                    ImageView img = new ImageView(getApplicationContext());
                    img.setImageResource(R.drawable.star);
                    setParamWidthHeight(img, ratio * 54 / 818, ratio * 48 / 813);
                    lnContainStar.addView(img);
                    popupWindow.dismiss();

                }

            }

        });

    }

    /**
     * Uses the same list as clickStar, but sets numRank and draws rank icons left-aligned,
     * matching how loadData lays out a rank.
     */
    private void clickRank() {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        View view = View.inflate(getBaseContext(), R.layout.layout_item, null);
        final ListView lvRank = (ListView) view.findViewById(R.id.lv);

        popupWindow.setContentView(view);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(imgRank);

        final List<String> listNumStar = getListStar();
        ItemAdapter itemsAdapter = new ItemAdapter(MainActivity.this, listNumStar);
        lvRank.setAdapter(itemsAdapter);

        lvRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                numRank = Integer.parseInt(listNumStar.get(position));
                lnContainStar.removeAllViews();
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) lnContainStar
                        .getLayoutParams();
                param.gravity = Gravity.LEFT;
                lnContainStar.setLayoutParams(param);
                for (int i = 0; i < numRank; i++) {
                    ImageView img = new ImageView(getApplicationContext());
                    img.setImageResource(R.drawable.rank);
                    setParamWidthHeight(img, ratio * 54 / 818, ratio * 48 / 813);
                    lnContainStar.addView(img);
                    popupWindow.dismiss();

                }

            }

        });
    }

    /**
     * Returns the strings "1" to "12", the choices shared by the rank and star popups. The click
     * handlers parse them back to int.
     */
    public List<String> getListStar() {
        List<String> list = new ArrayList<String>();

        for (int i = 1; i <= 12; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * Switches to the spell and trap layout: monster-only controls and texts are hidden and the
     * type picker is shown. The description's bottom margin rises from 57 to 69 parts of 390 of
     * ratio, for example from 146 to 176 pixels when ratio is 1000.
     */
    public void visibleSpellTrap() {
        imgCategory.setVisibility(View.GONE);
        imgSelect.setVisibility(View.GONE);
        imgRank.setVisibility(View.GONE);
        imgStar.setVisibility(View.GONE);
        txtTit.setVisibility(View.GONE);
        txtAtk.setVisibility(View.GONE);
        txtDef.setVisibility(View.GONE);
        frRankStar.setVisibility(View.GONE);
        imgType.setVisibility(View.VISIBLE);
        imgSelect2.setVisibility(View.VISIBLE);
        txttype.setVisibility(View.VISIBLE);
        setParamMargin(txtContent, 0, (ratio * 69) / 390, (ratio * 3) / 35, 0);
    }

    /**
     * Reverses visibleSpellTrap and puts the description's bottom margin back to the value
     * loadView uses.
     */
    public void visibleMonster() {
        imgCategory.setVisibility(View.VISIBLE);
        imgSelect.setVisibility(View.VISIBLE);
        imgRank.setVisibility(View.VISIBLE);
        imgStar.setVisibility(View.VISIBLE);
        txtTit.setVisibility(View.VISIBLE);
        txtAtk.setVisibility(View.VISIBLE);
        txtDef.setVisibility(View.VISIBLE);
        frRankStar.setVisibility(View.VISIBLE);
        imgType.setVisibility(View.GONE);
        imgSelect2.setVisibility(View.GONE);
        txttype.setVisibility(View.GONE);
        setParamMargin(txtContent, 0, (ratio * 57) / 390, (ratio * 3) / 35, 0);
    }

    /**
     * Shows the theme list under the edit icon, preselecting the row whose title equals imgEdit's
     * tag, after refreshing the layout for the current theme_type. A pick sets the background from
     * img_theme at the same position, so ic_theme, name_theme and img_theme must list themes in
     * the same order. The titles Spell and Trap switch to the spell and trap layout and any other
     * title to monster; XYZ also turns the name and author text white.
     */
    private void clickEditTheme(final List<PopupItem> listTheme) {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        View view = View.inflate(getBaseContext(), R.layout.popup_window_list,
                null);
        final ListView lvTheme = (ListView) view.findViewById(R.id.lv);

        popupWindow.setContentView(view);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(imgEdit);

        PopupWindowAdapter themeAdapter = new PopupWindowAdapter(
                MainActivity.this, listTheme, imgBackground, popupWindow);

        for (int i = 0; i < listTheme.size(); i++) {
            if (imgEdit.getTag().equals(listTheme.get(i).getTitle())) {
                themeAdapter.setEnablePosition(i);
            }
        }

        if (theme_type.equals("monster"))
            visibleMonster();
        else
            visibleSpellTrap();

        lvTheme.setAdapter(themeAdapter);

        lvTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                theme = (PopupItem) parent.getItemAtPosition(position);
                theme_img = position + "";
                TypedArray img = getResources().obtainTypedArray(
                        R.array.img_theme);
                imgBackground.setImageResource(img.getResourceId(position, -1));
                imgEdit.setTag(theme.getTitle());

                if (theme.getTitle().equals("Spell")
                        || theme.getTitle().equals("Trap")) {
                    visibleSpellTrap();
                    theme_type = "spell_trap";

                } else {
                    theme_type = "monster";
                    visibleMonster();
                }

                if (theme.getTitle().equals("XYZ")) {
                    edName.setTextColor(Color.WHITE);
                    txtYourName.setTextColor(Color.WHITE);
                } else {
                    edName.setTextColor(Color.BLACK);
                    txtYourName.setTextColor(Color.BLACK);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Works like clickType for the category icon: the picked position goes to category_img, and
     * the row's title goes to imgSelect's tag for the next preselection.
     */
    private void clickCategory() {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        View view = View.inflate(getBaseContext(), R.layout.popup_window_list,
                null);
        final ListView lvCategory = (ListView) view.findViewById(R.id.lv);

        popupWindow.setContentView(view);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(imgSelect);
        TypedArray categoryIcon = getResources().obtainTypedArray(
                R.array.ic_category);

        String[] arrName = getResources().getStringArray(R.array.name_category);

        List<PopupItem> listCategory = new ArrayList<PopupItem>();

        for (int i = 0; i < categoryIcon.length(); i++) {
            PopupItem item = new PopupItem();

            item.setImg(categoryIcon.getResourceId(i, -1));
            item.setTitle(arrName[i]);
            listCategory.add(item);

        }

        PopupWindowAdapter adapter = new PopupWindowAdapter(this,
                listCategory, imgCategory, popupWindow);

        for (int i = 0; i < listCategory.size(); i++) {
            if (imgSelect.getTag().equals(listCategory.get(i).getTitle())) {
                adapter.setEnablePosition(i);
            }

        }

        lvCategory.setAdapter(adapter);

        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                category = (PopupItem) parent.getItemAtPosition(position);

                category_img = position + "";
                TypedArray img = getResources().obtainTypedArray(
                        R.array.ic_category);
                imgCategory.setImageResource(img.getResourceId(position, -1));
                imgSelect.setTag(category.getTitle());
                popupWindow.dismiss();

            }

        });
    }

    /**
     * Sizes the card frame to dWidth by dHeight and scales every overlay from ratio, which is
     * scale times dWidth. Sizes mostly use ratio times n over 813, margins use other fractions,
     * and integer arithmetic truncates each result. With ratio 1000, the category icon is 94
     * pixels square, the picture is 774 square, and the name field is 738 by 159. Pixel text sizes
     * pass through Convert.convertPixelsToDp before setTextSize.
     */
    public void loadView() {

        ratio = (int) (scale * dWidth);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame_card
                .getLayoutParams();
        params.height = dHeight;
        params.width = dWidth;
        frame_card.setLayoutParams(params);

        setParamWidthHeight(imgCategory, ratio * 77 / 813, ratio * 77 / 813);
        setParamMargin(imgCategory, (ratio * 28) / 390, 0, (ratio * 198) / 235,
                0);
        setParamWidthHeight(imgSelect, ratio * 40 / 813, ratio * 40 / 813);
        setParamMargin(imgSelect, (ratio * 30) / 1185, 0, (ratio * 25) / 29, 0);

        // The edit and rank icons are centred on x = widthSpace / 2, and the star icon is centred
        // dWidth further right. With widthSpace 80, dWidth 1000 and an 86 pixel icon, the left
        // margins come out as 40 - 43 = -3 and 40 + 1000 - 43 = 997.
        int widthEdit = (ratio * 70) / 813;
        int marginLeft = widthSpace / 2 - (widthEdit / 2);
        setParamWidthHeight(imgEdit, widthEdit, ratio * 70 / 813);
        setParamMargin(imgEdit, (ratio * 8) / 390, 0, marginLeft, 0);

        int widthRank = (ratio * 70) / 813;
        int marginLeftRank = widthSpace / 2 - (widthRank / 2);
        setParamWidthHeight(imgRank, widthRank, ratio * 70 / 813);
        setParamMargin(imgRank, (ratio * 80) / 390, 0, marginLeftRank, 0);

        int widthStar = (ratio * 70) / 813;
        int marginLeftStar = widthSpace / 2 + dWidth - (widthStar / 2);
        setParamWidthHeight(imgStar, widthStar, ratio * 70 / 813);
        setParamMargin(imgStar, (ratio * 80) / 390, 0, marginLeftStar, 0);

        int widthTxtName = (ratio * 600) / 813;
        setParamWidthHeight(edName, widthTxtName, ratio * 130 / 813);

        setParamMargin(edName, (ratio * 15) / 390, 0, (ratio * 2) / 30, 0);
        edName.setTextSize(Convert.convertPixelsToDp((ratio * 50 / 813)));
        // AllCaps turns typed name text into upper case. loadData and saveData also upper-case the
        // name themselves.
        edName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        int widthImgYugi = (ratio * 630) / 813;
        setParamWidthHeight(imgYugi, widthImgYugi, ratio * 630 / 813);
        setParamMargin(imgYugi, (ratio * 101) / 390, 0, (ratio * 4) / 35, 0);

        int widthTxtTit = (ratio * 630) / 813;
        setParamWidthHeight(txtTit, widthTxtTit, ratio * 80 / 813);
        setParamMargin(txtTit, 0, (ratio * 105) / 390, (ratio * 3) / 35, 0);
        txtTit.setTextSize(Convert.convertPixelsToDp((ratio * 30 / 813)));
        int widthtxtContent = (ratio * 670) / 813;
        setParamWidthHeight(txtContent, widthtxtContent, ratio * 145 / 813);
        setParamMargin(txtContent, 0, (ratio * 57) / 390, (ratio * 3) / 35, 0);
        txtContent.setTextSize(Convert.convertPixelsToDp((ratio * 30 / 813)));

        int widthTxtAtk = (ratio * 100) / 813;
        setParamWidthHeight(txtAtk, widthTxtAtk, ratio * 60 / 813);
        setParamMargin(txtAtk, 0, (ratio * 27) / 440, 0, ratio / 4);

        txtAtk.setTextSize(Convert.convertPixelsToDp((ratio * 31 / 813)));

        setParamWidthHeight(txtDef, widthTxtAtk, ratio * 60 / 813);
        setParamMargin(txtDef, 0, (ratio * 27) / 440, 0, ((ratio * 2) / 40));
        txtDef.setTextSize(Convert.convertPixelsToDp((ratio * 31 / 813)));

        int widthTxtType = (ratio * 350) / 813;
        setParamWidthHeight(txttype, widthTxtType, ratio * 60 / 813);
        setParamMargin(txttype, (ratio * 70) / 390, 0, 0, ratio / 20);
        txttype.setTextSize(Convert.convertPixelsToDp((ratio * 40 / 813)));

        int widthImgType = (ratio * 40) / 813;
        setParamWidthHeight(imgType, widthImgType, ratio * 40 / 813);
        setParamMargin(imgType, (ratio * 72) / 390, 0, 0, ((ratio * 7) / 55));
        setParamWidthHeight(imgSelect2, ratio * 30 / 813, ratio * 30 / 813);
        setParamMargin(imgSelect2, (ratio * 58) / 390, 0, 0, ((ratio * 7) / 52));

        int widthLnStar = (ratio * 640) / 813;
        setParamWidthHeight(frRankStar, widthLnStar, ratio * 55 / 813);
        setParamMargin(frRankStar, (ratio * 70) / 390, 0, (ratio * 5) / 45, 0);

        setParamWidthHeight(img_gallery, ratio * 60 / 813, ratio * 60 / 813);
        setParamMargin(img_gallery, (ratio * 360) / 390, 0, (ratio * 2) / 30,
                0);

        setParamWidthHeight(txtYourName, ratio * 350 / 813, ratio * 35 / 813);
        setParamMargin(txtYourName, 0, (ratio * 14) / 440, 0, (ratio * 55) / 813);
        txtYourName.setTextSize(Convert.convertPixelsToDp((ratio * 24 / 813)));

    }

    /**
     * Builds one reusable input dialog for a card text view and shows it on each tap of that view.
     * OK with non-blank text writes the text back: the title is upper-cased and wrapped in square
     * brackets, the author name is upper-cased, and the others are kept as typed. OK with blank
     * text clears the view.
     */
    public void setSomeText(final TextView thisTextView) {

        View textEntryView = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.layout_dialog, null);

        final EditText input = (EditText) textEntryView.findViewById(R.id.edValue);

        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        if (textEntryView.getParent() != null) {
            ((ViewGroup) textEntryView.getParent()).removeView(textEntryView);
        }

        final Dialog dialog = builder
                .setView(textEntryView)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                if (!input.getText().toString().trim().equals("")) {

                                    String styledText = input.getText()
                                            .toString();

                                    switch (thisTextView.getId()) {
                                        case R.id.txtTit:
                                            thisTextView.setText("["
                                                    + styledText.toUpperCase()
                                                    + "]");
                                            break;
                                        case R.id.txtContent:
                                            thisTextView.setText(styledText);
                                            break;
                                        case R.id.txtATK:
                                            thisTextView.setText(styledText);
                                            break;
                                        case R.id.txtDEF:
                                            thisTextView.setText(styledText);
                                            break;
                                        case R.id.txtYourName:
                                            thisTextView.setText(styledText.toUpperCase());
                                        default:
                                            break;
                                    }

                                } else {

                                    thisTextView.setText("");

                                }

                            }
                        })
                .setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
        // ATK and DEF accept up to 4 digits on a numeric keyboard and the author name up to 15
        // characters, while title and description have no limit. The txtYourName case falls
        // through to default, which only breaks.
        switch (thisTextView.getId()) {
            case R.id.txtTit:
                dialog.setTitle("Input your type card!");
                break;
            case R.id.txtContent:
                dialog.setTitle("Input your description!");
                break;
            case R.id.txtATK:
                dialog.setTitle("Input ATK!");
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        4)});
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.id.txtDEF:
                dialog.setTitle("Input DEF!");
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        4)});
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.id.txtYourName:
                dialog.setTitle("Input your name!");
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        15)});
            default:

                break;
        }
        thisTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.show();
            }
        });

    }

    /**
     * The arguments run top, bottom, left, right. If the view has no params, WRAP_CONTENT ones are
     * created. The cast needs any existing params to be FrameLayout.LayoutParams, which means the
     * view must sit in a FrameLayout.
     */
    public void setParamMargin(View view, int top, int bottom, int left,
                               int right) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
        layoutParams.rightMargin = right;
        layoutParams.leftMargin = left;

        view.setLayoutParams(layoutParams);
    }

    /**
     * Follows the same casting rule as setParamMargin. The pixel width and height replace whatever
     * size the layout file gave.
     */
    public void setParamWidthHeight(View view, int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);

    }

    /**
     * Returns the content view's top minus the top of the window's visible frame.
     */
    int getStatusHeight() { // title bar height
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return contentViewTop - statusBarHeight;
    }

    /**
     * Looks up the platform dimen navigation_bar_height. getIdentifier returns 0 when the dimen is
     * absent, and that 0 is returned as the height.
     */
    int getNavBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");

        if (id > 0) {
            id = resources.getDimensionPixelSize(id);
        }
        return id;
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, returning 0 when the theme does not
     * define it.
     */
    int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Pairs each drawer title with the icon at the same index of menuIcon. An entry without a
     * resource id yields -1.
     */
    protected List<MenuItem> getDrawerList() {
        menuitemList = new ArrayList<MenuItem>();

        for (int i = 0; i < menuTitle.length; i++) {
            MenuItem menuitem = new MenuItem();

            menuitem.setImgid(menuIcon.getResourceId(i, -1));
            menuitem.setTitle(menuTitle[i]);
            menuitemList.add(menuitem);

        }
        return menuitemList;

    }

    /**
     * Back closes the drawer first. Otherwise it clears the whole back stack in one press, and it
     * asks before exiting only on the bare editor. popBackStack is asynchronous, so the entry
     * count stays fixed during the loop and one pop is queued per entry.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {
            mDrawerLayout.closeDrawer(mLeftDrawer);
        } else if (fm.getBackStackEntryCount() > 0) {

            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }

            setLeftActionIcon(R.drawable.ic_drawer);
        } else {
            confirmExit();
        }

    }

    /**
     * Uses the framework AlertDialog: Exit finishes the activity and No cancels the dialog.
     */
    private void confirmExit() {
        new android.app.AlertDialog.Builder(this).setCancelable(true).setTitle("Confirm")
                .setMessage(R.string.message_exit)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        MainActivity.this.finish();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,
                                final int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * After storage permission is confirmed, shows a picker dialog. Both buttons set imgTarget to
     * the card picture before starting the chooser, because onImageChosen only loads an image when
     * imgTarget is imgYugi.
     */
    public void changeImgYugi() {
        PermissionHelper permissionHelper = PermissionHelper.permissionHelper(PermissionType.STORAGE, this, new PermissionHelper.PermissionAffirmativeCallback() {
            @Override
            public void onPermissionConfirmed() {
                View textEntryView = LayoutInflater.from(getBaseContext())
                        .inflate(R.layout.dialog_pick_picture, null);

                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                final Dialog dialog = builder
                        .setView(textEntryView).create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                dialog.show();
                Button goGallery = (Button) textEntryView.findViewById(R.id.goGallery);

                goGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imgTarget = imgYugi;
                        chooseImage();
                        dialog.dismiss();
                    }
                });

                Button goCamera = (Button) textEntryView.findViewById(R.id.goCamera);

                goCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imgTarget = imgYugi;
                        takePicture();
                        dialog.dismiss();
                    }
                });

            }
        });
        mPermissionHelpers.add(permissionHelper);


    }

    /**
     * Every PermissionHelper created in this class is added here and kept, so
     * onRequestPermissionsResult can forward results to it.
     */
    public List<PermissionHelper> mPermissionHelpers = new ArrayList<>();

    /**
     * Starts camera capture with chooser type 294, which onActivityResult recognises. The code
     * after choose() decodes the file at filePath, scales it to 75 percent and re-encodes it as
     * JPEG at quality 100. Any exception, including an undecodable file, is printed and ignored.
     */
    private void takePicture() {
        chooserType = 294;

        imageChooserManager = new ImageChooserManager(this, chooserType, false);

        imageChooserManager.setImageChooserListener(this);
        try {

            filePath = imageChooserManager.choose();

            final BitmapFactory.Options options = new BitmapFactory.Options();
            final Bitmap bmCamera = BitmapFactory.decodeFile(filePath, options);
            final Bitmap bmResult = Bitmap.createScaledBitmap(bmCamera, (int) (bmCamera.getWidth() * 0.75), (int) (bmCamera.getHeight() * 0.75), true);
            final OutputStream stream = new FileOutputStream(filePath);
            bmResult.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Opens the gallery picker with chooser type 291, allowing multiple selection and clearing the
     * library's old files first. onImagesChosen uses only the first image.
     */
    private void chooseImage() {
        chooserType = 291;
        imageChooserManager = new ImageChooserManager(this, chooserType, false);

        Bundle bundle = new Bundle();
        bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
        imageChooserManager.setExtras(bundle);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();

        try {
            filePath = imageChooserManager.choose();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The chooser type and media path survive recreation through onSaveInstanceState, so
     * reinitializeImageChooser can rebuild the manager.
     */
    private ImageChooserManager imageChooserManager;
    private int chooserType;
    private String filePath;

    /**
     * Decodes the file at full size with default options, and returns null when it can't be
     * decoded.
     */
    public Bitmap loadBitmap(String url) {

        File image = new File(url);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        return BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);

    }

    /**
     * The view a chosen image should fill. It is set before each chooser launch and by
     * reinitializeImageChooser.
     */
    ImageView imgTarget;

    /**
     * Posts the work to the UI thread because it touches views. The original file path becomes
     * imgCardPath, so a later save stores it in the Card.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (image != null
                        && imgTarget.getId() == R.id.imgYugi) {

                    imgCardPath = image.getFilePathOriginal();
                    loadYugiImage(imgTarget,
                            loadBitmap(image.getFilePathOriginal()));
                }

            }
        });
    }

    @Override
    public void onError(String s) {

    }

    /**
     * Uses only the first of the chosen images. A null chosenImages ends in a NullPointerException
     * that is swallowed.
     */
    @Override
    public void onImagesChosen(final ChosenImages chosenImages) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    onImageChosen(chosenImages.getImage(0));

                } catch (NullPointerException e) {

                }

            }
        });
    }

    /**
     * Replaces the picture. It drops all overlay bitmaps, sets a white base bitmap the size of
     * imgYugi's layout params, then adds the new bitmap as a draggable overlay. A null bitmap or
     * running out of memory is caught and printed, leaving the white base.
     */
    private void loadYugiImage(final ImageView iv, Bitmap bitmap) {

        try {
            imgYugi.deleteAllBitmap();

            Bitmap image = loadBitmapFromView(imgYugi);

            image.eraseColor(Color.WHITE);

            imgYugi.setImageBitmap(image);

            addBitmap(bitmap);

        } catch (NullPointerException ignored) {
            ignored.printStackTrace();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap sized from its layout params, after laying the view
     * out at the origin. The params must hold positive pixel sizes, as loadView sets for imgYugi.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width,
                v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Scales the picture to imgYugi's current height while keeping its aspect ratio; for example,
     * a 1200 by 800 image in a 774 pixel high view becomes 1161 by 774. Then the view's size and
     * margins are reapplied with the same fractions as loadView.
     */
    private void addBitmap(Bitmap sticker) {
        try {
            int width = sticker.getWidth();
            int height = sticker.getHeight();
            double d = ((double) width) / height;

            int newHeight = imgYugi.getHeight();
            int newWidth = (int) (newHeight * d);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(sticker, newWidth,
                    newHeight, true);
            DraggableBitmap stamp = new DraggableBitmap(scaledBitmap);

            imgYugi.addOverlayBitmap(stamp, 1f);
            imgYugi.invalidate();

            int widthImgYugi = (ratio * 630) / 813;
            setParamWidthHeight(imgYugi, widthImgYugi, ratio * 630 / 813);
            setParamMargin(imgYugi, (ratio * 101) / 390, 0, (ratio * 4) / 35, 0);

            takePick = false;

        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * If the activity was recreated while the chooser was open, the manager field is null and is
     * rebuilt from the saved type and path before the result is submitted. takePick records
     * whether the result came from the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 291: pick from gallery, 294: capture with camera
        if (resultCode == RESULT_OK
                && (requestCode == 291 || requestCode == 294)) {
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }

            if (requestCode == 291) {
                takePick = false;

                imageChooserManager.submit(requestCode, data);

            } else if (requestCode == 294) {
                takePick = true;

                imageChooserManager.submit(requestCode, data);

            }
        }
    }

    /**
     * Saves the chooser type and media path, which onRestoreInstanceState puts back before
     * onActivityResult can need them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        chooserType = savedInstanceState.getInt("chooser_type");
        filePath = savedInstanceState.getString("media_path");
    }

    private void reinitializeImageChooser() {
        // The chooser is only ever opened for the card picture.
        imgTarget = imgYugi;
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
        imageChooserManager.setExtras(bundle);
        imageChooserManager.setImageChooserListener(this);
        // reinitialize gets the media path saved before recreation.
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to every helper this activity registered. This class only adds to the list
        // and never removes from it.
        for (PermissionHelper helper : mPermissionHelpers) {
            helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Handles drawer actions by position, which must match the order of nav_drawer_items. Position
     * 0 restarts this activity with no card extra, 1 adds OpenFragment unless one is already
     * shown, 2 opens the market details page for this package, 3 replays the tutorial, and 4 shows
     * help. The drawer closes whichever is chosen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentTransaction ft = fm.beginTransaction();

        switch (position) {
            case 0:
                finish();

                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                break;

            case 1:
                if (fragment != null && !(fragment.isAdded() && fragment.getClass().getSimpleName().equals("OpenFragment"))) {
                    fm.popBackStack();
                }

                if (fragment == null || !(fragment.isAdded() && fragment.getClass().getSimpleName().equals("OpenFragment"))) {
                    fragment = new OpenFragment();
                    ft.add(R.id.container, fragment);
                    ft.addToBackStack(fragment.getClass().getName());
                    ft.commit();
                    setLeftActionIcon(R.drawable.ic_back);
                }
                break;

            case 2:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                break;

            case 3:

                // mState returns to 0 so the showcase click handler starts again from its first
                // step.
                mState = 0;

                mShowcaseView = new ShowcaseView.Builder(MainActivity.this)
                        .setTarget(new ViewTarget(imgEdit))
                        .withMaterialShowcase()
                        .setStyle(R.style.CustomShowcaseViewTheme)
                        .setOnClickListener(getShowcaseClick()).build();
                mShowcaseView.setContentTitle("CHANGE TYPE");
                mShowcaseView.setContentText("Click to choose card type!");
                mShowcaseView.setBlocksTouches(true);
                mShowcaseView.setButtonText("NEXT");
                break;

            case 4:
                if (fragment != null && !(fragment.getClass().getName().equals("HelpFragment"))) {
                    fm.popBackStack();
                }

                if (fragment == null || !(fragment.getClass().getName().equals("HelpFragment"))) {

                    HelpFragment fragment = new HelpFragment();
                    display(fragment, "https://www.youtube.com/watch?v=J3Ymq6ezdMU");
                    setLeftActionIcon(R.drawable.ic_back);
                }
                break;

            default:
                break;

        }
        mDrawerLayout.closeDrawer(mLeftDrawer);
    }

    /**
     * With fragments on the back stack, the left action behaves as the base class defines.
     * Otherwise it rebuilds the drawer entries and opens the drawer, after clearing its animation
     * and layout transition.
     */
    @Override
    protected void onLeftActionClicked() {
        if (fm.getBackStackEntryCount() > 0)
            super.onLeftActionClicked();
        else {
            mDrawerAdapter.updateList(getDrawerList());
            mDrawerAdapter.notifyDataSetChanged();
            mDrawerLayout.setAnimation(null);
            mDrawerLayout.setLayoutTransition(null);
            mDrawerLayout.openDrawer(mLeftDrawer);
        }
    }

    /**
     * Fetches remote config with a one-hour cache, activates it on success, and copies three
     * values into static fields, truncating the version number from double to int.
     * checkCodeVersion runs whether or not the fetch succeeded. After a failure it compares
     * against whatever versionCode already holds, which is 0 on a first run and shows no dialog.
     */
    private void fetchParam() {
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        long cacheExpiration = 3600; // 1 hour in seconds.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                            versionCode = (int) mFirebaseRemoteConfig.getDouble(VERSION_CODE);

                            moreApps = mFirebaseRemoteConfig.getString(MORE_APPS);

                            example_number = mFirebaseRemoteConfig.getString(EXAMPLE_NUMBER);

                        } else {
                            Toast.makeText(MainActivity.this, "Fetch config failed !!!", Toast.LENGTH_SHORT).show();
                        }
                        checkCodeVersion();
                    }
                });
    }

    /**
     * Counts launches in SharedPreference and shows the rating prompt on the fourth. The stored
     * count goes 0 to 1, 1 to 2 and 2 to 3; at 3 the prompt opens and 4 is stored, after which
     * nothing changes. LATER writes 1, so the prompt returns three launches later, while OK leaves
     * 4 in place.
     */
    private void checkNumOpen() {
        int num = sharedPreference.getNum(this);

        if (num != 0) {
            if (num <= 3) {
                if (num == 3) {
                    confirmApp();

                }
                num++;

                sharedPreference.saveNum(this, num);

            }

        } else {
            sharedPreference.saveNum(this, 1);
        }

    }

    /**
     * OK opens this package's store listing, and LATER resets the launch counter to 1 so
     * checkNumOpen counts up to the prompt again.
     */
    public void confirmApp() {

        new MaterialDialog.Builder(this)
                .title("Thank you")
                .content(R.string.message_rate_app)
                .positiveText("OK")
                .negativeText("LATER")
                .negativeColor(Color.GRAY)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        sharedPreference.saveNum(getApplicationContext(), 1);
                        super.onNegative(dialog);

                    }
                })
                .show();

    }

    /**
     * Offers an update when the installed versionCode is below the remote one. The dialog can't be
     * cancelled from outside; it closes only through YES, which opens the store listing, or NO.
     */
    private void checkCodeVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentCodeVersion = pInfo.versionCode;
            if (currentCodeVersion < versionCode) {

                new MaterialDialog.Builder(this)
                        .content(R.string.message_new_version)
                        .positiveText("YES")
                        .negativeText("NO")
                        .cancelable(false)
                        .negativeColor(Color.GRAY)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
                                startActivity(intent);
                                super.onPositive(dialog);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Share saves and shares the card only while the editor is visible, and help pushes the help
     * fragment. Every case then returns the base implementation's result.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share:
                // The new View has no id, so onClickSave takes its no-dialog branch, saves
                // under the default name and then shares, once storage is granted.
                if (checkAfterSave()) {
                    View v = new View(getBaseContext());
                    onClickSave(v);
                }


                break;
            case R.id.help:
                setLeftActionIcon(R.drawable.ic_back);
                Fragment fragment = new HelpFragment();
                display(fragment, "HELP");

                break;

            default:

                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
