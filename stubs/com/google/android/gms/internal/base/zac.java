// Stand-in for Play services' parcel helpers.
package com.google.android.gms.internal.base;

import android.os.Parcel;
import android.os.Parcelable;

public class zac {
    public static void zac(Parcel data, Parcelable value) {
        data.writeTypedObject(value, 0);
    }
}
