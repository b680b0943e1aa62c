/*
 * Guards adding a prize row behind a required field. If the field is empty, it gets an error and
 * focus; otherwise the activity is asked to add a row.
 */
package app.listener2;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class RequiredFieldClickListener implements View.OnClickListener {
    public final BeltaviaActivity activity;
    public final EditText requiredField;
    public final LinearLayout rifaLayout;
    public final RelativeLayout progressLayout;

    public RequiredFieldClickListener(EditText requiredField, LinearLayout rifaLayout, RelativeLayout progressLayout, BeltaviaActivity activity) {
        this.activity = activity;
        this.requiredField = requiredField;
        this.rifaLayout = rifaLayout;
        this.progressLayout = progressLayout;
    }

    @Override
    public void onClick(View v) {
        if (requiredField.getText().toString().isEmpty()) {
            requiredField.setError("Campo obrigatório!");
            requiredField.requestFocus();
        } else {
            // The row is requested with empty text, and the clicked view, the field and both
            // layouts are handed to the activity unchanged.
            activity.addPremioRow("", v, requiredField, rifaLayout, progressLayout);
        }
    }
}
