package app.listener2;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class CreateRifaTutorialStep extends h5.f.i_2 {
    public final BeltaviaActivity activity;

    public CreateRifaTutorialStep(BeltaviaActivity activity) {
        this.activity = activity;
    }

    /**
     * First tutorial step: it highlights btnMaisRifa and passes DriveLoginTutorialStep as the next
     * step.
     */
    @Override
    public final void a(h5.f sequence) {
        sequence.b(true);
        h5.j config = new h5.j(activity.findViewById(R.id.btnMaisRifa), "Criar rifa", "Botão para criar quantas beltavia desejar de acordo com os seus critérios e objetivos");
        config.j = false;
        config.g = R.color.white;
        config.h = R.color.white;
        config.i = false;
        config.e = R.color.colorPrimary;
        h5.f.f(activity, config, new DriveLoginTutorialStep(activity));
    }
}
