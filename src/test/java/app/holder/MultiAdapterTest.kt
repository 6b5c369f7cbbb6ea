/*
 * Checks MultiAdapter under Robolectric by wrapping it around unrelated targets: a Reed-Solomon
 * field, Play services client calls, a flow, a PDF Uri, Crashlytics settings storage, a Gson type
 * and Firebase Auth tasks, among others. Most tests build their own adapter from stub objects,
 * call one method and read the stub's fields back. The decode tests share qr and hello, and decode
 * repairs its array in place, so each call gets a copy.
 */
package app.holder

import android.net.Uri
import android.os.Binder
import android.os.Parcel
import com.google.android.gms.common.internal.s_2
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.internal.persistence.FileStore
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonException
import com.shockwave.pdfium.PdfiumCore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import v3.*
import java.io.File
import java.io.FileNotFoundException
import java.util.EnumSet
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MultiAdapterTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Decodes under qr with 10 check symbols and no errors, so any damage a test adds is the only
     * error present.
     */
    private val hello = intArrayOf(32, 91, 11, 120, 209, 114, 220, 77, 67, 64, 236, 17, 236, 17, 236, 17,
        196, 35, 39, 119, 235, 215, 231, 226, 93, 23)
    private val qr = MultiAdapter(GenericGF(0x11D, 256, 0), 0)

    /**
     * Flips bits 0x11 in a copy at each given index, so damaged(25) alters just the last symbol
     * and makes one error.
     */
    private fun damaged(vararg at: Int) = hello.clone().also { r -> at.forEach { r[it] = r[it] xor 0x11 } }

    @Test
    fun ofSingleChar() {
        for (s in listOf(null, "", "ab")) assertEquals(d1_2.UNINITIALIZED, MultiAdapter.ofSingleChar(s).target)
        assertEquals(d1_2.GRANTED, MultiAdapter.ofSingleChar("1").target)
    }

    @Test
    fun overlayOptions() {
        val m = MultiAdapter(13)
        val o = m.target as t3.A_2
        m.a(2.5f); m.c(true); m.d(1f); m.setVisible(false)
        // The order pairs each call with the field it writes: a to c, c to d, d to e, and
        // setVisible to b.
        assertEquals(listOf(2.5f, true, 1f, false), listOf(o.c, o.d, o.e, o.b))
        for (t in floatArrayOf(1.5f, -0.1f, Float.NaN)) assertThrows(IllegalArgumentException::class.java) { m.d(t) }
        assertEquals(1f, o.e)
    }

    @Test
    fun acceptParcelsTarget() {
        var sent = ""
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.google.android.gms.common.internal.service.IClientTelemetryService")
                // The int read here is the non-null marker that Parcel.writeTypedObject writes
                // before the object, so "1 1 td" means code 1, an object present, then its string.
                sent = "$code ${data.readInt()} ${data.readString()}"
                return true
            }
        }
        val source = TaskCompletionSource<Void>()
        MultiAdapter(s_2("td"), 7).accept(c3.d_2(c3.a_2(binder)), source)
        assertEquals("1 1 td", sent)
        assertTrue(source.task.isSuccessful)
    }

    @Test
    fun acceptHandsCallback() {
        val service = zzs()
        val options = o3.u_2()
        val source = TaskCompletionSource<Any>()
        MultiAdapter(n3.a_2(), options).accept(zzp(service), source)
        assertSame(options, service.b)
        assertSame(source, service.a.a)
        // The task stays pending because completing it is left to the callback stored in
        // service.a, which the test never calls.
        assertFalse(source.task.isComplete)
    }

    @Test
    fun singleCue() {
        val cues = listOf("cue")
        val m = MultiAdapter(cues, 0)
        assertEquals("1 0 -1 0", "${m.k()} ${m.b(-1)} ${m.b(0)} ${m.f(0)}")
        assertSame(cues, m.g(99))
        assertTrue(m.g(-1).isEmpty())
        assertThrows(IllegalArgumentException::class.java) { m.f(1) }
    }

    @Test
    fun collect() = runBlocking<Unit> {
        val upstream = flow { emit(1); delay(1); emit(2) }
        assertEquals(listOf(1, 2), (MultiAdapter(upstream, 0) as Flow<*>).toList())
    }

    @Test
    fun openPdf() {
        // Only a PDF header is written, so the test checks that the password reaches the result,
        // not that pages parse.
        val file = File.createTempFile("doc", ".pdf").apply { writeText("%PDF-1.4") }
        assertEquals("pw", MultiAdapter(Uri.fromFile(file), 0).i(ctx, PdfiumCore(), "pw").password)
        file.delete()
        assertThrows(FileNotFoundException::class.java) { MultiAdapter(Uri.fromFile(file), 0).i(ctx, PdfiumCore(), "pw") }
    }

    @Test
    fun decodeRepairs() {
        val r = hello.clone()
        // These are three faults of different kinds. Ten check symbols correct up to 5 errors, so
        // all three are fixed in place and 3 is returned.
        r[3] = 0; r[10] = 99; r[20] = r[20] xor 0x55
        assertEquals(3, qr.decode(r, 10))
        assertArrayEquals(hello, r)
    }

    @Test
    fun decodeRules() {
        assertEquals(0, qr.decode(hello.clone(), 10))
        assertEquals(1, qr.decode(damaged(25), 10))
        val dm = intArrayOf(142, 164, 186, 114, 25, 5, 88, 102)
        val r = dm.clone().also { it[1] = 0; it[6] = 1 }
        // This uses another field and 5 check symbols, which correct at most 2 errors, and exactly
        // 2 are placed here.
        assertEquals(2, MultiAdapter(GenericGF(0x12D, 256, 1), 0).decode(r, 5))
        assertArrayEquals(dm, r)
    }

    @Test
    fun decodeFailures() {
        // Six errors exceed the 5 that 10 check symbols can correct, so decode throws instead of
        // repairing.
        val e = assertThrows(ReedSolomonException::class.java) { qr.decode(damaged(0, 4, 8, 12, 16, 20), 10) }
        assertEquals("sigmaTilde(0) was zero", e.message)
        assertThrows(IllegalArgumentException::class.java) { qr.decode(IntArray(0), 10) }
    }

    @Test
    fun reset() {
        val s = k3.a_2().apply { b = "x" }
        val ran = mutableListOf<Int>()
        s.c += listOf(k3.h_2 { ran += 1 }, k3.h_2 { ran += 2 })
        val l = R5.f_2()
        MultiAdapter(s, 0).reset(l)
        assertSame(l, s.a)
        // Callbacks run in the order they were added, then c is emptied, so a second reset would
        // find none to run.
        assertEquals(listOf(1, 2), ran)
        assertTrue(s.c.isEmpty())
        assertNull(s.b)
    }

    @Test
    fun parseSettings() {
        val m = MultiAdapter(j3.b_2(), 0)
        val json = { v: Int -> JSONObject("""{"settings_version":$v,"cache_duration":60}""") }
        // Version 3 goes through SettingsV3JsonTransform, which reads cache_duration and gives 60.
        // Version 2 gets the default transform's fixed 3600, whatever the JSON holds.
        assertEquals(60, m.parseSettings(json(3)).cacheDuration)
        assertEquals(3600, m.parseSettings(json(2)).cacheDuration)
        assertThrows(JSONException::class.java) { m.parseSettings(JSONObject()) }
    }

    @Test
    fun readCachedSettings() {
        val dir = File.createTempFile("store", "").apply { delete(); mkdir() }
        val m = MultiAdapter(FileStore(dir))
        assertNull(m.readCachedSettings())
        val file = File(dir, "com.crashlytics.settings.json")
        file.writeText("""{"settings_version":3}""")
        assertEquals(3, m.readCachedSettings().getInt("settings_version"))
        file.writeText("not json")
        // Unparseable content also yields null, the same as a missing file.
        assertNull(m.readCachedSettings())
    }

    @Test
    fun constructEnumSet() {
        val type = object : TypeToken<EnumSet<TimeUnit>>() {}.type
        assertEquals(EnumSet.noneOf(TimeUnit::class.java), MultiAdapter(type, 0).construct())
        // EnumSet's generic superclass is AbstractSet<E>, so neither it nor the raw class names an
        // enum element type, and both throw JsonIOException.
        for (t in listOf(EnumSet::class.java, EnumSet::class.java.genericSuperclass)) {
            assertThrows(JsonIOException::class.java) { MultiAdapter(t, 0).construct() }
        }
    }

    @Test
    fun measurementAccessors() {
        val c = M0_2().apply { a = ctx; q = t0_2(); u = H2_2(); r = h0_2(); s = G0_2() }
        val m = MultiAdapter(c)
        c.s.a += "event"
        m.flush()
        assertEquals(listOf("event"), c.s.b)
        assertEquals(listOf(ctx, c.q, c.u, c.r, c.s), listOf(m.zza(), m.cache, m.history, m.zzj(), m.zzl()))
        c.q = null
        // A null q makes the accessor throw IllegalStateException, while a null container fails at
        // construction.
        assertThrows(IllegalStateException::class.java) { m.cache }
        assertThrows(NullPointerException::class.java) { MultiAdapter(null as M0_2?) }
    }

    @Test
    fun thenRewrapsResult() {
        val h = T3.m_2()
        val m = MultiAdapter(h, 3)
        val t = Tasks.forResult(S3.f_2("user", "info"))
        // With no callback in h.d, the task passes through unchanged. Once one is set, the result
        // is rebuilt as a p0_2 carrying the user, the info and that callback.
        assertSame(t, m.then(t))
        h.d = S3.c0_2()
        val r = (m.then(t) as Task<*>).result as T3.p0_2
        assertEquals(listOf("user", "info", h.d), listOf(r.z(), r.L(), r.c))
    }

    @Test
    fun thenPassesFailures() {
        val h = T3.m_2().apply { d = S3.c0_2() }
        val auth = S3.o_2("auth")
        for (e in listOf(auth, IllegalStateException())) {
            assertSame(e, (MultiAdapter(h, 3).then(Tasks.forException<Any>(e)) as Task<*>).exception)
        }
        // Failures come back as the same exceptions, and an o_2 also gets the holder's callback
        // written to its b.
        assertSame(h.d, auth.b)
    }

    @Test
    fun thenSendsToken() {
        val m = MultiAdapter(T3.K_2 { "call $it" }, 0)
        assertEquals("call tok", m.then(Tasks.forResult("tok")))
        // A failed token task still makes the call, with the fixed token NO_RECAPTCHA, and the
        // failure's message is dropped.
        assertEquals("call NO_RECAPTCHA", m.then(Tasks.forException<String>(Exception("down"))))
    }
}
