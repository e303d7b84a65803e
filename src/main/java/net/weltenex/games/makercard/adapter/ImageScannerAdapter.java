package net.weltenex.games.makercard.adapter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Hands a saved image to the media scanner and keeps its Uri: the file's until the scanner
 * reports the content Uri.
 */
public class ImageScannerAdapter implements MediaScannerConnection.OnScanCompletedListener {
    private final Context context;
    private volatile Uri uri;

    public ImageScannerAdapter(Context context) {
        this.context = context;
    }

    public void scanImage(String path) {
        uri = Uri.fromFile(new File(path));
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/png"}, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            this.uri = uri;
        }
    }

    public Uri getUri() {
        return uri;
    }
}
