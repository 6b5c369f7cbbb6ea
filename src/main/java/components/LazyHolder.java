/*
 * Holds a handler to notify and a delegate that starts as the shared NOT_PROVIDED sentinel;
 * volatile makes any replacement visible across threads.
 */
package components;

import inject.DeferredValue;
import inject.ValueProvider;

public class LazyHolder {
    public static final ValueProvider NOT_PROVIDED = new ValueProvider() {};

    public DeferredValue.Handler handler;
    public volatile ValueProvider delegate = NOT_PROVIDED;

    public LazyHolder(DeferredValue.Handler handler) {
        this.handler = handler;
    }
}
