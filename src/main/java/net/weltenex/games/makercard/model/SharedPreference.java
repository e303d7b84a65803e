package net.weltenex.games.makercard.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.weltenex.games.makercard.entities.Card;

/**
 * The launch counter, the saved cards and the rated or reported uploads, kept in SharedPreferences
 * (lists as JSON). The list getters return null when nothing was saved.
 */
public class SharedPreference {
    private static final String PREFS_NAME = "CARD_MAKER";
    private static final String NUM = "NUM_OPEN";
    private static final String CARDS = "CARDS";
    private static final String UPLOAD_ITEMS = "UPLOAD_ITEMS";

    private final Gson gson = new Gson();

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getNum(Context context) {
        return prefs(context).getInt(NUM, 0);
    }

    public void saveNum(Context context, int num) {
        prefs(context).edit().putInt(NUM, num).commit();
    }

    public List<Card> getCard(Context context) {
        String json = prefs(context).getString(CARDS, null);
        return json == null ? null : gson.<List<Card>>fromJson(json, new TypeToken<List<Card>>() {
        }.getType());
    }

    public void saveCard(Context context, List<Card> cards) {
        prefs(context).edit().putString(CARDS, gson.toJson(cards)).commit();
    }

    public List<UploadItem> getUploadItem(Context context) {
        String json = prefs(context).getString(UPLOAD_ITEMS, null);
        return json == null ? null : gson.<List<UploadItem>>fromJson(json, new TypeToken<List<UploadItem>>() {
        }.getType());
    }

    public void saveUploadItem(Context context, List<UploadItem> uploadItems) {
        prefs(context).edit().putString(UPLOAD_ITEMS, gson.toJson(uploadItems)).commit();
    }
}
