package app.fragment.strictmode;

import androidx.fragment.app.Fragment;

import runtime.NullChecks;

/**
 * representa o conjunto de possíveis violações que podem ocorrer com os
 * fragmentos
 */
public abstract class FragmentViolation extends RuntimeException {

    public final Fragment fragment;

    /**
     * this is unchecked, so violations can be thrown from Runnables such as StrictModeTask without
     * being declared.
     */
    public FragmentViolation(Fragment fragment, String message) {
        super(message);
        NullChecks.checkParameterNotNull(fragment, "fragment");
        this.fragment = fragment;
    }
}
