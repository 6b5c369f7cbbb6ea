// Stand-in for the Firebase holder that wraps an S_2.
package D3;

public final class x_2 {
    public final S_2 a;

    x_2(S_2 a) {
        this.a = a;
    }

    public static x_2 A(S_2 s) {
        return new x_2(s);
    }
}
