package net.weltenex.games.makercard.application;

import android.support.multidex.MultiDexApplication;

public class App  extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
