/*
 * Pairs a class with a creator. Every instance uses b0_2.d.z, so modelClass is the only thing that
 * tells instances apart.
 */
package e1;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.h0_2;

import wc.l_2;

/**
 * Holds a class together with the function that creates an instance of it.
 */
public final class ViewModelInitializer<T extends h0_2> {
    public final Class<T> modelClass;
    public final l_2<a_2, T> creator;

    /**
     * Every instance gets the same b0_2.d.z creator. The generic cast is unchecked, so T is never
     * verified.
     */
    public ViewModelInitializer(Class modelClass) {
        b0_2.d initializer = b0_2.d.z;
        // InitializerViewModelFactory reads this field to decide whether creator runs for a
        // request.
        this.modelClass = modelClass;
        this.creator = (l_2<a_2, T>) (l_2) initializer;
    }
}
