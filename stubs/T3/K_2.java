// Stand-in for Firebase Auth's reCAPTCHA call wrapper: b runs the wrapped call with the token.
package T3;

import java.util.function.Function;

public class K_2 {
    public final Function<String, Object> a;

    public K_2(Function<String, Object> call) {
        a = call;
    }

    public Object b(String token) {
        return a.apply(token);
    }
}
