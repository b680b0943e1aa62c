/*
 * Builds a ve.g_2 from the adapter's context, the minutes value given at construction and an empty
 * anonymous ve.g_2.a_2, then calls show() on its a field. A new one is built on every click of the
 * view.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

public final class OpenDialogListener implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final int count;
    public final ItemAdapter.ViewHolder viewHolder;
    public final int minutes;

    public OpenDialogListener(ItemAdapter adapter, int minutes, ItemAdapter.ViewHolder viewHolder, int count) {
        this.adapter = adapter;
        this.minutes = minutes;
        this.viewHolder = viewHolder;
        this.count = count;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.adapter.context;
        ve.g_2.a_2 dialogListener = new ve.g_2.a_2() {};
        new ve.g_2(context, this.minutes, dialogListener).a.show();
    }
}
