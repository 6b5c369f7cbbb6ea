// Stand-in for Play services' deferred lifecycle helper: delegate a, saved state b, pending actions c.
package k3;

import java.util.LinkedList;
import java.util.List;

public class a_2 {
    public R5.f_2 a;
    public Object b;
    public final List<h_2> c = new LinkedList<>();
}
