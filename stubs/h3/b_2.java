// Stand-in for Play services' clock.
package h3;

public class b_2 {
}
