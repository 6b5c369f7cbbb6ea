// Stand-in for the telemetry client's Api constant.
package c3;

public class c_2 {
    public static final com.google.android.gms.common.api.a_2 a = new com.google.android.gms.common.api.a_2();
}
