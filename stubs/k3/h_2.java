// Stand-in for Play services' pending lifecycle action.
package k3;

public class h_2 {
    public final Runnable b;

    public h_2(Runnable action) {
        b = action;
    }

    public void a() {
        b.run();
    }
}
