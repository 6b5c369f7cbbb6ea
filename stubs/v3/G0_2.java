// Stand-in for the measurement session: t() commits the pending events a to b.
package v3;

import java.util.ArrayList;
import java.util.List;

public class G0_2 {
    public final List<Object> a = new ArrayList<>();
    public final List<Object> b = new ArrayList<>();

    public void t() {
        b.addAll(a);
        a.clear();
    }
}
