/*
 * Final holder that keeps one e_2 listener reference, fixed at construction.
 */
package app.listener;

import androidx.viewpager2.widget.e_2;

public final class ListenerHolder {
    public final e_2 listener;

    public ListenerHolder(e_2 listener) {
        this.listener = listener;
    }

}
