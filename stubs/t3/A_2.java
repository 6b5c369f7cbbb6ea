// Stand-in for the maps SDK's overlay options.
package t3;

public class A_2 {
    public boolean b = true;
    public float c;
    public boolean d;
    public float e;
}
