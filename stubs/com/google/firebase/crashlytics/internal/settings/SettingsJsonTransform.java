// Stand-in for Crashlytics' settings JSON transform.
package com.google.firebase.crashlytics.internal.settings;

import org.json.JSONException;
import org.json.JSONObject;

public interface SettingsJsonTransform {
    Settings buildFromJson(j3.b_2 source, JSONObject json) throws JSONException;
}
