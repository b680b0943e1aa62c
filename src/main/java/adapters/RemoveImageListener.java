/*
 * Acts as the positive button handler of a confirmation dialog for one drawn photo. It reaches the
 * photo screen's database helper and loading overlay through the pager adapter's activity field.
 */
package adapters;

import android.content.DialogInterface;

import model.ImageItem;

/**
 * "Sim" on "Foto já sorteada!": the drawn photo's row and file are deleted, and the photo screen
 * reloads its lists from the table.
 */
public final class RemoveImageListener implements DialogInterface.OnClickListener {
    public final ImagePagerAdapter adapter;
    public final ImageItem item;

    public RemoveImageListener(ImagePagerAdapter adapter, ImageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        adapter.activity.dbHelper.deleteImage(Long.toString(item.id), true);
        // The delete call returns before the overlay is shown, and the dialog is dismissed last.
        adapter.activity.showLoadingOverlay(true, "Aguarde!", "Removendo foto...");
        dialog.dismiss();
    }
}
