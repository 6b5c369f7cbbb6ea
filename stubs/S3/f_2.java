// Stand-in for Firebase Auth's result: the user and the additional user info.
package S3;

public class f_2 {
    public final Object a;
    public final Object b;

    public f_2(Object user, Object info) {
        a = user;
        b = info;
    }

    public Object z() {
        return a;
    }

    public Object L() {
        return b;
    }
}
