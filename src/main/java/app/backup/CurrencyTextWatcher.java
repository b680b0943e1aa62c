/*
 * Formats an EditText as a money amount while the user types. Each change strips separators and
 * whitespace, treats the remaining digits as cents and rewrites the field with Brazilian grouping
 * and two decimals. For example, typing 123456 shows 1.234,56.
 */
package app.backup;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyTextWatcher implements TextWatcher {
    public final EditText editText;
    public String lastText = "";

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // Text equal to the last formatted value is left as it is.
        if (!editable.toString().equals(lastText)) {
            // The watcher is detached while it rewrites the field, because setText would otherwise
            // call afterTextChanged again from inside itself.
            editText.removeTextChangedListener(this);
            // Only commas, dots and whitespace are stripped, and every other character goes on to
            // parseDouble.
            String cleanString = editable.toString()
                    .replaceAll("[,.\\s]", "");

            int selectionIndex;
            // Zero amounts empty the field instead of showing 0,00.
            if (cleanString.isEmpty() || cleanString.equals("0") || cleanString.equals("00")) {
                editText.setText("");
                selectionIndex = editText.getText().length();
            } else {
                // Parse the amount
                double parsed = Double.parseDouble(cleanString) / 100;
                // pt-BR uses a dot for thousands and a comma for decimals. Fixing both fraction
                // limits at 2 always gives two decimals, so 5 becomes 0,05.
                NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                lastText = numberFormat.format(parsed);

                // Update the text
                editText.setText(lastText);

                // Adjust the selection index
                selectionIndex = Math.min(lastText.length(), editText.getText().length());
            }

            // This puts the cursor at the end of the new text.
            editText.setSelection(selectionIndex);
            editText.addTextChangedListener(this);
        }
    }

    public CurrencyTextWatcher(EditText editText) {
        this.editText = editText;
    }
}
