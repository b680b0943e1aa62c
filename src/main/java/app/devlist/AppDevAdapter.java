/*
 * Shows a list of apps in a RecyclerView. Each row gets an icon loaded through Glide, three text
 * fields, a check mark when the app's package is installed, and a tap handler that opens the store
 * link. The package name comes from the store link, so every item's storeUrl must contain "id=".
 */
package app.devlist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import com.bumptech.glide.Glide;

import app.backup.BackupHelper;

import java.util.ArrayList;
import java.util.List;

public final class AppDevAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<AppDev> apps;
    public final BackupHelper appSettings;

    /**
     * The list passed in is stored as given, so later changes to it appear in the adapter after a
     * notify call.
     */
    public AppDevAdapter(Context context, ArrayList apps) {
        this.context = context;
        this.apps = apps;
        this.appSettings = new BackupHelper(context);
    }

    @Override
    public final int getItemCount() {
        List<AppDev> list = this.apps;
        // A null list counts as empty instead of failing.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppDevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppDevViewHolder viewHolder = (AppDevViewHolder) holder;

        AppDev item = this.apps.get(position);
        // The icon resource is loaded asynchronously, and the splash drawable is shown if it fails
        // to load.
        Glide.with(this.context).load(item.iconRes).error(R.drawable.splash).into(viewHolder.logoView);
        viewHolder.titleView.setText(item.title);
        viewHolder.previewView.setText(item.preview);
        viewHolder.descriptionView.setText(item.description);
        // For ".../details?id=com.example.app" this yields "com.example.app". A link without "id="
        // makes index 1 throw.
        String packageName = item.storeUrl.split("id=")[1];
        // The app counts as installed when the package manager knows its package
        boolean installed = true;
        try {
            this.appSettings.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (installed) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }
        // A fresh listener on each bind keeps the click tied to the item now shown in this
        // recycled row.
        viewHolder.itemLayout.setOnClickListener(new AppDevClickListener(this, item));
    }

    /**
     * Looks up the row's views once so that binding can reuse them.
     */
    public final class AppDevViewHolder extends RecyclerView.ViewHolder {
        public final ImageView logoView;
        public final ImageView checkView;
        public final TextView titleView;
        public final TextView previewView;
        public final TextView descriptionView;
        public final ConstraintLayout itemLayout;

        public AppDevViewHolder(View itemView) {
            super(itemView);
            this.logoView = itemView.findViewById(R.id.ivLogoAppDev);
            this.checkView = itemView.findViewById(R.id.ivCheckApp);
            this.titleView = itemView.findViewById(R.id.tvTituloAppDev);
            this.previewView = itemView.findViewById(R.id.tvPrevAppDev);
            this.descriptionView = itemView.findViewById(R.id.tvDescAppDev);
            this.itemLayout = itemView.findViewById(R.id.clApp);
        }
    }
}
