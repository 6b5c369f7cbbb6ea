package mutation

import model.DocumentKey
import model.MutableDocument

class Overlay(private val batchId: Int, private val mutation: Mutation) {
    fun mutation() = mutation

    fun largestBatchId() = batchId

    // Sets the document's fields; PatchMutation merges them instead.
    open class Mutation(val key: DocumentKey, val fields: Map<String, Any?>) {
        open fun applyTo(doc: MutableDocument) {
            // Replaces all fields with a copy, which turns an invalid document into one with data.
            doc.data = fields.toMutableMap()
        }
    }
}

// Changes only a document that exists.
class PatchMutation(key: DocumentKey, fields: Map<String, Any?>) : Overlay.Mutation(key, fields) {
    override fun applyTo(doc: MutableDocument) {
        // Has no effect on a document with null data.
        doc.data?.putAll(fields)
    }
}
