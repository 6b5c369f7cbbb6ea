// Stand-in for kotlinx's collector adapter: it passes each value on to the wrapped collector.
package s7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class s_2<T> implements FlowCollector<T> {
    public final FlowCollector<T> a;

    public s_2(FlowCollector<T> collector) {
        a = collector;
    }

    @Override
    public Object emit(T value, Continuation<? super Unit> continuation) {
        return a.emit(value, continuation);
    }
}
