/*
 * Holds encoded sample entries in a pending list and a written list, next to a cutoff time. output
 * appends to written alone, so filling pending is up to the caller.
 */
package subtitle

import java.nio.ByteBuffer

class TimedSample(val timeUs: Long, val payload: String, val durationUs: Long)

object SampleCodec {
    // The duration, then the UTF-8 text.
    fun pack(payload: String, durationUs: Long) = ByteBuffer.allocate(8).putLong(durationUs).array() + payload.toByteArray()
}

class SampleQueue {
    val pending = ArrayList<Entry>()
    val written = ArrayList<Entry>()
    var cutoffTimeUs = -9223372036854775807L

    fun output(entry: Entry) {
        written.add(entry)
    }

    class Entry(val timeUs: Long, val data: ByteArray)
}
