package e1;

/**
 * Extras that start out as a copy of the given extras.
 */
public final class c_2 extends a_2 {
    /**
     * Starts with every entry of initialExtras.a, added by putAll.
     */
    public c_2(a_2 initialExtras) {
        super();
        a.putAll(initialExtras.a);
    }

    public c_2(int i) {
        this(a_2.a_3.b);
    }
}
