package reflect

class UnsafeAllocator {
    // Gson's allocator runs no constructor; the AssertionError it raises for interfaces and abstract
    // classes is turned into an Exception, which callers catch.
    fun <T> newInstance(c: Class<T>): T = try {
        com.google.gson.internal.UnsafeAllocator.INSTANCE.newInstance(c)
    } catch (e: AssertionError) {
        // Gson's message is kept, and the error stays the cause.
        throw UnsupportedOperationException(e.message, e)
    }

    companion object {
        val instance = UnsafeAllocator()
    }
}
