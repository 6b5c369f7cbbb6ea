// Stand-in for Firebase Auth's exception that carries the callback.
package S3;

public class o_2 extends Exception {
    public c0_2 b;

    public o_2(String message) {
        super(message);
    }
}
