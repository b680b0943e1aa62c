package ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class RateListener implements View.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final Context context;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    @Override
    public void onClick(View v) {
        // The flag is committed before startActivity, so it is already saved if the launch throws;
        // the catch branch writes the same value again.
        try {
            SharedPreferences.Editor editor = this.editor;
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=br.com.obroria.sortear")));
        } catch (ActivityNotFoundException anfe) {
            SharedPreferences.Editor editor = this.editor;
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=br.com.obroria.sortear")));
        }
        this.dialog.dismiss();
    }

    public RateListener(SharedPreferences.Editor editor, Context context, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.editor = editor;
        this.context = context;
        this.dialog = dialog;
    }
}
