/*
 * On every click, sets both held check boxes to unchecked; the view passed to onClick plays no
 * part in the result.
 */
package app.listener2;

import android.view.View;
import android.widget.CheckBox;

public final class ResetCheckBoxesListener implements View.OnClickListener {
    public final CheckBox first;
    public final CheckBox second;

    public ResetCheckBoxesListener(CheckBox first, CheckBox second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        first.setChecked(false);
        second.setChecked(false);
    }
}
