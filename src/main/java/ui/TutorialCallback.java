/*
 * Reacts to a tap on the highlighted tutorial target by dismissing the TapTargetView and putting
 * "primeiroTutorial" as true through the activity's preferences field. The other listener
 * callbacks keep the TapTargetView.Listener defaults.
 */
package ui;

import br.com.obroria.sortear.home.MainActivity;

import com.getkeepsafe.taptargetview.TapTargetView;

public final class TutorialCallback extends TapTargetView.Listener
{

    public final MainActivity activity;

    @Override
    public void onTargetClick(TapTargetView view) {
        view.dismiss(true);
        this.activity.preferences.putBoolean("primeiroTutorial", Boolean.TRUE);
    }

    public TutorialCallback(MainActivity main) {
        super();
        this.activity = main;
    }
}
