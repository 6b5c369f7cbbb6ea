// Stand-in for the measurement consent codes: '-', '+', '0', '1' in d1_2's order; any other is UNINITIALIZED.
package v3;

public class b1_2 {
    public static d1_2 f(char c) {
        return d1_2.values()[Math.max(0, "-+01".indexOf(c))];
    }
}
