/*
 * Extras filled by putAll from another extras object. The int constructor ignores its argument and
 * copies a_2.a_3.b instead.
 */
package e1;

/**
 * Extras that start out as a copy of the given extras.
 */
public final class MutableCreationExtras extends a_2 {
    /**
     * Starts with every entry of initialExtras.a, added by putAll.
     */
    public MutableCreationExtras(a_2 initialExtras) {
        super();
        a.putAll(initialExtras.a);
    }

    public MutableCreationExtras(int unused) {
        this(a_2.a_3.b);
    }
}
