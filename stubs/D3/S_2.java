// Stand-in for the Firebase value that x_2.A wraps.
package D3;

public class S_2 {
}
