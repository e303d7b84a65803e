// Stand-in for the kbeanie image chooser library (not served here): where chosen images are kept.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class BChooserPreferences {
    private static final String PREFS = "bchooser_preferences";
    private static final String FOLDER_NAME = "folder_name";
    private static final String DEFAULT_FOLDER = "imagechooser";

    private final SharedPreferences preferences;

    public BChooserPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The folder, relative to external storage, that chosen images are copied into. */
    public void setFolderName(String folderName) {
        preferences.edit().putString(FOLDER_NAME, folderName).apply();
    }

    /** The chooser's folder, created if missing. */
    File folder() {
        File folder = new File(Environment.getExternalStorageDirectory(),
                preferences.getString(FOLDER_NAME, DEFAULT_FOLDER));
        folder.mkdirs();
        return folder;
    }
}
