// Stand-in for the FIDO request options.
package o3;

public class u_2 {
}
