package e1;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.h0_2;

import wc.l_2;

/**
 * Holds a class together with the function that creates an instance of it.
 */
public final class d_2<T extends h0_2> {
    public final Class<T> a;
    public final l_2<a_2, T> b;

    /**
     * Every instance gets the same b0_2.d.z creator. The generic cast is unchecked, so T is never
     * verified.
     */
    public d_2(Class modelClass) {
        b0_2.d initializer = b0_2.d.z;
        this.a = modelClass;
        b = (l_2<a_2, T>) (l_2) initializer;
    }
}
