package e1;

import androidx.lifecycle.h0_2;
import androidx.lifecycle.j0_2;

import xc.h_2;

/**
 * Factory that builds the requested class with the initializer registered for it.
 */
public final class b_2 implements j0_2.b_2 {
    public final d_2<?>[] a;

    public b_2(d_2<?>... initializers) {
        a = initializers;
    }

    @Override
    public final h0_2 b(Class modelClass, c_2 extras) {
        d_2<?>[] initializers = this.a;
        h0_2 viewModel = null;
        // Every matching initializer runs; the last match decides the result.
        for (d_2 initializer : initializers) {
            if (h_2.a(initializer.a, modelClass)) {
                Object created = initializer.b.c(extras);
                // A later match that yields something other than h0_2 resets the result to null,
                // discarding an earlier success.
                if (created instanceof h0_2) {
                    viewModel = (h0_2) created;
                } else {
                    viewModel = null;
                }
            }
        }
        // Thrown when nothing matches, or when the last match produced no h0_2.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
        }
        return viewModel;
    }
}
