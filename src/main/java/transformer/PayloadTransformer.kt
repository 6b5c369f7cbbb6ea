/*
 * Holds a source object and an integer kind, with no behaviour of its own.
 */
package transformer

class PayloadTransformer(val source: Any?, val kind: Int)
