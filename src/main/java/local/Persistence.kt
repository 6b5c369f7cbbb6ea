package local

import model.DocumentKey

/** The in-memory persistence layer: runs labelled transactions one at a time. */
open class Persistence {

    private val referenceDelegate = ReferenceDelegate()

    var currentTransaction: String? = null
        private set

    /**
     * Synchronized, so transactions from different threads never overlap.
     */
    @Synchronized
    open fun runTransaction(action: String, operation: Runnable) {
        currentTransaction = action
        // The label is cleared even when the operation throws.
        try {
            operation.run()
        } finally {
            currentTransaction = null
        }
    }

    fun referenceDelegate(): ReferenceDelegate = referenceDelegate

    /** Keeps the keys that lost a target reference, for later garbage collection. */
    class ReferenceDelegate {
        /**
         * Insertion order is kept, and a key is recorded once however often it loses a reference.
         */
        val orphanedKeys = LinkedHashSet<DocumentKey>()

        fun removeReference(key: DocumentKey) {
            orphanedKeys.add(key)
        }
    }
}
