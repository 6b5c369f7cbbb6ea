// Stand-in for Play services' telemetry service proxy.
package c3;

import android.os.IBinder;

public class a_2 extends com.google.android.gms.internal.base.zaa {
    public a_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
