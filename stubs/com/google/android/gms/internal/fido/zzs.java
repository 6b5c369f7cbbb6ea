// Stand-in for Play services' FIDO service: it keeps the last call, whose callback answers later.
package com.google.android.gms.internal.fido;

public class zzs {
    public n3.b_2 a;
    public o3.u_2 b;

    public void zzc(n3.b_2 callback, o3.u_2 options) {
        a = callback;
        b = options;
    }
}
