/*
 * Defines an ordered position of a document among read documents, and MutableDocument, whose null
 * data marks an unknown document. FieldIndex.Offsets derives a position from a document's read
 * time and key, always with batch id -1.
 */
package model

class FieldIndex {
    object Offsets {
        fun fromDocument(doc: MutableDocument) = IndexOffset(doc.readTime, doc.key, -1)
    }
}

data class IndexOffset(val readTime: Long, val documentKey: DocumentKey, val largestBatchId: Int) : Comparable<IndexOffset> {
    /**
     * Orders by read time, then path, then batch id: (5, "rooms/b") follows (5, "rooms/a") and
     * precedes (6, "rooms/a").
     */
    override fun compareTo(other: IndexOffset) =
        compareValuesBy(this, other, { it.readTime }, { it.documentKey.path }, { it.largestBatchId })

    companion object {
        // NONE has read time 0, an empty path and batch -1, so it sorts before every document
        // offset with a non-negative read time and non-empty path.
        val NONE = IndexOffset(0, DocumentKey(""), -1)
    }
}

// A document's fields; null data marks an invalid (unknown) document.
data class MutableDocument(val key: DocumentKey, val readTime: Long, var data: MutableMap<String, Any?>?) {
    /**
     * Copies the field map one level deep, so nested values stay shared; an invalid document's
     * copy keeps null data.
     */
    fun mutableCopy() = copy(data = data?.toMutableMap())

    companion object {
        fun newInvalidDocument(key: DocumentKey) = MutableDocument(key, 0, null)
    }
}
