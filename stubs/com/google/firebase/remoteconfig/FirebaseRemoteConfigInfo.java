// Stand-in for the Firebase Remote Config SDK (not served here): information about the config.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
