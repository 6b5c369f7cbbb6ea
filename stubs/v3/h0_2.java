// Stand-in for the measurement registry.
package v3;

public class h0_2 {
}
