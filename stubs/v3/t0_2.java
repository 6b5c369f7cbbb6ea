// Stand-in for the measurement cache.
package v3;

public class t0_2 {
}
