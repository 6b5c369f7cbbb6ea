// Stand-in for a measurement component.
package v3;

public class f1_2 {
}
