// Stand-in for Play services' binder proxy base: it sends request parcels one-way to the remote binder.
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa {
    public final IBinder a;
    public final String b;

    public zaa(IBinder remote, String descriptor) {
        a = remote;
        b = descriptor;
    }

    public Parcel zaa() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(b);
        return data;
    }

    public void zad(int code, Parcel data) {
        try {
            a.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        } finally {
            data.recycle();
        }
    }
}
