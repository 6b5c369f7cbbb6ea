/*
 * Adapts one object to several unrelated callback interfaces: a constructor fixes an integer kind
 * and an untyped target, and each interface method casts target to the type it needs. Only accept
 * and then switch on kind; every other method assumes target already has the right type and fails
 * with ClassCastException otherwise, so an instance must be used only through the methods that
 * match the constructor that built it. The largest method is a Reed-Solomon decoder that finds and
 * corrects errors in place, using the GenericGF held in target. Other methods read and parse a
 * cached Crashlytics settings file, build empty EnumSets for Gson, forward a Flow, open a PDF from
 * a Uri and adapt Task results.
 */
package app.holder;

import D3.S_2;
import D3.x_2;

import S3.c0_2;

import T3.K_2;
import T3.p0_2;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.google.firebase.crashlytics.internal.persistence.FileStore;
import com.google.firebase.crashlytics.internal.settings.DefaultSettingsJsonTransform;
import com.google.firebase.crashlytics.internal.settings.Settings;
import com.google.firebase.crashlytics.internal.settings.SettingsJsonTransform;
import com.google.firebase.crashlytics.internal.settings.SettingsV3JsonTransform;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import o3.u_2;

import org.json.JSONException;
import org.json.JSONObject;

import p7.L_2;

import t3.A_2;

import v3.G0_2;
import v3.H2_2;
import v3.M0_2;
import v3.Z0_2;
import v3.b1_2;
import v3.d1_2;
import v3.f1_2;
import v3.h0_2;
import v3.t0_2;

public class MultiAdapter implements Continuation, com.google.android.gms.common.api.internal.r_2, L_2, p1.h_2, Flow,
        ObjectConstructor, Z0_2, y2.a_2 {

    public static MultiAdapter instance;

    /**
     * Holds whatever the constructor stored, such as a File, a Uri, a Flow, a GenericGF or an
     * M0_2. It is never checked here, so calling a method meant for a different kind of target
     * throws ClassCastException at its cast.
     */
    public Object target;

    /**
     * Read only by accept, where 7 takes the first branch, and by then, where 3 takes the first
     * branch; every other value falls to the default branch of each.
     */
    public final int kind;

    /**
     * The flag is ignored and target stays null, so only methods that never read target are usable
     * on such an instance.
     */
    public MultiAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * A null or empty input, or one longer than a single character, maps to UNINITIALIZED; for
     * example "ab" gives UNINITIALIZED, while "a" is passed as the char 'a' to b1_2.f.
     */
    public static MultiAdapter ofSingleChar(String input) {
        final d1_2 status;
        if (TextUtils.isEmpty(input) || input.length() > 1) {
            status = d1_2.UNINITIALIZED;
        } else {
            status = b1_2.f(input.charAt(0));
        }

        return new MultiAdapter(status, 19);
    }

    @Override
    public void a(float scale) {
        ((A_2) target).c = scale;
    }

    @Override
    public void accept(Object rawClient, Object rawSource) {
        switch (kind) {
            // Writes target into a parcel from the service, sends it with code 1, and then
            // completes source with null at once, without waiting for any reply.
            case 7: {
                final com.google.android.gms.common.internal.b_2 client = (c3.d_2) rawClient;
                final TaskCompletionSource<Void> source = (TaskCompletionSource<Void>) rawSource;
                final zaa service = (c3.a_2) client.getService();

                final Parcel parcel = service.zaa();
                zac.zac(parcel, (com.google.android.gms.common.internal.s_2) target);
                service.zad(1, parcel);
                source.setResult(null);

                return;
            }
            default: {
                // Does not complete source itself; it hands source to the service wrapped in an
                // n3.b_2, together with target cast to u_2.
                final com.google.android.gms.common.internal.b_2 client = (zzp) rawClient;
                final TaskCompletionSource source = (TaskCompletionSource) rawSource;
                final n3.b_2 callback = new n3.b_2(source);

                ((zzs) client.getService()).zzc(callback, (u_2) target);

                return;
            }
        }
    }

    @Override
    public int b(long timeUs) {
        // A negative time gives 0 and any other time, including 0, gives -1.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public void c(boolean enabled) {
        ((A_2) target).d = enabled;
    }

    @Override
    public void d(float transparency) {
        final A_2 options = (A_2) target;
        // The condition is false for values below 0, above 1, or NaN, since every comparison with
        // NaN is false; e.g. 1.5 fails it, and the message is passed along to p_2.a.
        com.google.android.gms.common.internal.p_2.a("Transparency must be in the range [0..1]",
                transparency >= 0 && transparency <= 1);
        options.e = transparency;
    }

    @Override
    public long f(int position) {
        q0.k.c(position == 0);
        return 0L;
    }

    @Override
    public List g(long position) {
        // Negative times get an empty list and every non-negative time gets the whole target list.
        return position >= 0 ? (List) target : Collections.emptyList();
    }

    @Override
    public Object collect(FlowCollector collector, kotlin.coroutines.Continuation continuation) {
        final s7.s_2 collectorAdapter = new s7.s_2<>(collector);
        final Object collect = ((Flow) target).collect(collectorAdapter, continuation);
        // The suspension marker must be passed back unchanged so the coroutine machinery can
        // resume later; any other result of the inner collect is replaced by Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }

    @Override
    public PdfDocument i(Context context, PdfiumCore pdfiumCore, String password) throws FileNotFoundException {
        // The Uri is opened read-only, and a FileNotFoundException from the content resolver
        // reaches the caller; password goes to pdfium unchanged.
        return pdfiumCore.newDocument(context.getContentResolver().openFileDescriptor((Uri) target, "r"), password);
    }

    @Override
    public int k() {
        return 1;
    }

    /**
     * <p>Decodes given set of received codewords, which include both data and error-correction
     * codewords. Really, this means it uses Reed-Solomon to detect and correct errors, in-place,
     * in the input.</p>
     *
     * @param received     data and error-correction codewords
     * @param twoS         number of error-correction codewords available
     * @return the number of errors corrected
     * @throws ReedSolomonException if decoding fails for any reason
     */
    public int decode(int[] received, int twoS) throws ReedSolomonException {
        // Trimming writes only to this local copy; corrections are applied to received, and
        // positions are counted against its full, untrimmed length.
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }

        //--- Skip leading zeroes ---//
        final int receivedLength = received.length;
        if (receivedLength > 1 && received[0] == 0) {
            //--- Find the first non-zero coefficient. ---//
            int firstNonZero = 1;
            while (firstNonZero < receivedLength && received[firstNonZero] == 0) {
                firstNonZero++;
            }

            if (firstNonZero == receivedLength) {
                // All coefficients are zero
                coefficients = new int[]{0};
            } else {
                // Resize by copying into newly-allocated, zero-initialized array
                final int trimmedLength = receivedLength - firstNonZero;
                coefficients = new int[trimmedLength];
                // Copy from received -> coefficients, skipping leading zeros
                System.arraycopy(received, firstNonZero, coefficients, 0, trimmedLength);
            }
        }

        final int[] syndromeCoefficients = new int[twoS];
        boolean sNonZero = true;
        final GenericGF field = (GenericGF) target;

        for (int i = 0; i < twoS; i++) {
            // Evaluate the received polynomial at the field element for (i + generator base)
            final int exp = field.a[i + field.g];
            int eval;

            // Coefficients run from the highest power down, as the Horner loop below shows, so
            // evaluating at the element 0 leaves only the last coefficient.
            if (exp == 0) {
                eval = coefficients[coefficients.length - 1];
            } else if (exp == 1) {
                eval = 0;
                for (final int coefficient : coefficients) {
                    eval ^= coefficient;
                }
            } else {
                eval = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    eval = field.multiply(exp, eval) ^ coefficients[j];
                }
            }

            // Stored in reverse so the first syndrome lands in the last slot and the array follows
            // the same highest-first order as the received coefficients.
            syndromeCoefficients[twoS - 1 - i] = eval;
            if (eval != 0) {
                sNonZero = false;
            }
        }

        if (sNonZero) {
            // All syndromes are zero: nothing to correct.
            return 0;
        }

        final L5.b_2 syndrome = new L5.b_2(field, syndromeCoefficients);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // Builds x^twoS as a leading 1 followed by twoS zeros; e.g. twoS = 4 gives [1, 0, 0, 0,
        // 0].
        final int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;

        // Extended Euclidean algorithm on x^twoS and the syndrome polynomial
        L5.b_2 rLast = syndrome;
        L5.b_2 r = new L5.b_2(field, monomialCoefficients);
        // After this swap and the first rotation inside the loop, r holds the polynomial with the
        // larger p() and is the one divided by rLast.
        if (r.p() >= rLast.p()) {
            final L5.b_2 swap = r;
            r = rLast;
            rLast = swap;
        }

        final L5.b_2 zero = field.c;
        L5.b_2 t = field.d;
        L5.b_2 tLast = zero;
        while (true) {
            final L5.b_2 rLastLast = rLast;
            rLast = r;
            r = rLastLast;
            // Stops once rLast.p() times two is below twoS; with twoS = 4 that happens when
            // rLast.p() is 1 or 0.
            if (rLast.p() * 2 < twoS) {
                break;
            }
            if (rLast.r()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }

            final int dltInverse = field.inverse(rLast.o(rLast.p()));
            L5.b_2 q = zero;
            L5.b_2 product;
            // Long division: each pass cancels the leading term of r using scale, the quotient of
            // the two leading coefficients, and records scale·x^degreeDiff in q.
            for (; r.p() >= rLast.p() && !r.r(); r = r.b(product)) {
                final int degreeDiff = r.p() - rLast.p();
                final int scale = field.multiply(r.o(r.p()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }

                final L5.b_2 monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    final int[] termCoefficients = new int[degreeDiff + 1];
                    termCoefficients[0] = scale;
                    monomial = new L5.b_2(field, termCoefficients);
                }
                q = q.b(monomial);

                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                // rLast multiplied by scale * x^degreeDiff
                final GenericGF rLastField = (GenericGF) rLast.b;
                if (scale == 0) {
                    product = rLastField.c;
                } else {
                    final int[] rLastCoefficients = (int[]) rLast.c;
                    final int rLastLength = rLastCoefficients.length;
                    // The extra degreeDiff slots stay zero at the end, which shifts rLast up by
                    // degreeDiff powers; e.g. [2, 1] with degreeDiff 2 and scale 3 gives [6, 3, 0,
                    // 0] as a field product.
                    final int[] productCoefficients = new int[degreeDiff + rLastLength];
                    for (int j = 0; j < rLastLength; j++) {
                        productCoefficients[j] = rLastField.multiply(rLastCoefficients[j], scale);
                    }
                    product = new L5.b_2(rLastField, productCoefficients);
                }
            }

            final GenericGF tField = (GenericGF) t.b;
            final GenericGF qField = (GenericGF) q.b;
            if (!qField.equals(tField)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }

            final L5.b_2 qTimesT;
            if (!q.r() && !t.r()) {
                final int[] qCoefficients = (int[]) q.c;
                final int qLength = qCoefficients.length;
                final int[] tCoefficients = (int[]) t.c;
                final int tLength = tCoefficients.length;
                // Schoolbook polynomial product; a term's coefficients go into the slot indexed by
                // the sum of its factors' indexes, and XOR is addition in this field.
                final int[] productCoefficients = new int[qLength + tLength - 1];
                for (int j = 0; j < qLength; j++) {
                    final int qCoefficient = qCoefficients[j];
                    for (int l = 0; l < tLength; l++) {
                        productCoefficients[j + l] ^= qField.multiply(qCoefficient, tCoefficients[l]);
                    }
                }
                qTimesT = new L5.b_2(qField, productCoefficients);
            } else {
                qTimesT = qField.c;
            }

            final L5.b_2 newT = qTimesT.b(tLast);
            // Each round must leave r with a smaller p() than rLast; otherwise the loop would not
            // shrink the remainder, so it fails loudly instead.
            if (r.p() >= rLast.p()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + r
                        + ", rLast: " + rLast);
            }
            tLast = t;
            t = newT;
        }

        final int sigmaTildeAtZero = t.o(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        // Dividing both polynomials by the locator's constant term normalizes that term to 1
        // before they are used below.
        final int inverse = field.inverse(sigmaTildeAtZero);
        final L5.b_2[] sigmaOmega = {t.t(inverse), rLast.t(inverse)};
        final L5.b_2 errorLocator = sigmaOmega[0];
        final L5.b_2 errorEvaluator = sigmaOmega[1];

        // Roots of the error locator polynomial
        final int numErrors = errorLocator.p();
        final int[] errorLocations;
        // With one error the root need not be searched for; the location is read straight from the
        // coefficient at index 1.
        if (numErrors == 1) {
            errorLocations = new int[]{errorLocator.o(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Trial search over field elements from 1 up to field.e; each root found is stored as
            // its inverse, and finding fewer roots than numErrors means the errors exceed what can
            // be corrected.
            for (int i = 1; i < field.e && found < numErrors; i++) {
                if (errorLocator.k(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }

        // Error values at the found locations
        final int errorCount = errorLocations.length;
        final int[] errorMagnitudes = new int[errorCount];
        for (int i = 0; i < errorCount; i++) {
            final int xiInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < errorCount; j++) {
                if (i != j) {
                    final int term = field.multiply(errorLocations[j], xiInverse);
                    // Flipping the lowest bit equals XOR with 1, which is adding 1 in this field;
                    // e.g. term 6 gives 7 and term 7 gives 6.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            final int magnitude = errorMagnitudes[i] =
                    field.multiply(errorEvaluator.k(xiInverse), field.inverse(denominator));
            // When field.g is not 0, the magnitude gets one more factor of xiInverse before it is
            // stored.
            if (field.g != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }

        for (int i = 0; i < errorLocations.length; i++) {
            final int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // field.b maps the location to a distance from the end of received; a distance larger
            // than the array gives a negative index and is reported as a decoding failure.
            final int position = received.length - 1 - field.b[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }

            received[position] ^= errorMagnitudes[i];
        }

        return errorLocations.length;
    }


    /**
     * The listener is set first, then a() is called on every entry of s.c, and only afterwards is
     * the collection emptied and s.b cleared, so each entry is reached before it is dropped.
     */
    public void reset(R5.f_2 listener) {
        k3.a_2 s = (k3.a_2) target;
        s.a = listener;
        Iterator iterator = s.c.iterator();
        while (iterator.hasNext()) {
            ((k3.h_2) iterator.next()).a();
        }

        s.c.clear();
        s.b = null;
    }


    public Settings parseSettings(JSONObject settingsJson) throws JSONException {
        // A missing "settings_version" key throws JSONException from getInt. Only version 3 gets
        // the V3 transform; any other version is logged and parsed with the default transform.
        final int settingsVersion = settingsJson.getInt("settings_version");
        final SettingsJsonTransform transform;
        if (settingsVersion != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null);
            transform = new DefaultSettingsJsonTransform();
        } else {
            transform = new SettingsV3JsonTransform();
        }

        return transform.buildFromJson((j3.b_2) target, settingsJson);
    }


    /**
     * Returns null both when the file is absent and when reading or parsing fails, since the
     * exception is only logged and settingsJson stays null. The finally block passes the stream to
     * closeOrLog on every path, even when it was never opened.
     */
    public JSONObject readCachedSettings() {
        FileInputStream fileInputStream = null;
        JSONObject settingsJson = null;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        try {
            final File settingsFile = (File) target;
            if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            fileInputStream = new FileInputStream(settingsFile);
            settingsJson = new JSONObject(CommonUtils.streamToString(fileInputStream));
        } catch (Exception ex) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", ex);
        } finally {
            CommonUtils.closeOrLog(fileInputStream, "Error while closing settings cache file.");
        }
        return settingsJson;
    }


    @Override
    public Object construct() {
        // For example, EnumSet<Color> yields EnumSet.noneOf(Color.class), an empty set; a raw
        // EnumSet, or a wildcard or type variable as the argument, throws JsonIOException instead.
        final Type type = (Type) target;
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }

        final Type enumSetType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(enumSetType instanceof Class)) {
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }

        return EnumSet.noneOf((Class) enumSetType);
    }


    public t0_2 getCache() {
        t0_2 cache = ((M0_2) target).q;
        // The cache is returned only after being passed to M0_2.b; getHistory below follows the
        // same order with its own field.
        M0_2.b(cache);
        return cache;
    }


    public H2_2 getHistory() {
        H2_2 history = ((M0_2) target).u;
        M0_2.b(history);
        return history;
    }


    @Override
    public void setVisible(boolean visible) {
        ((A_2) target).b = visible;
    }


    public void flush() {
        G0_2 session = ((M0_2) target).s;
        M0_2.e(session);
        // t() runs only after the session has been passed to M0_2.e, the same order used by zzj
        // and zzl below.
        session.t();
    }

    @Override
    public Object then(Task task) {
        // The kind chosen at construction tells which case has been called.

        switch (kind) {
            case 3: {
                final T3.m_2 holder = (T3.m_2) target;
                // With no callback in holder.d, the task is returned unchanged. On success the
                // result is rewrapped as a p0_2 that carries the callback; on failure an S3.o_2
                // gets the callback stored in its field b and is passed on in a failed task.
                if (holder.d != null) {
                    final c0_2 callback = holder.d;

                    if (task.isSuccessful()) {
                        final S3.f_2 result = (S3.f_2) task.getResult();
                        task = Tasks.forResult(new p0_2(result.z(), result.L(), callback));
                    } else {
                        final Exception ex = task.getException();

                        if (ex instanceof S3.o_2) {
                            ((S3.o_2) ex).b = callback;
                        }

                        task = Tasks.forException(ex);
                    }
                }

                return task;
            }
            default: {
                final K_2 client = (K_2) target;

                // A failed task does not fail the call: the error is logged and the literal
                // "NO_RECAPTCHA" is passed to client.b in place of a real result.
                if (!task.isSuccessful()) {
                    final Throwable error = task.getException();
                    com.google.android.gms.common.internal.p_2.i(error);
                    Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + error.getMessage() + "\n\n Failing open with a fake token.");
                    return client.b("NO_RECAPTCHA");
                }

                return client.b((String) task.getResult());
            }
        }
    }

    @Override
    public Context zza() {
        return ((M0_2) target).a;
    }

    @Override
    public h3.b_2 zzb() {
        return ((M0_2) target).w;
    }

    @Override
    public f1_2 zzd() {
        return ((M0_2) target).f;
    }

    @Override
    public h0_2 zzj() {
        h0_2 registry = ((M0_2) target).r;
        M0_2.e(registry);
        return registry;
    }

    @Override
    public G0_2 zzl() {
        G0_2 session = ((M0_2) target).s;
        M0_2.e(session);
        return session;
    }

    public MultiAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Sets kind 11; the n3.a_2 argument is not stored, so target is the callback wrapper alone.
     */
    public MultiAdapter(n3.a_2 target, u_2 callbackWrapper) {
        this.kind = 11;
        this.target = callbackWrapper;
    }

    public MultiAdapter(M0_2 target) {
        this.kind = 20;
        com.google.android.gms.common.internal.p_2.i(target);
        this.target = target;
    }

    public MultiAdapter(int kind) {
        this.kind = kind;
        // 13 creates an A_2 and 23 a HashMap; every other kind gets an empty SparseArray.
        switch (kind) {
            case 13: {
                target = new A_2();
                return;
            }
            case 23: {
                target = new HashMap<>();
                return;
            }

            default: {
                target = new SparseArray<>();
                return;
            }
        }
    }


    public MultiAdapter(FileStore info) {
        this.kind = 8;
        // Points at the file that readCachedSettings opens, inside the directory info.c; creating
        // the File does not create or check anything on disk.
        this.target = new File(info.c, "com.crashlytics.settings.json");
    }

    public MultiAdapter(boolean mute) {
        this.kind = 6;
        // Sets kind 6 and wraps the flag in an AtomicBoolean.
        this.target = new AtomicBoolean(mute);
    }

    public MultiAdapter(S_2 target) {
        this.kind = 1;
        // Sets kind 1 and stores whatever x_2.A returns for the argument, not the argument itself.
        this.target = x_2.A(target);
    }
}
