/*
 * Application subclass with multidex support that initialises Firebase once, when the app process
 * starts.
 */
package net.weltenex.games.makercard.application;

import android.support.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

public class App  extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
