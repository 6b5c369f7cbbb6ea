// Stand-in for Crashlytics' settings.
package com.google.firebase.crashlytics.internal.settings;

/**
 * Unlike Crashlytics' Settings, this holds no session or feature flag data.
 */
public class Settings {
    public final int settingsVersion;
    public final int cacheDuration;

    public Settings(int settingsVersion, int cacheDuration) {
        this.settingsVersion = settingsVersion;
        this.cacheDuration = cacheDuration;
    }
}
