package app.listener2;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class DriveLoginTutorialStep extends h5.f.i_2 {
    public final BeltaviaActivity activity;

    public DriveLoginTutorialStep(BeltaviaActivity activity) {
        this.activity = activity;
    }

    /**
     * Second tutorial step: it highlights logarGoogleDrive and passes TutorialFlagStep as the next
     * step.
     */
    @Override
    public final void a(h5.f sequence) { //Mostrar Drive
        sequence.b(true);
        h5.j config = new h5.j(activity.findViewById(R.id.logarGoogleDrive), "Login - Google Drive", "Entre com a sua conta do Gmail para está salvando suas beltavia direto no Google Drive");
        config.j = false;
        config.g = R.color.white;
        config.h = R.color.white;
        config.i = false;
        config.e = R.color.colorPrimary;
        h5.f.f(activity, config, new TutorialFlagStep(activity));
    }
}
