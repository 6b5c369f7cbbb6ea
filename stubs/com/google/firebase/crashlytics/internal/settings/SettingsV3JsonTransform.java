// Stand-in for Crashlytics' version 3 settings transform.
package com.google.firebase.crashlytics.internal.settings;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsV3JsonTransform implements SettingsJsonTransform {
    @Override
    public Settings buildFromJson(j3.b_2 source, JSONObject json) throws JSONException {
        return new Settings(json.getInt("settings_version"), json.optInt("cache_duration", 3600));
    }
}
