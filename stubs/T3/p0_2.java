// Stand-in for Firebase Auth's result rewrapped with its callback.
package T3;

public class p0_2 extends S3.f_2 {
    public final S3.c0_2 c;

    public p0_2(Object user, Object info, S3.c0_2 callback) {
        super(user, info);
        c = callback;
    }
}
