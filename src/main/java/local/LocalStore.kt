/*
 * Keeps remote documents and overlays in memory, each grouped by collection group, the path
 * segment just before a document's id. Adding a document also registers its group with the index
 * manager at offset NONE, and the manager keeps groups in least-recently-updated order. Reads from
 * the remote cache return copies, so changing a returned document's field map leaves the cache
 * unchanged. LocalDocumentsView fills in missing overlays from the overlay cache and applies their
 * mutations to documents read from the remote cache.
 */
package local

import model.DocumentKey
import model.FieldIndex
import model.IndexOffset
import model.MutableDocument
import mutation.Overlay

// An in-memory store: documents and overlays are kept by collection group.
open class LocalStore(val persistence: Persistence = Persistence()) {
    val indexManager = IndexManager()
    /**
     * The remote cache gets this same index manager, so adding a document registers its group
     * there.
     */
    val localDocuments = LocalDocumentsView(RemoteDocumentCache(indexManager), OverlayCache())

    class IndexManager {
        val fieldIndexes = LinkedHashSet<Any?>()
        // Collection group -> backfill offset, least recently updated first.
        val groups = LinkedHashMap<String, IndexOffset>()
        // Last data written per document, null for invalid documents; a later update for the same
        // key replaces it.
        val entries = HashMap<DocumentKey, Map<String, Any?>?>()

        // null when no group has been registered yet.
        fun nextCollectionGroupToUpdate() = groups.keys.firstOrNull()

        // A group never registered reads as NONE, which sorts before any document with a read time
        // of zero or more and a non-empty path.
        fun getMinOffset(group: String) = groups[group] ?: IndexOffset.NONE

        fun updateIndexEntries(docs: DocumentMap) {
            // doc.data is stored by reference, so later changes to that map show up in the entry.
            for ((key, doc) in docs) entries[key] = doc.data
        }

        fun updateCollectionGroup(group: String, offset: IndexOffset) {
            // Removing first moves the group to the end of the insertion order; a plain put on an
            // existing key would keep its old place, and it would never rotate.
            groups.remove(group)
            groups[group] = offset
        }
    }

    class RemoteDocumentCache(private val indexManager: IndexManager) {
        val documents = HashMap<String, MutableMap<DocumentKey, MutableDocument>>()

        fun add(doc: MutableDocument) {
            val group = group(doc.key)
            // A later add with the same key replaces the earlier document in its group.
            documents.getOrPut(group) { HashMap() }[doc.key] = doc
            // putIfAbsent leaves the offset of an already registered group as it is, so re-adding
            // documents does not reset its backfill position.
            indexManager.groups.putIfAbsent(group, IndexOffset.NONE)
        }

        // Copies of the group's documents read after the offset, in offset order.
        fun getAll(group: String, offset: IndexOffset, limit: Int): MutableMap<DocumentKey, MutableDocument> =
            documents[group].orEmpty().values.filter { FieldIndex.Offsets.fromDocument(it) > offset }
                .sortedBy { FieldIndex.Offsets.fromDocument(it) }.take(limit)
                .associateTo(LinkedHashMap()) { it.key to it.mutableCopy() }

        fun get(key: DocumentKey) =
            documents[group(key)]?.get(key)?.mutableCopy() ?: MutableDocument.newInvalidDocument(key)
    }

    class OverlayCache {
        val overlays = HashMap<String, MutableMap<DocumentKey, Overlay>>()

        fun save(overlay: Overlay) {
            // Overlays are keyed by their mutation's document key, so a newer overlay for the same
            // document replaces the old one.
            val key = overlay.mutation().key
            overlays.getOrPut(group(key)) { HashMap() }[key] = overlay
        }

        fun get(key: DocumentKey) = overlays[group(key)]?.get(key)

        // The overlays of batches after sinceBatchId, whole batches in order, at least one, until count is reached.
        fun getOverlays(sinceBatchId: Int, count: Int, group: String): Map<DocumentKey, Overlay> {
            val result = LinkedHashMap<DocumentKey, Overlay>()
            var last = sinceBatchId
            // sortedBy is stable, so overlays of one batch keep the order of the group's HashMap,
            // which is unspecified.
            for (o in overlays[group].orEmpty().values.filter { it.largestBatchId() > sinceBatchId }.sortedBy { it.largestBatchId() }) {
                // Stops only at a batch boundary: with batches 4, 5, 5, 6 and count 2, the second
                // 5 still joins because it shares the last batch, and 6 ends the loop, giving
                // three overlays.
                if (result.isNotEmpty() && result.size >= count && o.largestBatchId() != last) break
                result[o.mutation().key] = o
                last = o.largestBatchId()
            }
            return result
        }
    }

    class LocalDocumentsView(val remoteDocumentCache: RemoteDocumentCache, val overlayCache: OverlayCache) {
        fun populateOverlays(overlays: Map<DocumentKey, Overlay>, keys: Set<DocumentKey>) {
            // The cast requires the caller to pass a mutable map, which is then filled in place.
            val map = overlays as MutableMap<DocumentKey, Overlay>
            // Keys already present keep their overlay; a key with no cached overlay is left out
            // rather than mapped to null.
            for (key in keys) if (key !in map) overlayCache.get(key)?.let { map[key] = it }
        }

        fun computeViews(
            docs: MutableMap<DocumentKey, MutableDocument>,
            overlays: Map<DocumentKey, Overlay>,
            existenceChanged: Set<DocumentKey>
        ): DocumentMap {
            // Applies each document's overlay mutation to that document in place; documents with
            // no overlay stay as read.
            for ((key, doc) in docs) overlays[key]?.mutation()?.applyTo(doc)
            return DocumentMap(docs)
        }
    }

    class DocumentMap(private val map: Map<DocumentKey, MutableDocument>) :
        Iterable<Map.Entry<DocumentKey, MutableDocument>> by map.entries {
        fun size() = map.size
    }

    /**
     * A path without a slash gives the whole path, and "a/b/c/d" gives "c".
     */
    companion object {
        // "rooms/a" -> "rooms"
        fun group(key: DocumentKey) = key.path.substringBeforeLast('/').substringAfterLast('/')
    }
}

class IndexBackfiller(store: LocalStore, val maxDocumentsToProcess: Int = 50) {
    /**
     * Both sources are the same Lazy, already holding the store.
     */
    val indexManagerSource = lazyOf(store)
    val documentsSource = indexManagerSource
}

class LocalDocumentsResult(val batchId: Int, val documents: LocalStore.DocumentMap) {
    companion object {
        fun of(batchId: Int, documents: LocalStore.DocumentMap) = LocalDocumentsResult(batchId, documents)
    }
}
