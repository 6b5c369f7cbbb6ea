// Stand-in for Firebase Auth's holder of the optional result callback.
package T3;

public class m_2 {
    public S3.c0_2 d;
}
