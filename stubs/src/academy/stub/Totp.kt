// Stand-in for the academy's HTTP API (for tests and the start command), not the real server.
// RFC 6238 TOTP (HMAC-SHA1, 30 s steps, 6 digits) over a base32 secret.
package academy.stub

import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Totp {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
    private val rnd = SecureRandom()

    fun code(base32Secret: String, timeMillis: Long = System.currentTimeMillis()): String {
        val counter = timeMillis / 30_000
        val msg = ByteArray(8) { (counter ushr (56 - 8 * it)).toByte() }
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(decode(base32Secret), "HmacSHA1")) }
        val h = mac.doFinal(msg)
        val o = h[h.size - 1].toInt() and 0xf
        val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
            ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        return (bin % 1_000_000).toString().padStart(6, '0')
    }

    /** Accepts the current step and one step either side. */
    internal fun verify(secret: String, code: String, now: Long = System.currentTimeMillis()): Boolean =
        code.trim().length == 6 && (-1..1).any { code(secret, now + it * 30_000L) == code.trim() }

    internal fun newSecret(): String = encode(ByteArray(20).also(rnd::nextBytes))

    private fun decode(s: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        var buf = 0; var bits = 0
        for (c in s.uppercase()) {
            val v = ALPHABET.indexOf(c)
            if (v < 0) continue // skips padding, spaces and dashes
            buf = (buf shl 5) or v; bits += 5
            if (bits >= 8) { bits -= 8; out.write((buf shr bits) and 0xff) }
        }
        return out.toByteArray()
    }

    private fun encode(b: ByteArray): String {
        val sb = StringBuilder(); var buf = 0; var bits = 0
        for (x in b) {
            buf = (buf shl 8) or (x.toInt() and 0xff); bits += 8
            while (bits >= 5) { bits -= 5; sb.append(ALPHABET[(buf shr bits) and 31]) }
        }
        if (bits > 0) sb.append(ALPHABET[(buf shl (5 - bits)) and 31])
        return sb.toString()
    }
}
