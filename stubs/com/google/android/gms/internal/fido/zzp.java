// Stand-in for Play services' FIDO client.
package com.google.android.gms.internal.fido;

public class zzp extends com.google.android.gms.common.internal.b_2 {
    public zzp(zzs service) {
        super(service);
    }
}
