package app.fragment.strictmode;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/*
 * define uma violação que ocorre quando um fragmento é adicionado a um
 * contêiner que não é um FragmentContainerView
 */
public final class ContainerTypeViolation extends FragmentViolation {

    public final ViewGroup container;


    /**
     * the container is not null-checked; only the fragment is validated by the superclass.
     */
    public ContainerTypeViolation( Fragment fragment, ViewGroup container) {
        super(fragment, "Attempting to add fragment " + fragment + " to container " + container
                + " which is not a FragmentContainerView");
        this.container = container;
    }
}
