// Stand-in for media3's Assertions.
package q0;

public final class k {
    public static void c(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
