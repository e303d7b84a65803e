// Stand-in for the kbeanie image chooser library (not served here): result callbacks, called on a
// background thread.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
