// Stand-in for Play services' measurement component holder and its guards.
package v3;

import android.content.Context;

public class M0_2 {
    public Context a;
    public f1_2 f;
    public t0_2 q;
    public h0_2 r;
    public G0_2 s;
    public H2_2 u;
    public h3.b_2 w;

    public static void b(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void e(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not initialized");
        }
    }
}
