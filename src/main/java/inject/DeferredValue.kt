/*
 * Declares an untyped handler that receives a provider, and ValueProvider, an empty type that
 * providers carry.
 */
package inject

interface DeferredValue {
    fun interface Handler {
        fun handle(provider: ValueProvider)
    }
}

interface ValueProvider
