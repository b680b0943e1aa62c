package app.names.ui;

import taptarget.TapTargetHost;

/**
 * Clicking the highlighted target only dismisses it, passing true.
 */
public final class EnableFlagAction extends TapTargetHost.Listener {
    @Override
    public final void onTargetClick(TapTargetHost targetHost) {
        targetHost.dismiss(true);
    }
}
