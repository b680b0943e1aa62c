package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.SorteioActivity;

import app.adapter.CommentAdapter;
import app.backup.BackupHelper;
import app.model.CommentItem;

import e4.q_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SorteioCommentsCallback implements q_2.b_2 {
    public final SorteioActivity activity;

    /**
     * Handles one page of parent comments: stores totals and the cursor, filters and appends
     * comments, rebuilds the list, then schedules the next load.
     */
    public void a(Object obj) {
        try {
            JSONObject jSONObject1 = ((JSONObject) obj).getJSONObject("data")
                    .getJSONObject("shortcode_media")
                    .getJSONObject("edge_media_to_parent_comment");
            activity.totalComments = jSONObject1.getString("count");
            activity.endCursor = jSONObject1.getJSONObject("page_info")
                    .getString("end_cursor");
            JSONArray jSONArray = jSONObject1.getJSONArray("edges");

            for (int i = 0; i < jSONArray.length(); ++i) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i)
                        .getJSONObject("node");
                String text = jSONObject2.getString("text");
                JSONObject nodeb = jSONObject2.getJSONObject("owner");
                String urlPhoto = nodeb.getString("profile_pic_url");
                String name = nodeb.getString("username");
                CommentItem commentItem = new CommentItem(urlPhoto, name, text);
                // Flags are compared as the strings "true" and "false". If both are "true", the
                // owner and repeated usernames are dropped; if only excludeOwner is "true", only
                // the owner is dropped.
                if (activity.excludeOwner.equals("true") && activity.excludeRepeated.equals("true")) {
                    if (!activity.ownerUsername.equals(name) && !activity.isRepeated(name)) {
                        activity.comments.add(commentItem);
                        // comments and usernames are always appended together, so they stay the
                        // same length.
                        activity.usernames.add(name);
                    }
                } else if (activity.excludeOwner.equals("true") && activity.excludeRepeated.equals("false")) {
                    if (!activity.ownerUsername.equals(name)) {
                        activity.comments.add(commentItem);
                        activity.usernames.add(name);
                    }
                } else if (!activity.excludeRepeated.equals("true") || !activity.excludeOwner.equals("false") || !activity.isRepeated(name)) {
                    activity.comments.add(commentItem);
                    activity.usernames.add(name);
                }
            }

            // Layout and adapter are recreated on every page over the whole comments list.
            activity.recyclerView = (RecyclerView) activity.findViewById(R.ViewIds.minhalista);
            activity.getApplicationContext();
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
            activity.recyclerView.setHasFixedSize(true);
            CommentAdapter commentAdapter = new CommentAdapter(activity.getApplicationContext(), activity.comments);
            activity.commentsAdapter = commentAdapter;
            activity.recyclerView.setAdapter(activity.commentsAdapter);
            activity.loadedComments = String.valueOf(activity.commentsAdapter.b());
            // parseDouble throws an uncaught NumberFormatException if totalComments is not
            // numeric.
            activity.progressText.setText(BackupHelper.formatCurrency(Double.parseDouble(activity.loadedComments)) + " de " + BackupHelper.formatCurrency(Double.parseDouble(activity.totalComments)));
            TextView textView = activity.loadedText;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(BackupHelper.formatCurrency(Double.parseDouble(activity.loadedComments)));
            stringBuilder.append(" Comentários carregados");
            textView.setText(stringBuilder.toString());
            // The load time is stamped, then the next load is posted loadDelay ms later, so each
            // successful page schedules the following one.
            activity.lastLoadTime = System.currentTimeMillis();
            activity.handler.postDelayed(activity.loadRunnable, activity.loadDelay);
        } catch (JSONException e) {
            e.printStackTrace();
            // No next page follows, so the loading view is hidden.
            activity.loadingView.setVisibility(8);
        }
    }

    public SorteioCommentsCallback(SorteioActivity activity) {
        this.activity = activity;
    }
}
