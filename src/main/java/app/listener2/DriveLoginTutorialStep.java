/*
 * Next link in the TapTargetView tutorial chain. Tapping the create-rifa target dismisses it and
 * highlights the Google Drive login view, and TutorialFlagStep becomes the listener for the last
 * tap. The styling matches the previous step.
 */
package app.listener2;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public final class DriveLoginTutorialStep extends TapTargetView.Listener {
    public final BeltaviaActivity activity;

    public DriveLoginTutorialStep(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTargetClick(TapTargetView view) { //Mostrar Drive
        view.dismiss(true);
        TapTarget config = TapTarget.forView(activity.findViewById(R.id.logarGoogleDrive), "Login - Google Drive", "Entre com a sua conta do Gmail para está salvando suas beltavia direto no Google Drive");
        // The target is not cancellable, so the tutorial can only advance by tapping it.
        config.cancelable(false);
        config.titleTextColor(R.color.white);
        config.descriptionTextColor(R.color.white);
        config.drawShadow(false);
        config.outerCircleColor(R.color.colorPrimary);
        TapTargetView.showFor(activity, config, new TutorialFlagStep(activity));
    }
}
