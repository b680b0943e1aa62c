package ui;

import br.com.obroria.sortear.home.MainActivity;

public final class TutorialCallback extends h5.f.i_2
{

    public final MainActivity activity;

    @Override
    public void a(h5.f sequence) {
        sequence.b(true);
        this.activity.preferences.put("primeiroTutorial", Boolean.TRUE);
    }

    public TutorialCallback(MainActivity main) {
        super();
        this.activity = main;
    }
}
