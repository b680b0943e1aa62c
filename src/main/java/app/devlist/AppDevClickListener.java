/*
 * When a row is tapped, opens the item's store link through the adapter's shared BackupHelper.
 */
package app.devlist;

import android.view.View;

public final class AppDevClickListener implements View.OnClickListener {
    public final AppDevAdapter owner;
    public final AppDev item;

    public AppDevClickListener(AppDevAdapter owner, AppDev item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        owner.appSettings.openUrl(item.storeUrl);
    }
}
