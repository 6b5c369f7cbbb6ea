// Stand-in for zxing's GenericGFPoly: a polynomial over a GenericGF, coefficients highest degree first.
package L5;

import com.google.zxing.common.reedsolomon.GenericGF;

import java.util.Arrays;

public final class b_2 {
    public final GenericGF b;
    public final int[] c;

    public b_2(GenericGF field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        b = field;
        int n = 0;
        while (n < coefficients.length - 1 && coefficients[n] == 0) {
            n++;
        }
        c = Arrays.copyOfRange(coefficients, n, coefficients.length);
    }

    public int p() {
        return c.length - 1;
    }

    public boolean r() {
        return c[0] == 0;
    }

    public int o(int i) {
        return c[c.length - 1 - i];
    }

    public b_2 b(b_2 other) {
        if (r()) {
            return other;
        }
        if (other.r()) {
            return this;
        }
        int[] small = c.length < other.c.length ? c : other.c;
        int[] sum = (small == c ? other.c : c).clone();
        for (int i = 0, d = sum.length - small.length; i < small.length; i++) {
            sum[d + i] ^= small[i];
        }
        return new b_2(b, sum);
    }

    public b_2 t(int s) {
        if (s == 0) {
            return b.c;
        }
        int[] product = new int[c.length];
        for (int i = 0; i < c.length; i++) {
            product[i] = b.multiply(c[i], s);
        }
        return new b_2(b, product);
    }

    public int k(int x) {
        int r = 0;
        for (int v : c) {
            r = b.multiply(x, r) ^ v;
        }
        return r;
    }

    @Override
    public String toString() {
        // Prints the raw coefficient array, unlike zxing's GenericGFPoly, which writes the
        // polynomial as terms in a and x.
        return Arrays.toString(c);
    }
}
