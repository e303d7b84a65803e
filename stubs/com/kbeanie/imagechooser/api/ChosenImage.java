// Stand-in for the kbeanie image chooser library (not served here): one chosen image, copied into
// the chooser's folder.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
