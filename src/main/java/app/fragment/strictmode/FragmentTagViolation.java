package app.fragment.strictmode;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * define uma violação que ocorre quando um fragmento é adicionado a um
 * contêiner especificado usando a tag <fragment>
 */
public final class FragmentTagViolation extends FragmentViolation {

    public final ViewGroup container;


    /**
     * the container is not null-checked, so a null container shows as "null" in the message.
     */
    public FragmentTagViolation(Fragment fragment, ViewGroup container) {
        super(fragment, "Attempting to use <fragment> tag to add fragment "
                + fragment + " to container " + container);
        this.container = container;
    }
}
