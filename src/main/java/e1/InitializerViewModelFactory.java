/*
 * Creates a requested class by running the creator of every registered initializer whose
 * modelClass passes h_2.a against that class. It returns the last result or throws
 * IllegalArgumentException.
 */
package e1;

import androidx.lifecycle.h0_2;
import androidx.lifecycle.j0_2;

import xc.h_2;

/**
 * Factory that builds the requested class with the initializer registered for it.
 */
public final class InitializerViewModelFactory implements j0_2.b_2 {
    /**
     * The array is kept as it was passed, so the caller's order decides which match comes last.
     */
    public final ViewModelInitializer<?>[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @Override
    public final h0_2 b(Class modelClass, MutableCreationExtras extras) {
        h0_2 viewModel = null;
        // Every matching initializer runs; the last match decides the result.
        for (ViewModelInitializer initializer : initializers) {
            if (h_2.a(initializer.modelClass, modelClass)) {
                // Each matching creator is called with the extras, even after an earlier one has
                // already produced a result.
                Object created = initializer.creator.c(extras);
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
