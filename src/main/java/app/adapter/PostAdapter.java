/*
 * Shows each profile post as an image loaded by Glide, with its comment count, and passes the
 * tapped post on to CriteriosActivity. The profile picture, username, shortcode and display URL
 * travel as intent extras, so the next screen needs no access to this list. commentCount is
 * already text, so setText takes it as a string and not as a resource id.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PostItem;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.CriteriosActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The posts grid of the profile feed. A tap on a post opens its draw options.
 */
public final class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    public final Context context;
    public final ArrayList<PostItem> posts;

    public PostAdapter(Context context, ArrayList<PostItem> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        final PostItem post = posts.get(position);
        // Glide cancels any earlier load into the same recycled ImageView, so fast scrolling does
        // not leave another post's image in a cell.
        Glide.with(context).load(post.displayUrl).into(holder.imageView);
        holder.commentsView.setText(post.commentCount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter holds the application context, so the screen starts in a new task.
                Intent intent = new Intent(context, CriteriosActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra keys must match what the receiving screen looks up: "strRef" carries
                // the shortcode and "imgDisplay_url" the image shown in the grid.
                intent.putExtra("profile_pic_url_hd", post.profilePhotoUrl);
                intent.putExtra("username", post.username);
                intent.putExtra("strRef", post.shortcode);
                intent.putExtra("imgDisplay_url", post.displayUrl);
                context.startActivity(intent);
            }
        });
    }

    public static final class PostViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView commentsView;

        public PostViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPost);
            commentsView = itemView.findViewById(R.id.tvComentariosPost);
        }
    }
}
