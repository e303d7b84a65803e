// Stand-in for the kbeanie image chooser library (not served here): starts the gallery or camera,
// then copies the result into the chooser's folder on a background thread.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageChooserManager {
    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;

    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    private Bundle extras;
    private String capturePath;

    /** type 291 picks from the gallery, 294 captures with the camera; no thumbnails are made. */
    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Added to the gallery intent; EXTRA_ALLOW_MULTIPLE also allows several images back. */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /** Deletes the files in the chooser's folder. */
    public void clearOldFiles() {
        File[] files = folder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /** Starts the chooser; returns the file the camera will write to, or null for the gallery. */
    public String choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener cannot be null");
        }
        if (type == PICK_PICTURE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivityForResult(intent, PICK_PICTURE);
            return null;
        }
        if (type == CAPTURE_PICTURE) {
            File file = new File(folder(), "capture_" + System.currentTimeMillis() + ".jpg");
            Uri output = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Given here, the ClipData keeps the platform from swapping the file: Uri for a
            // MediaStore one when the activity starts.
            intent.setClipData(ClipData.newRawUri("", output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, CAPTURE_PICTURE);
            capturePath = file.getAbsolutePath();
            return capturePath;
        }
        throw new IllegalArgumentException("Cannot choose for type " + type);
    }

    /** The pending camera file, after the activity was recreated. */
    public void reinitialize(String path) {
        capturePath = path;
    }

    /** Handles the activity result on a background thread and tells the listener there. */
    public void submit(final int requestCode, final Intent data) {
        final String pendingCapture = capturePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == PICK_PICTURE) {
                    picked(data);
                } else if (requestCode == CAPTURE_PICTURE) {
                    captured(pendingCapture);
                } else {
                    listener.onError("Unknown request code " + requestCode);
                }
            }
        }, "ImageChooser").start();
    }

    private void captured(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            listener.onError("The captured image is missing: " + path);
            return;
        }
        listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
    }

    private void picked(Intent data) {
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null && extras != null && extras.getBoolean(Intent.EXTRA_ALLOW_MULTIPLE)) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            listener.onError("No image was returned");
            return;
        }
        List<ChosenImage> images = new ArrayList<ChosenImage>();
        for (Uri uri : uris) {
            try {
                images.add(new ChosenImage(copy(uri)));
            } catch (IOException e) {
                listener.onError("Cannot read " + uri + ": " + e.getMessage());
                return;
            }
        }
        if (images.size() == 1) {
            listener.onImageChosen(images.get(0));
        } else {
            listener.onImagesChosen(new ChosenImages(images));
        }
    }

    private String copy(Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no content");
        }
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String extension = dot > 0 && name.length() - dot <= 5 ? name.substring(dot) : ".jpg";
        File target = File.createTempFile("image_" + System.currentTimeMillis() + "_", extension, folder());
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        } finally {
            in.close();
        }
        return target.getAbsolutePath();
    }

    private File folder() {
        return new BChooserPreferences(activity).folder();
    }
}
