/*
 * Opens a date picker dialog on click. It starts at the activity's stored today date and sends the
 * chosen date to the given listener. The minimum date stops any day before today from being
 * picked.
 */
package app.listener2;

import android.app.DatePickerDialog;
import android.view.View;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class DatePickerClickListener implements View.OnClickListener {
    public final BeltaviaActivity activity;
    public final DatePickerDialog.OnDateSetListener listener;

    public DatePickerClickListener(BeltaviaActivity activity, DateSetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                activity,
                listener,
                activity.yearToday,
                activity.monthToday,
                activity.dayToday);

        // Subtracting one second keeps today itself selectable while all earlier days stay
        // disabled.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }
}
