/*
 * Pairs the source frame, with its size, format and rotation, with the decoded text, format, raw
 * bytes and metadata.
 */
package scanning

import barcode.ScanHintKey

class DecodedBarcode(val source: Source, val result: Result) {
    class Source(val frame: Frame, val imageFormat: Int, val rotation: Int)

    class Frame(val width: Int, val height: Int, val data: ByteArray)

    class Result(val text: String?, val format: Any, val rawBytes: ByteArray?, val metadata: Map<ScanHintKey, Any?>?)
}
