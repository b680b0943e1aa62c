/*
 * Ends the TapTargetView chain that follows DriveLoginTutorialStep. Tapping the Drive login target
 * dismisses it and shows no further target.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.getkeepsafe.taptargetview.TapTargetView;

public final class TutorialFlagStep extends TapTargetView.Listener {
    public final BeltaviaActivity activity;

    public TutorialFlagStep(BeltaviaActivity activity) {
        this.activity = activity;
    }

    /**
     * Last step: it stores tutorialBeltavia as true.
     */
    @Override
    public final void onTargetClick(TapTargetView view) {
        view.dismiss(true);
        // Among the tutorial steps, only this last one writes the flag.
        activity.prefsHelper.putBoolean("tutorialBeltavia", true);
    }
}
