// Stand-in for Play services' RemoteCall: a call run on a connected client that completes a source.
package com.google.android.gms.common.api.internal;

public interface r_2<A, B> {
    void accept(A client, B source);
}
