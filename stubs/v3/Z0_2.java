// Stand-in for the measurement component accessors.
package v3;

import android.content.Context;

public interface Z0_2 {
    Context zza();

    h3.b_2 zzb();

    f1_2 zzd();

    h0_2 zzj();

    G0_2 zzl();
}
