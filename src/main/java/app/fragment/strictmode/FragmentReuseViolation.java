package app.fragment.strictmode;

import androidx.fragment.app.Fragment;

import runtime.NullChecks;

/**
 * representa uma violação que ocorre quando um fragmento é reutilizado
 * com um ID anterior
 */
public final class FragmentReuseViolation extends FragmentViolation {

    /**
     * the message is built before the null checks run, so a null argument appears as "null" in the
     * text before the check rejects it.
     */
    public FragmentReuseViolation(Fragment fragment, String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with " +
                "previous ID " + previousFragmentId);
        NullChecks.checkParameterNotNull(fragment, "fragment");
        NullChecks.checkParameterNotNull(previousFragmentId, "previousFragmentId");
    }
}
