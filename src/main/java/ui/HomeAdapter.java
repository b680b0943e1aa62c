/*
 * Binds a list of PagerItem entries to home rows in one of two layouts, chosen by the "orientacao"
 * value that each new adapter reads from the "configGerais" preferences into a static field: 0
 * selects R.layout.item and any other value selects R.layout.cardview_item_home.
 * onCreateViewHolder, onBindViewHolder and HomeViewHolder all branch on that field, so they must
 * agree. Each bound row gets a ScaleClickListener for its position. That listener later uses this
 * adapter's context, purchase state, ad request and banner field to open screens and sheets.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.BackupHelper;

import br.com.obroria.sortear.R;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public final class HomeAdapter extends RecyclerView.Adapter
{
    public final List<PagerItem> items;
    public final Context context;
    public final BackupHelper appSettings;
    public final BackupHelper purchaseState;
    public AdView adView;
    public AdRequest adRequest;


    /**
     * The list is kept as given, and getItemCount and binding read it directly.
     */
    public HomeAdapter(Context context, List<PagerItem> list) {
        this.items = list;
        this.context = context;
        this.appSettings = new BackupHelper(this.context);
        SharedPreferences prefs = this.context.getSharedPreferences("configGerais", Context.MODE_PRIVATE);
        // This writes a static field, so building another adapter changes the layout choice for
        // every holder created afterwards, including holders of adapters built earlier.
        this.orientation = prefs.getInt("orientacao", 0);
        this.purchaseState = new BackupHelper(this.context);

        // When weekly ads are removed, adRequest stays null; the sheets in ScaleClickListener
        // check the same condition before loading it.
        if (!this.purchaseState.isWeeklyAdsRemoved()) {

            AdRequest.Builder builder = new AdRequest.Builder();
            this.adRequest = builder.build();
        }

    }

    @Override
    public final int getItemCount() {
        // A null list and an empty list both give zero rows, so binding never runs on a null list.
        return this.items != null && !this.items.isEmpty() ? this.items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final HomeViewHolder homeHolder = (HomeViewHolder) holder;
        final PagerItem pagerItem = this.items.get(position);
        // Orientation 0 fills the name, image, title and description. Any other value fills only
        // the vertical image, the preview text and the vertical title.
        if (this.orientation == 0) {
            homeHolder.nameView.setText(pagerItem.name);
            Glide.with(this.context).load(pagerItem.imageResId).into(homeHolder.imageView);
            homeHolder.titleView.setText(pagerItem.title);
            homeHolder.descView.setText(pagerItem.description);
        } else {
            Glide.with(this.context).load(pagerItem.imageResId).into(homeHolder.imageVertView);
            homeHolder.previewView.setText(pagerItem.name);
            homeHolder.titleVertView.setText(pagerItem.title);
        }
        // The position is fixed when the row is bound, and ScaleClickListener maps it to a screen,
        // so the order of items must match that mapping: swapping two entries would make them open
        // each other's screens.
        ScaleClickListener clickListener = new ScaleClickListener(this, position);
        holder.itemView.setOnClickListener(clickListener);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater;
        int layoutRes;
        if (this.orientation == 0) {
            inflater = LayoutInflater.from(parent.getContext());
            layoutRes = R.layout.item;
            itemView = inflater.inflate(layoutRes, parent, false);
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            layoutRes = R.layout.cardview_item_home;
            itemView = inflater.inflate(layoutRes, parent, false);
        }
        HomeViewHolder holder = new HomeViewHolder(itemView);
        return holder;
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps. The recipient is
     * fixed, the subject comes from the caller and the body is empty. When no app resolves the
     * intent, the method returns without doing anything.
     */
    public static void sendFeedbackEmail(HomeAdapter homeAdapter, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        if (intent.resolveActivity(homeAdapter.context.getPackageManager()) != null) {
            homeAdapter.context.startActivity(intent);
        }
    }


    /**
     * sin(π·input) is 0 at input = 0 and input = 1 and peaks at 1 when input = 0.5, so an
     * animation using it ends at its start value.
     */
    public final class SineInterpolator implements Interpolator {
        @Override
        public final float getInterpolation(float input) {
            return (float) Math.sin(Math.PI * input);
        }
    }

    public static final class HomeViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;
        public ImageView imageVertView;
        public final TextView titleView;
        public TextView titleVertView;
        public TextView previewView;
        public final TextView nameView;
        public final TextView descView;

        public HomeViewHolder(View itemView){
            super(itemView);
            nameView = itemView.findViewById(R.id.titulo);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            imageView = itemView.findViewById(R.id.image);
            // The vertical views are looked up only when the static orientation is exactly 1;
            // otherwise those three fields stay null.
            if (HomeAdapter.orientation == 1) {
                imageVertView = itemView.findViewById(R.id.imagemVert);
                titleVertView = itemView.findViewById(R.id.tvTituloV);
                previewView = itemView.findViewById(R.id.tvPreviaHome);
            }
        }
    }

    /**
     * The field is static so that HomeViewHolder, a static nested class with no adapter reference,
     * can read it, and all adapter instances share one value.
     */
    public static int orientation;
}
