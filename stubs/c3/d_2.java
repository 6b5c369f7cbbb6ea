// Stand-in for Play services' telemetry client.
package c3;

public class d_2 extends com.google.android.gms.common.internal.b_2 {
    public d_2(a_2 service) {
        super(service);
    }
}
