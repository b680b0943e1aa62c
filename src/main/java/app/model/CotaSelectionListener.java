/*
 * Receives grid taps from CotasAdapter: the position within the filtered list, that list and the
 * tapped card, and whether to show the multi-select button.
 */
package app.model;

import androidx.cardview.widget.CardView;

import java.util.List;

/**
 * Screen that shows a CotasAdapter grid: told of a tapped number and of the multi-select button.
 */
public interface CotaSelectionListener {
    void selecionarCota(int position, List<Cota> cotas, CardView cardView);

    void mostrarBotaoMulti(Boolean mostrar);
}
