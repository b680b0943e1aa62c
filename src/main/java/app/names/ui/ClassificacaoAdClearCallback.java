package app.names.ui;

import androidx.fragment.app.v_2;

/**
 * Empties the activity's classificacaoAd slot when t() fires.
 */
public final class ClassificacaoAdClearCallback extends v_2 {
    public final ClassificacaoAdLoadCallback owner;

    public ClassificacaoAdClearCallback(ClassificacaoAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void t() {
        this.owner.activity.classificacaoAd = null;
    }
}
