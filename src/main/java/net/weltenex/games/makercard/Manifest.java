package net.weltenex.games.makercard;

/**
 * Permissions required by this app.
 */
public final class Manifest {

    /**
     * Name is the app package followed by .permission.C2D_MESSAGE.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "net.weltenex.games.makercard.permission.C2D_MESSAGE";
    }
}
