package inject

interface Deferred<T> {
    interface Handler<T> {
        fun handle(provider: Provider<T>)
    }
}

fun interface Provider<T> {
    fun get(): T
}
