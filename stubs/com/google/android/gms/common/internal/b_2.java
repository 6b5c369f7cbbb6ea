// Stand-in for Play services' client base: it holds the bound service proxy.
package com.google.android.gms.common.internal;

public class b_2 {
    public final Object a;

    public b_2(Object service) {
        a = service;
    }

    public Object getService() {
        return a;
    }
}
