package net.weltenex.games.makercard.entities;

/**
 * One app of the remote moreApps JSON: its name, its icon's URL and the package its store page is
 * found by.
 */
public class MoreAppItem {
    private String name;
    private String icon;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
