package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class TutorialFlagStep extends h5.f.i_2 {
    public final BeltaviaActivity activity;

    public TutorialFlagStep(BeltaviaActivity activity) {
        this.activity = activity;
    }

    /**
     * Last step: it stores tutorialBeltavia as true.
     */
    @Override
    public final void a(h5.f sequence) {
        sequence.b(true);
        activity.prefsHelper.putBoolean("tutorialBeltavia", true);
    }
}
