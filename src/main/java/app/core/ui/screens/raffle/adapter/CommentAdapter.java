/*
 * Binds each Comment to a row showing a circular profile picture loaded by Picasso, the username
 * prefixed with "@" and the comment text. The list is read live, and rows are inflated with the
 * context given at construction.
 */
package app.core.ui.screens.raffle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ui.screens.raffle.model.Comment;

import br.com.obroria.sortear.R;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists the loaded comments: the author's picture, "@name" and the text.
 */
public final class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    public final List<Comment> comments;
    public final Context context;

    public CommentAdapter(List<Comment> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comentario, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);
        // Picasso replaces any pending load into the same recycled view, so a row does not end up
        // with a previous comment's picture.
        Picasso.get().load(comment.profilePicUrl).into(holder.pictureView);
        // A username of "maria" shows as "@maria"; a null username is concatenated as "@null".
        holder.usernameView.setText("@" + comment.username);
        holder.textView.setText(comment.text);
    }

    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView pictureView;
        public final TextView usernameView;
        public final TextView textView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.img_comentario);
            usernameView = itemView.findViewById(R.id.nomeComentario);
            textView = itemView.findViewById(R.id.itemComentario);
        }
    }
}
