/*
 * Turns a list of records into reusable list rows, each showing the record's background colour,
 * icon and label. The constructor fills the items and inflater fields inherited from
 * BaseItemAdapter. getView builds a row and its ActionViewHolder only when no recycled view is
 * given. A recycled row gets its holder back from the view's tag, and the row is then filled in
 * again.
 */
package app.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.parcel.ParcelableRecordV2;

import br.com.obroria.sortear.R;

import java.util.ArrayList;

/**
 * Shows each ParcelableRecordV2 as an action row: the record's color as the background and its
 * iconRes as the icon.
 */
public final class ActionListAdapter extends BaseItemAdapter {
    /**
     * Kept so getView can look up the white colour resource when a record has no colour.
     */
    public final Context context;

    /**
     * The list is stored as given, not copied, so later changes to it are what the adapter reads.
     */
    public ActionListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ActionViewHolder actionViewHolder;
        View view;
        ParcelableRecordV2 item = (ParcelableRecordV2)this.items.get(position);
        if (convertView == null) {
            actionViewHolder = new ActionViewHolder();
            view = this.inflater.inflate(R.layout.item_action, parent, false);
            // Tagging the view is what lets the recycled branch below recover the holder without
            // any findViewById lookups.
            view.setTag(actionViewHolder);
            actionViewHolder.background = view.findViewById(R.id.rlBackgroundAction);
            actionViewHolder.icon = view.findViewById(R.id.iv_icon);
            actionViewHolder.label = view.findViewById(R.id.tv_label);
        } else {
            // This assumes every recycled view came from this adapter's own inflate, so its tag is
            // an ActionViewHolder.
            ActionViewHolder taggedHolder = (ActionViewHolder)convertView.getTag();
            view = convertView;
            actionViewHolder = taggedHolder;
        }
        RelativeLayout relativeLayout = actionViewHolder.background;
        // A color of 0 falls back to a white background
        int color;
        if (item.color == 0) {
            color = this.context.getResources().getColor(R.color.white);
        } else {
            color = item.color;
        } 
        // The colour is set on every bind, so a recycled row never keeps the previous record's
        // background.
        relativeLayout.setBackgroundColor(color);
        actionViewHolder.icon.setImageResource(item.iconRes);
        actionViewHolder.label.setText(item.label);
        return view;
    }
}
