/*
 * Unchecks both stored check boxes each time the view is clicked, regardless of their current
 * state or which view fired.
 */
package app.listener2;

import android.view.View;
import android.widget.CheckBox;

public final class ResetCheckBoxesClickListener implements View.OnClickListener {
    public final CheckBox first;
    public final CheckBox second;

    public ResetCheckBoxesClickListener(CheckBox first, CheckBox second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        first.setChecked(false);
        second.setChecked(false);
    }
}
