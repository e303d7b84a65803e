package net.weltenex.games.makercard.entities;

/**
 * One row of a popup list: an icon and a title.
 */
public class PopupItem {
    private int img;
    private String title;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
