package app.listener2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.model.Raffle;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;

/**
 * Caps the quantity typed into editText at the selected theme's limit. The theme comes from rifa
 * when editing and from the activity's selectedTheme otherwise.
 */
public final class MaxNumberTextWatcher implements TextWatcher {
    public final BeltaviaActivity activity;
    public final Raffle rifa;
    public final EditText editText;

    public MaxNumberTextWatcher(BeltaviaActivity activity, Raffle rifa, EditText editText) {
        this.activity = activity;
        this.rifa = rifa;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().isEmpty()) {
            int idTema = (rifa != null) ? rifa.idTema : activity.selectedTheme;
            // Themes 0 and 1 allow up to 10000 numbers; the others are limited by the theme's item count
            int maxNumber = (idTema == 0 || idTema == 1) ? 10000 : 0;
            if (idTema > 1) {
                // Themes above 1 map to getThemes() index idTema - 2, so idTema 2 reads the first Tema.
                maxNumber = activity.themeRepository.getThemes().get(idTema - 2).items.size();
            }
            // Read as a double, so a pasted number too long for an int is capped too.
            if (Double.parseDouble(s.toString()) > maxNumber) {
                // Setting the text runs this watcher again, but the value then equals maxNumber,
                // so no further reset follows.
                editText.setText(String.valueOf(maxNumber).replace(".", ""));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
