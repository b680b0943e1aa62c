/*
 * Handles a date picked in the dialog by writing it to dateField as dd/MM/yyyy. It then shows in
 * daysField the whole days from the activity's dateText to that date. Both texts are parsed with
 * the same pattern, and if either fails to parse, the count shown is zero.
 */
package app.listener2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final BeltaviaActivity activity;
    public final TextView dateField;
    public final TextView daysField;

    public DateSetListener(BeltaviaActivity activity, TextView dateField, TextView daysField) {
        this.activity = activity;
        this.dateField = dateField;
        this.daysField = daysField;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months start at 0, so month + 1 is written, and the text must fit the
        // dd/MM/yyyy pattern parsed below.
        dateField.setText(BeltaviaActivity.leadingZero(dayOfMonth) + dayOfMonth + "/" + BeltaviaActivity.leadingZero(month + 1) + (month + 1) + "/" + year);
        String beginDt = activity.dateText;
        String endDt = dateField.getText().toString();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Read as UTC midnights, so a daylight-saving change between the dates shortens no day.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date begin = null;
        try {
            begin = dateFormat.parse(beginDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date end = null;
        try {
            end = dateFormat.parse(endDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Number of whole days between the two dates
        long days = 0;
        if (begin != null && end != null) {
            // Integer division truncates toward zero. With both dates at UTC midnight, ten days
            // apart gives 864000000 / 86400000 = 10, and an end before the begin gives a negative
            // count.
            days = (end.getTime() - begin.getTime()) / (1000 * 60 * 60 * 24);
        }

        daysField.setText(BeltaviaActivity.formatDaysRemaining((int) days));
    }
}
