// Stand-in for the measurement history.
package v3;

public class H2_2 {
}
