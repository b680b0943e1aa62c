package app.listener2;

import br.com.obroria.sortear.beltavia.GridNumerosActivity;

public final class GridNumerosCallback extends u6.b_2 {
    public final GridNumerosActivity activity;

    public GridNumerosCallback(GridNumerosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void s(Object ad) {
        // Keeps the received object on the activity and registers a cleaner that nulls it again
        // later.
        activity.gerenciadorAnuncios = (u6.a_2) ad;
        activity.gerenciadorAnuncios.c(new GridCallbackCleaner(this));
    }

    @Override
    public void p(j6.j error) {
        // Failure also clears the field.
        activity.gerenciadorAnuncios = null;
    }
}
