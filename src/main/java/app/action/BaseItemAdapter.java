/*
 * Serves as the base for list adapters backed by a plain list. Subclasses must set items and
 * inflater, and the count, item and id lookups below read that list by position.
 */
package app.action;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.parcel.ParcelableRecord;

import java.util.List;

public abstract class BaseItemAdapter extends BaseAdapter {
    /**
     * This must be set before the list first asks for the count; if it is null, getCount throws.
     */
    public List<?> items;
    public LayoutInflater inflater;

    /**
     * Ids come from each element's iconRes field. Every element must be a ParcelableRecord, or the
     * cast throws.
     */
    @Override
    public final long getItemId(int position) {
        return ((ParcelableRecord)this.items.get(position)).iconRes;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Caches the three row views that ActionListAdapter finds once per inflated row.
     */
    public static final class ActionViewHolder {
        public RelativeLayout background;

        public ImageView icon;

        public TextView label;
    }
}
