/*
 * Reacts to a theme spinner selection by clearing editText and recording the position as
 * selectedTheme and its label as rifaLabel. It then either applies the theme's limit or flags the
 * missing theme. The scroll view and extra layout show only for position 1, and the prize layout
 * hides only for position 0.
 */
package app.listener2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.google.android.material.textfield.TextInputLayout;

public final class TemaSelectionListener implements AdapterView.OnItemSelectedListener {
    public final BeltaviaActivity activity;
    public final EditText editText;
    public final TextInputLayout temaLayout;
    public final TextInputLayout premioLayout;
    public final HorizontalScrollView scrollView;
    public final LinearLayout layoutExtra;

    public TemaSelectionListener(BeltaviaActivity activity, EditText editText, TextInputLayout temaLayout, TextInputLayout premioLayout, HorizontalScrollView scrollView, LinearLayout layoutExtra) {
        this.activity = activity;
        this.editText = editText;
        this.temaLayout = temaLayout;
        this.premioLayout = premioLayout;
        this.scrollView = scrollView;
        this.layoutExtra = layoutExtra;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        editText.setText("");
        // The spinner position becomes selectedTheme, which MaxNumberTextWatcher and the submit
        // listener read as the theme id for a new raffle.
        activity.selectedTheme = position;
        activity.rifaLabel = parent.getItemAtPosition(position).toString();
        // An empty label counts as no theme chosen, so error and focus go to temaLayout and no
        // limit is applied.
        if (!activity.rifaLabel.equalsIgnoreCase("")) {
            temaLayout.setError(null);
            BeltaviaActivity.applyThemeLimit(activity, editText, position, premioLayout);
        } else {
            temaLayout.requestFocus();
            temaLayout.setError(activity.themeRequiredMessage);
        }
        // For example, position 1 shows all three views, position 0 hides all three, and position
        // 2 shows only premioLayout.
        scrollView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        premioLayout.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        layoutExtra.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
