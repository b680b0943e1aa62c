/*
 * Handles the "naoavaliar" button of the AppRater sheet: it sets "dontshowagain" through the
 * editor shared with maybePrompt, commits it and then closes the sheet, so later calls to
 * maybePrompt skip both counting and prompting.
 */
package ui;

import android.content.SharedPreferences;
import android.view.View;

public final class DismissAndSaveListener implements View.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor= this.editor;
        // With a null editor nothing is saved, but the sheet is still dismissed.
        if(editor!=null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        this.dialog.dismiss();

    }

    public DismissAndSaveListener(SharedPreferences.Editor editor, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }
}
