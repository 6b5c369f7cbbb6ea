// Stand-in for the measurement consent status.
package v3;

public enum d1_2 {
    UNINITIALIZED, POLICY, DENIED, GRANTED
}
