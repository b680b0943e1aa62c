package app.ui;

import e4.q_2;

/**
 * No-op a_2 handler; calling it has no effect at all.
 */
public final class EmptyCallback implements q_2.a_2 {
    @Override
    public void a() {}
}
