/*
 * Click handler that unchecks both given check boxes on any click, whatever state they were in;
 * the clicked view itself is ignored.
 */
package app.listener2;

import android.view.View;
import android.widget.CheckBox;

public final class ResetCheckBoxPairListener implements View.OnClickListener {
    public final CheckBox first;
    public final CheckBox second;

    public ResetCheckBoxPairListener(CheckBox first, CheckBox second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        first.setChecked(false);
        second.setChecked(false);
    }
}
