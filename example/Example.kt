import app.holder.MultiAdapter
import com.google.zxing.common.reedsolomon.GenericGF

fun main() {
    // The QR 1-M "HELLO WORLD" block: 16 data codewords, then 10 error-correction codewords.
    val received = intArrayOf(32, 91, 11, 120, 209, 114, 220, 77, 67, 64, 236, 17, 236, 17, 236, 17,
        196, 35, 39, 119, 235, 215, 231, 226, 93, 23)
    // Three codewords are corrupted; 10 error-correction codewords are enough to correct up to 5
    // errors at unknown positions.
    received[3] = 0
    received[10] = 99
    received[20] = received[20] xor 0x55
    val repaired = MultiAdapter(GenericGF(0x11D, 256, 0), 0).decode(received, 10)
    println("Repaired $repaired codewords: ${received.joinToString(" ")}")
}
