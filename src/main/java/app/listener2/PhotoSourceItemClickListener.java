/*
 * Handles a choice in the image-source list of a bottom sheet on BeltaviaActivity. Position 0
 * creates a MediaStore image entry, keeps its Uri in cameraUri and starts the camera with request
 * code 122 to write into it. Any other position opens the gallery picker through
 * pickImageLauncher. The bottom sheet is dismissed after either choice.
 */
package app.listener2;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Listener que trata a escolha da origem da imagem (câmera ou galeria).
 */
public final class PhotoSourceItemClickListener implements AdapterView.OnItemClickListener {
    public final BeltaviaActivity activity;
    public final BottomSheetDialog bottomSheet;

    public PhotoSourceItemClickListener(BeltaviaActivity activity, BottomSheetDialog bottomSheet) {
        this.activity = activity;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: // Câmera
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "MyPicture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());
                // The Uri is kept on the activity because, with EXTRA_OUTPUT, the camera writes
                // the photo to this location and does not return it in the result.
                activity.cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                // Código de requisição da captura pela câmera
                activity.startActivityForResult(intentPicture, 122);
                break;

            // Every position other than 0 counts as the gallery, so any extra list item would also
            // open the picker.
            default: // Pasta

                Intent intentPick = new Intent(Intent.ACTION_PICK);
                intentPick.setType("image/*");
                activity.pickImageLauncher.launch(intentPick);
                break;
        }

        bottomSheet.dismiss();
    }
}
