package net.weltenex.games.makercard.model;

/**
 * One row of the drawer: an icon and a title.
 */
public class MenuItem {
    private int imgid;
    private String title;

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
