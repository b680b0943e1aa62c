/*
 * One step in a chain of TapTargetView tutorial listeners on BeltaviaActivity. Tapping the current
 * target dismisses it and highlights the create-rifa button, and DriveLoginTutorialStep handles
 * the next tap. The target is not cancellable, so the user has to tap it to move on.
 */
package app.listener2;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public final class CreateRifaTutorialStep extends TapTargetView.Listener {
    public final BeltaviaActivity activity;

    public CreateRifaTutorialStep(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTargetClick(TapTargetView view) {
        view.dismiss(true);
        TapTarget config = TapTarget.forView(activity.findViewById(R.id.btnMaisRifa), "Criar rifa", "Botão para criar quantas beltavia desejar de acordo com os seus critérios e objetivos");
        config.cancelable(false);
        config.titleTextColor(R.color.white);
        config.descriptionTextColor(R.color.white);
        config.drawShadow(false);
        config.outerCircleColor(R.color.colorPrimary);
        TapTargetView.showFor(activity, config, new DriveLoginTutorialStep(activity));
    }
}
