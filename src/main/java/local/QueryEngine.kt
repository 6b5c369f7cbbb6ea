/*
 * Extends the in-memory store with query bookkeeping: a listener dispatcher, document-target
 * references held in two sort orders, and target data kept by target id. Reference sets are
 * replaced rather than changed, so each insert or remove yields a new set the caller must store.
 * needsPersisting decides from old and new target data, plus an optional change, whether the new
 * data is worth writing.
 */
package local

import android.util.SparseArray
import events.ChangeEvent
import model.DocumentKey
import java.util.SortedSet
import java.util.TreeSet

class QueryEngine(persistence: Persistence) : LocalStore(persistence) {
    val dispatcher = Dispatcher()
    val references = ReferenceSet()
    val targets = SparseArray<TargetData>()
    val targetStore = TargetStore()

    class Dispatcher {
        val listeners = ArrayList<(ChangeEvent) -> Unit>()

        // Listeners are called in the order they were added, on the calling thread.
        fun dispatch(event: ChangeEvent) = listeners.forEach { it(event) }
    }

    class ReferenceSet {
        /**
         * Two orderings of the same references: by document path then target id, and by target id
         * then path.
         */
        var byKey = RefSet(TreeSet(compareBy({ it.key.path }, { it.targetId })))
        var byTarget = RefSet(TreeSet(compareBy({ it.targetId }, { it.key.path })))
    }

    class RefSet(val items: SortedSet<KeyedDocument>) {
        /**
         * Returns a new set built on a TreeSet copy that keeps the comparator; the receiver is
         * unchanged, so the result must be stored back, e.g. into byKey.
         */
        fun insert(ref: KeyedDocument) = RefSet(TreeSet(items).apply { add(ref) })

        /**
         * Removing an absent reference still returns a new, equal copy.
         */
        fun remove(ref: KeyedDocument) = RefSet(TreeSet(items).apply { remove(ref) })
    }

    class TargetStore {
        val saved = SparseArray<TargetData>()

        /**
         * A later update with the same target id replaces the saved data.
         */
        fun update(data: TargetData) = saved.put(data.targetId, data)
    }

    /**
     * Example: old snapshot 1_000_000 and new 301_000_000 with non-empty old and new resume data
     * gives true, as the gap is exactly 300_000_000; a gap of 299_999_999 with a null change or
     * one with no keys gives false. Empty new resume data gives false in every case.
     */
    companion object {
        // Worth writing: new resume data, a snapshot 5 minutes newer, or a change with keys.
        fun needsPersisting(old: TargetData, new: TargetData, change: QueryChange?) =
            new.resumeData.isNotEmpty() && (old.resumeData.isEmpty() ||
                new.snapshotVersion - old.snapshotVersion >= 300_000_000 ||
                change != null && change.added.size + change.removed.size > 0)
    }
}

class QueryChange(val targetId: Int, val added: Collection<DocumentKey>, val removed: Collection<DocumentKey>, val fromCache: Boolean)

/**
 * The reference sets compare it by path and target id only, the same fields that data-class
 * equality uses.
 */
data class KeyedDocument(val key: DocumentKey, val targetId: Int)

// Versions are in microseconds.
data class TargetData(
    val target: Any,
    val targetId: Int,
    val sequenceNumber: Long,
    val purpose: Purpose,
    val snapshotVersion: Long,
    val lastLimboFreeSnapshotVersion: Long,
    val resumeData: ByteArray,
    val expectedCount: Int?,
) {
    enum class Purpose { LISTEN, LIMBO_RESOLUTION }
}
