/*
 * Dialog button handler that launches one specific file manager app by its package name. When the
 * package manager returns no launch intent for that package, it opens the app's store listing URL
 * with ACTION_VIEW instead.
 */
package app.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OpenFileExplorerListener implements DialogInterface.OnClickListener {
    public final BackupHelper helper;

    public OpenFileExplorerListener(BackupHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BackupHelper helper = this.helper;
        Intent intent = helper.context.getPackageManager().getLaunchIntentForPackage("com.es.file.explorer.manager");
        if (intent == null) {
            Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.es.file.explorer.manager");
            intent = new Intent("android.intent.action.VIEW", storeUri);
        }

        // NEW_TASK is needed because helper.context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        helper.context.startActivity(intent);
    }
}
