/*
 * Parses a profile's timeline-media response. It stores the page's end cursor on the activity,
 * shows the post, follower and following counts, and appends one PostItem per edge to
 * activity.items. It then attaches a fresh three-column grid adapter over the whole list. Any
 * JSONException stops parsing where it occurs and is only printed.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.HomeActivity;
import br.com.obroria.sortear.rafflegram.SorteioActivity;

import app.adapter.PostAdapter;
import app.model.PostItem;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeCommentsCallback implements Response.Listener {
    public final HomeActivity activity;

    public void onResponse(Object response) {
        try {
            JSONObject media = ((JSONObject) response)
                    .getJSONObject("data")
                    .getJSONObject("user")
                    .getJSONObject("edge_owner_to_timeline_media");
            String postCount = media.getString("count");
            // The cursor is written before the edges are read, so it is already updated even if a
            // later key is missing.
            activity.endCursor = media.getJSONObject("page_info")
                    .getString("end_cursor");
            JSONArray edges = media.getJSONArray("edges");
            // The counts are strings parsed to double for formatNumber. Followers and following
            // come from values already held by the activity, not from this response.
            activity.postsText.setText(SorteioActivity.formatNumber(Double.parseDouble(postCount)));
            activity.followersText.setText(SorteioActivity.formatNumber(Double.parseDouble(activity.followers)));
            activity.followingText.setText(SorteioActivity.formatNumber(Double.parseDouble(activity.following)));
            // items is appended to and never cleared here, so a second response adds its posts
            // after the first. Every item reuses the activity's photoUrl and username with the
            // node's shortcode, comment count and display_url.
            for (int i = 0; i < edges.length(); ++i) {
                media = edges.getJSONObject(i).getJSONObject("node");
                String commentCount = media.getJSONObject("edge_media_to_comment").getString("count");
                String shortcode = media.getString("shortcode");
                String imgurl = media.getString("display_url");
                String photoUrl = activity.photoUrl;
                String username = activity.username;
                activity.items.add(new PostItem(photoUrl, username, shortcode, commentCount, imgurl));
            }

            // A new adapter and layout manager are attached on every response and wrap the whole
            // shared items list, so the grid shows every post gathered so far.
            RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerview_id);
            int column = 3;
            PostAdapter postAdapter = new PostAdapter(activity.getApplicationContext(), activity.items);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity.getApplicationContext(), column);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(postAdapter);
            postAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HomeCommentsCallback(HomeActivity activity) {
        this.activity = activity;
    }
}
