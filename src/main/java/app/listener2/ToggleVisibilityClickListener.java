/*
 * Shows the scroll view and clears edTelefone when the check box is unchecked, and hides the
 * scroll view when it is checked.
 */
package app.listener2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;

import br.com.obroria.sortear.beltavia.GridNumerosActivity;

public final class ToggleVisibilityClickListener implements View.OnClickListener {
    public final GridNumerosActivity activity;
    public final CheckBox checkBox;
    public final HorizontalScrollView scrollView;

    public ToggleVisibilityClickListener(GridNumerosActivity activity, CheckBox checkBox, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // Each reveal starts edTelefone empty, while hiding leaves its text as it was.
        if (!checkBox.isChecked()) {
            scrollView.setVisibility(View.VISIBLE);
            activity.edTelefone.setText("");
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }
}
