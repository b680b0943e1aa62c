/*
 * Counts app launches in the private "apprater" preferences and, once there have been at least two
 * launches and 48 hours (172800000 ms) have passed since the first recorded one, shows a feedback
 * bottom sheet that a touch outside cannot close. The sheet's three buttons get listeners that
 * share this call's editor. Two of them set "dontshowagain", which makes later calls return
 * without counting, and the third only closes the sheet.
 */
package ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import br.com.obroria.sortear.R;

public final class  AppRater
{
    /**
     * Each call made while "dontshowagain" is false counts as one launch, so the count only means
     * launches if the method runs once per launch.
     */
    static public void maybePrompt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();

            // Incrementando o contador de lançamento
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Obtendo a data da primeira vez que foi lançado e salvando nas preferências se necessário
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // Zero means no first launch is stored yet, so the current time is saved once and kept
            // on every later call.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Saber se está na hora de exibir o dialogo
            if (launch_count >= 2 && (System.currentTimeMillis() >= date_firstLaunch + 172800000L)) {
                LinearLayout scLayout = new LinearLayout(context);
                com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
                // scLayout is new and has no children or id, so the lookup returns null and the
                // sheet view is inflated with no parent.
                View sheetView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheetfeedback, (LinearLayout) (scLayout.findViewById(R.id.bottomSheetFeedback)));
                ((sheetView).findViewById(R.id.naoavaliar)).setOnClickListener(new DismissAndSaveListener(editor, mBottomSheetDialog));
                sheetView.findViewById(R.id.lembrardepois).setOnClickListener(new DismissListener(mBottomSheetDialog));
                sheetView.findViewById(R.id.avaliar).setOnClickListener(new RateListener(editor, context, mBottomSheetDialog));
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.setCanceledOnTouchOutside(false);
                mBottomSheetDialog.show();
            }


            // Runs after show() returns, so the count and first-launch date are written whether or
            // not the sheet appeared; a later button press commits the flag through this same
            // editor.
            editor.commit();
        }
    }
}
