package inject

interface Deferred<T> {
    // Also serves as the handler a LazyHolder notifies once its value is provided.
    interface Handler<T> : DeferredValue.Handler {
        fun handle(provider: Provider<T>)

        @Suppress("UNCHECKED_CAST")
        override fun handle(provider: ValueProvider) = handle(provider as Provider<T>)
    }
}

fun interface Provider<T> : ValueProvider, ComponentProvider {
    /**
     * One typed get() serves both ValueProvider and ComponentProvider.
     */
    override fun get(): T
}
