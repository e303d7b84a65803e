package net.weltenex.games.makercard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes PNGs into Pictures/Card Maker on external storage. A taken name gets a number added, so
 * no earlier file is overwritten.
 */
public class SaveToStorageUtil {
    private static final String DEFAULT_NAME = "card";

    public static String save(Bitmap bitmap, Context context) {
        return save(bitmap, DEFAULT_NAME, context);
    }

    public static String save(Bitmap bitmap, String name, Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Card Maker");
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".png");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
