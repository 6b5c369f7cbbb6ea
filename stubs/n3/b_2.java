// Stand-in for the FIDO result callback: the service's answer completes the source.
package n3;

import com.google.android.gms.tasks.TaskCompletionSource;

public class b_2 {
    public final TaskCompletionSource a;

    public b_2(TaskCompletionSource source) {
        a = source;
    }

    public void b(Object result) {
        a.setResult(result);
    }
}
