// Stand-in for zxing's GenericGF: GF(2^m) arithmetic, exp table a and log table b.
package com.google.zxing.common.reedsolomon;

import L5.b_2;

public final class GenericGF {
    public final int[] a;
    public final int[] b;
    public final b_2 c;
    public final b_2 d;
    public final int e;
    public final int f;
    public final int g;

    public GenericGF(int primitive, int size, int base) {
        e = size;
        f = primitive;
        g = base;
        a = new int[size];
        b = new int[size];
        for (int k = 0, x = 1; k < size; k++) {
            a[k] = x;
            x <<= 1;
            if (x >= size) {
                x ^= primitive;
            }
        }
        for (int k = 0; k < size - 1; k++) {
            b[a[k]] = k;
        }
        c = new b_2(this, new int[]{0});
        d = new b_2(this, new int[]{1});
    }

    public int multiply(int x, int y) {
        return x == 0 || y == 0 ? 0 : a[(b[x] + b[y]) % (e - 1)];
    }

    /**
     * A zero argument is not rejected in this stub and gives a table entry, unlike zxing, which
     * throws ArithmeticException.
     */
    public int inverse(int x) {
        return a[e - 1 - b[x]];
    }
}
