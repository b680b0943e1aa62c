package app.ui;

import e4.q_2;

/**
 * No-op a_2 handler; calling it changes nothing on screen.
 */
public final class HomeEmptyCallback implements q_2.a_2 {
    @Override
    public void a() {}
}
