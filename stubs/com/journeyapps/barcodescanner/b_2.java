// Stand-in for ZXing Android Embedded's capture manager, holding the capture activity.
package com.journeyapps.barcodescanner;

import android.app.Activity;

public class b_2 {
    public Activity a;
    public boolean d;

    public b_2(Activity activity, boolean saveImage) {
        a = activity;
        d = saveImage;
    }

    public void a() {
        a.finish();
    }

    public static class a {
        public b_2 this$0;

        public a(b_2 manager) {
            this$0 = manager;
        }
    }
}
