package model

/** The slash-separated path of a document, e.g. "rooms/a". */
data class DocumentKey(val path: String)
