// Stand-in for the kbeanie image chooser library (not served here): several chosen images.
package com.kbeanie.imagechooser.api;

import java.util.ArrayList;
import java.util.List;

public class ChosenImages {
    private final List<ChosenImage> images;

    ChosenImages(List<ChosenImage> images) {
        this.images = new ArrayList<ChosenImage>(images);
    }

    public ChosenImage getImage(int index) {
        return images.get(index);
    }
}
