/*
 * Builds a new styled TextView and toast each time show is called. The fields are fixed at
 * construction, so the same message can be shown again.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short message shown as a toast whose colours and padding come from a style resource
 * (R.style.padrao, sucess or erro). Length 0 is short and any other value long.
 */
public final class MessageDialog {
    public final int length;
    public final int style;
    public final Context context;
    public final String text;

    public MessageDialog(int length, int style, Context context, String text) {
        this.length = length;
        this.style = style;
        this.context = context;
        this.text = text;
    }

    public final void show() {
        // The four-argument constructor applies style as the default style resource, so the text
        // colour, background and padding come from it.
        TextView view = new TextView(context, null, 0, style);
        view.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(length == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
    }
}
