// Stand-in for Crashlytics' default settings transform: it gives the default values whatever the JSON holds.
package com.google.firebase.crashlytics.internal.settings;

import org.json.JSONObject;

public class DefaultSettingsJsonTransform implements SettingsJsonTransform {
    @Override
    public Settings buildFromJson(j3.b_2 source, JSONObject json) {
        return new Settings(0, 3600);
    }
}
