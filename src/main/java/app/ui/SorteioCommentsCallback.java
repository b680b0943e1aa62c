/*
 * Handles one page of a post's comments. It reads
 * data.shortcode_media.edge_media_to_parent_comment and stores the total count and end cursor on
 * the activity. Each comment is filtered by the activity's removeMyUser and skipRepeatedUsers
 * flags into comments and usernames. The list is then rebound with a new CommentAdapter, both
 * count texts are updated, and fetchRunnable is posted after REFRESH_INTERVAL_MS. A JSONException
 * instead hides loadingBar, so no further page is scheduled.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.SorteioActivity;

import app.adapter.CommentAdapter;
import app.backup.BackupHelper;
import app.model.CommentItem;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SorteioCommentsCallback implements Response.Listener {
    public final SorteioActivity activity;

    public void onResponse(Object response) {
        try {
            JSONObject commentsObject = ((JSONObject) response).getJSONObject("data")
                    .getJSONObject("shortcode_media")
                    .getJSONObject("edge_media_to_parent_comment");
            // totalComments stays a string as sent; it is parsed to double only when the texts are
            // built.
            activity.totalComments = commentsObject.getString("count");
            activity.endCursor = commentsObject.getJSONObject("page_info")
                    .getString("end_cursor");
            JSONArray edges = commentsObject.getJSONArray("edges");

            for (int i = 0; i < edges.length(); ++i) {
                JSONObject node = edges.getJSONObject(i)
                        .getJSONObject("node");
                String text = node.getString("text");
                JSONObject owner = node.getJSONObject("owner");
                String urlPhoto = owner.getString("profile_pic_url");
                String name = owner.getString("username");
                CommentItem commentItem = new CommentItem(urlPhoto, name, text);
                // Flags are compared as the strings "true" and "false". If both are "true", the
                // owner and repeated usernames are dropped; if only removeMyUser is "true", only
                // the owner is dropped.
                if (activity.removeMyUser.equals("true") && activity.skipRepeatedUsers.equals("true")) {
                    if (!activity.username.equals(name) && !activity.containsUsername(name)) {
                        activity.comments.add(commentItem);
                        // usernames grows in step with comments, one name per accepted comment.
                        activity.usernames.add(name);
                    }
                } else if (activity.removeMyUser.equals("true") && activity.skipRepeatedUsers.equals("false")) {
                    if (!activity.username.equals(name)) {
                        activity.comments.add(commentItem);
                        activity.usernames.add(name);
                    }
                } else if (!activity.skipRepeatedUsers.equals("true") || !activity.removeMyUser.equals("false") || !activity.containsUsername(name)) {
                    activity.comments.add(commentItem);
                    activity.usernames.add(name);
                }
            }

            // A new layout manager and adapter over the whole comments list are set on every page,
            // so the list shows all comments accepted so far.
            activity.commentsList = (RecyclerView) activity.findViewById(R.id.minhalista);
            activity.commentsList.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
            activity.commentsList.setHasFixedSize(true);
            CommentAdapter commentAdapter = new CommentAdapter(activity.getApplicationContext(), activity.comments);
            activity.commentsAdapter = commentAdapter;
            activity.commentsList.setAdapter(activity.commentsAdapter);
            // commentsCount is the adapter's item count, meaning the comments kept after
            // filtering. For example, 40 kept of 120 in total gives formatCurrency(40) + " de " +
            // formatCurrency(120).
            activity.commentsCount = String.valueOf(activity.commentsAdapter.getItemCount());
            activity.commentsLoadedText.setText(BackupHelper.formatCurrency(Double.parseDouble(activity.commentsCount)) + " de " + BackupHelper.formatCurrency(Double.parseDouble(activity.totalComments)));
            TextView textView = activity.commentsCountText;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(BackupHelper.formatCurrency(Double.parseDouble(activity.commentsCount)));
            stringBuilder.append(" Comentários carregados");
            textView.setText(stringBuilder.toString());
            // The load time is stamped, then the next load is posted REFRESH_INTERVAL_MS ms later, so
            // each successful page schedules the following one.
            activity.lastFetchTime = System.currentTimeMillis();
            activity.fetchHandler.postDelayed(activity.fetchRunnable, activity.REFRESH_INTERVAL_MS);
        } catch (JSONException e) {
            e.printStackTrace();
            // No next page follows, so the loading view is hidden.
            activity.loadingBar.setVisibility(View.GONE);
        }
    }

    public SorteioCommentsCallback(SorteioActivity activity) {
        this.activity = activity;
    }
}
