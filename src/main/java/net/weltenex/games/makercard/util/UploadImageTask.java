package net.weltenex.games.makercard.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.File;

import net.weltenex.games.makercard.entities.Card;
import net.weltenex.games.makercard.model.UploadItem;

/**
 * Uploads a saved card to the showcase: its PNG and its picture go to storage, and an UploadItem
 * whose card points at their download URLs goes under SHOWCASE/IMAGES.
 */
public class UploadImageTask {
    private ProgressDialog progressDialog;
    private Context context;

    public void uploadCard(Context context, Card card) {
        this.context = context;
        // The uploaded copy gets the URLs; the saved card keeps its local files.
        final Card uploaded = new Gson().fromJson(new Gson().toJson(card), Card.class);
        progressDialog = ProgressDialog.show(context, null, "Uploading...", true);
        upload(uploaded.getCard_path(), new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot cardSnapshot) {
                uploaded.setCard_path(cardSnapshot.getDownloadUrl().toString());
                String picture = uploaded.getCard_img();
                if (picture != null && new File(picture).isFile()) {
                    upload(picture, new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot pictureSnapshot) {
                            uploaded.setCard_img(pictureSnapshot.getDownloadUrl().toString());
                            publish(uploaded);
                        }
                    });
                } else {
                    publish(uploaded);
                }
            }
        });
    }

    private void upload(String path, OnSuccessListener<UploadTask.TaskSnapshot> next) {
        File file = new File(path == null ? "" : path);
        FirebaseStorage.getInstance().getReference()
                .child("images/" + System.currentTimeMillis() + "_" + file.getName())
                .putFile(Uri.fromFile(file))
                .addOnSuccessListener(next)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Upload failed !!!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void publish(Card card) {
        UploadItem item = new UploadItem();
        item.setCard(card);
        // Counts down with time, so ordering by createdAt lists the newest upload first.
        item.setCreatedAt(String.valueOf(Long.MAX_VALUE - System.currentTimeMillis()));
        FirebaseDatabase.getInstance().getReference().child("SHOWCASE/IMAGES").push().setValue(item);
        progressDialog.dismiss();
        Toast.makeText(context, "Upload successful !!!", Toast.LENGTH_SHORT).show();
    }
}
