/*
 * Tap-target listener that dismisses the highlight once its target is tapped.
 */
package app.names.ui;

import com.getkeepsafe.taptargetview.TapTargetView;

public final class EnableFlagAction extends TapTargetView.Listener {
    @Override
    public final void onTargetClick(TapTargetView targetHost) {
        targetHost.dismiss(true);
    }
}
