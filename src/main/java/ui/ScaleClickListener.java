/*
 * Handles taps on home rows. A tap scales the view to 0.9 and back over 200 ms using HomeAdapter's
 * sine interpolator, and when the animation ends MenuClickListener acts on the position captured
 * at bind time. Depending on the position, it starts an activity, opens an external page, or shows
 * a bottom sheet with two choices, either for number draws or for feedback. Rows in those sheets
 * are handled by RepeatOptionListener and FeedbackOptionListener, which reach the context through
 * menu.owner.adapter. The sheets' banner ads depend on the adapter's purchaseState and adRequest,
 * and the newest banner view is stored on the adapter.
 */
package ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.action.ActionListAdapter;
import app.backup.BackupHelper;
import app.parcel.ParcelableRecordV2;

import br.com.obroria.sortear.OutrosApps.AppsActivity;
import br.com.obroria.sortear.PrimeActivity;
import br.com.obroria.sortear.R;
import br.com.obroria.sortear.backup.BackupActivity;
import br.com.obroria.sortear.imagens.ImagemActivity;
import br.com.obroria.sortear.nomes.NomeActivity;
import br.com.obroria.sortear.numeros.ComrepeticaoActivity;
import br.com.obroria.sortear.numeros.SemrepeticaoActivity;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import br.com.obroria.sortear.simNao.SimNaoActivity;
import br.com.obroria.sortear.temas.activitys.TemasActivity;
import br.com.obroria.sortear.tutoriais.TutorialActivity;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;

/**
 * Plays a short press animation on the home entry and opens its screen when the animation ends.
 */
public final class ScaleClickListener implements View.OnClickListener
{
    /**
     * This is the adapter position captured when the row was bound, and after the animation it
     * decides what the tap opens.
     */
    public final int position;
    public final HomeAdapter adapter;

    public ScaleClickListener(HomeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    final public void onClick(View v) {
        ViewPropertyAnimatorCompat scaleAnimator = ViewCompat.animate(v);
        // The 200 ms cover the whole press: the scale goes down and comes back up within that
        // time.
        scaleAnimator.setDuration(200L);
        // The animator holds the view weakly. If it is gone, each step that needs it is skipped,
        // while the rest of the setup still runs.
        scaleAnimator.scaleX(0.9f);
        scaleAnimator.scaleY(0.9f);
        // SineInterpolator is an inner class of HomeAdapter, so it has to be created through an
        // adapter instance.
        HomeAdapter.SineInterpolator sineInterpolator = this.adapter. new SineInterpolator();
        // With this interpolator the scale follows 1 + (0.9 - 1) * sin(pi * t): at t = 0.25 it is
        // about 0.93, at t = 0.5 it reaches 0.9, and at t = 1 it is back to 1, so the view ends at
        // normal size.
        scaleAnimator.setInterpolator(sineInterpolator);
        MenuClickListener scaleAnimatorListener = new MenuClickListener(this);
        // Navigation happens in this listener when the animation ends rather than in onClick, so
        // the press animation plays before a new screen or sheet appears.
        scaleAnimator.setListener(scaleAnimatorListener);
        // The view is drawn through a hardware layer while the animation runs.
        scaleAnimator.withLayer();
        scaleAnimator.start();
    }
    /**
     * It is created with its enclosing ScaleClickListener as owner, so owner and the outer
     * instance are the same object here.
     */
    public final class MenuClickListener implements ViewPropertyAnimatorListener {

        private final ScaleClickListener owner;
        public MenuClickListener(ScaleClickListener owner) {
            this.owner = owner;
        }

        /**
         * Only onAnimationEnd acts; the other two callbacks are left empty.
         */
        @Override
        public final void onAnimationStart(View view) {}

        @Override
        public final void onAnimationCancel(View view) {}

        /**
         * Mapping: 0 profile page, 1 NomeActivity, 2 number sheet, 3 ImagemActivity, 4
         * BeltaviaActivity, 5 TemasActivity, 6 SimNaoActivity, 7 BackupActivity, 8 AppsActivity, 9
         * TutorialActivity, 10 feedback sheet, 11 store listing, 12 PrimeActivity. Any other
         * position does nothing.
         */
        @Override
        public final void onAnimationEnd(View view) {
            // Each != test passes control on to the next one. The handler for a position sits in
            // the else branch that closes its test, so the code for position 0 is at the bottom
            // and the code for 12 is innermost.
            if (this.owner.position != 0) {
                Intent intent;
                if (this.owner.position != 1) {
                    if (this.owner.position != 2) {
                        if (this.owner.position != 3) {
                            if (this.owner.position != 4) {
                                if (this.owner.position != 5) {
                                    if (this.owner.position != 6) {
                                        if (this.owner.position != 7) {
                                            if (this.owner.position != 8) {
                                                if (this.owner.position != 9) {
                                                    if (this.owner.position != 10) {
                                                        if (this.owner.position != 11) {
                                                            // This line is reached for every position above 11.
                                                            // Only 12 acts, so larger positions end here with
                                                            // nothing done.
                                                            if (this.owner.position == 12) {
                                                                intent = new Intent(this.owner.adapter.context, PrimeActivity.class);
                                                                this.owner.adapter.context.startActivity(intent);
                                                            }

                                                        } else {
                                                            String appPackageName = this.owner.adapter.context.getPackageName();
                                                            try {
                                                                intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName));
                                                                this.owner.adapter.context.startActivity(intent);
                                                            } catch (ActivityNotFoundException anfe) {
                                                                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                                                this.owner.adapter.context.startActivity(intent);
                                                            }
                                                        }
                                                    } else {

                                                        // The order of these two entries matters:
                                                        // FeedbackOptionListener treats row 0 as a bug
                                                        // report and any other row as a suggestion.
                                                        String strBugs = "Informar bugs";
                                                        String strSugestoes = "Sugestões de melhorias";

                                                        ArrayList<ParcelableRecordV2> arListaAcoes = new ArrayList<ParcelableRecordV2>();
                                                        arListaAcoes.add(new ParcelableRecordV2(0, R.drawable.ic_bug, strBugs));
                                                        arListaAcoes.add(new ParcelableRecordV2(0, R.drawable.ic_melhorias, strSugestoes));

                                                        com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this.owner.adapter.context);
                                                        LinearLayout scLayout = new LinearLayout(this.owner.adapter.context);

                                                        // scLayout is new and has no children or id, so the
                                                        // lookup returns null and the sheet is inflated with
                                                        // no parent.
                                                        View sheetView = LayoutInflater.from(this.owner.adapter.context).inflate(R.layout.bottom_sheet_action, (ViewGroup) (scLayout.findViewById(R.id.bsAction)));
                                                        ActionListAdapter actionListAdapter = new ActionListAdapter(this.owner.adapter.context, arListaAcoes);

                                                        // Each time a sheet opens, its banner replaces the
                                                        // adapter's adView reference.
                                                        this.owner.adapter.adView = sheetView.findViewById(R.id.avActionOpcoes);
                                                        // View.GONE: with weekly ads removed, the
                                                        // banner takes no space and nothing is loaded into
                                                        // it.
                                                        this.owner.adapter.adView.setVisibility(this.owner.adapter.purchaseState.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
                                                        if (!this.owner.adapter.purchaseState.isWeeklyAdsRemoved()) {
                                                            // The adapter creates adRequest only when weekly
                                                            // ads are not removed, matching this check.
                                                            this.owner.adapter.adView.loadAd(this.owner.adapter.adRequest);
                                                        }


                                                        ((TextView) sheetView.findViewById(R.id.tvBSAction)).setText("Melhorias");
                                                        ListView listViewAction = sheetView.findViewById(R.id.lvBSSAction);
                                                        // The row listener is an inner class of this
                                                        // MenuClickListener and reaches the context through
                                                        // menu.owner.adapter.
                                                        listViewAction.setOnItemClickListener(this. new FeedbackOptionListener(this));
                                                        listViewAction.setAdapter(actionListAdapter);
                                                        mBottomSheetDialog.setContentView(sheetView);
                                                        // Picking a row does not close the sheet, because
                                                        // both row listeners only start an activity or an
                                                        // email intent.
                                                        mBottomSheetDialog.show();

                                                    }
                                                } else {
                                                    intent = new Intent(this.owner.adapter.context, TutorialActivity.class);
                                                    this.owner.adapter.context.startActivity(intent);
                                                }
                                            } else {
                                                intent = new Intent(this.owner.adapter.context, AppsActivity.class);
                                                this.owner.adapter.context.startActivity(intent);
                                            }
                                        } else {
                                            intent = new Intent(this.owner.adapter.context, BackupActivity.class);
                                            this.owner.adapter.context.startActivity(intent);
                                        }
                                    } else {
                                        intent = new Intent(this.owner.adapter.context, SimNaoActivity.class);
                                        this.owner.adapter.context.startActivity(intent);
                                    }
                                } else {
                                    intent = new Intent(this.owner.adapter.context, TemasActivity.class);
                                    this.owner.adapter.context.startActivity(intent);
                                }
                            } else {
                                intent = new Intent(this.owner.adapter.context, BeltaviaActivity.class);
                                this.owner.adapter.context.startActivity(intent);
                            }
                        } else {
                            intent = new Intent(this.owner.adapter.context, ImagemActivity.class);
                            this.owner.adapter.context.startActivity(intent);
                        }
                    } else {

                        // Row 0 ("Sem repetição") opens SemrepeticaoActivity, and
                        // RepeatOptionListener sends every other row to ComrepeticaoActivity.
                        String strNumeros = "Sem repetição";
                        String strNumerosRep = "Com repetição";

                        ArrayList<ParcelableRecordV2> arListaAcoes = new ArrayList<ParcelableRecordV2>();
                        arListaAcoes.add(new ParcelableRecordV2(0,R.drawable.ic_sem_repeticao, strNumeros));
                        arListaAcoes.add(new ParcelableRecordV2(0, R.drawable.ic_com_repeticao, strNumerosRep));

                        com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this.owner.adapter.context);
                        LinearLayout scLayout = new LinearLayout(this.owner.adapter.context);

                        View sheetView = LayoutInflater.from(this.owner.adapter.context).inflate(R.layout.bottom_sheet_action, (ViewGroup) (scLayout.findViewById(R.id.bsAction)));
                        ActionListAdapter actionListAdapter = new ActionListAdapter(this.owner.adapter.context, arListaAcoes);

                        this.owner.adapter.adView = sheetView.findViewById(R.id.avActionOpcoes);
                        // The same rule applies as in the feedback sheet: the banner is hidden and
                        // nothing is loaded when weekly ads are removed.
                        this.owner.adapter.adView.setVisibility(this.owner.adapter.purchaseState.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
                        if (!this.owner.adapter.purchaseState.isWeeklyAdsRemoved()) {
                            this.owner.adapter.adView.loadAd(this.owner.adapter.adRequest);
                        }

                        ((TextView) sheetView.findViewById(R.id.tvBSAction)).setText("Sortear números");
                        ListView listViewAction = sheetView.findViewById(R.id.lvBSSAction);
                        listViewAction.setOnItemClickListener( this. new RepeatOptionListener(this));
                        listViewAction.setAdapter(actionListAdapter);
                        mBottomSheetDialog.setContentView(sheetView);
                        mBottomSheetDialog.show();
                    }
                } else {
                    intent = new Intent(this.owner.adapter.context, NomeActivity.class);
                    this.owner.adapter.context.startActivity(intent);
                }
            } else {
                Intent intent;
                try {
                    // Position 0 opens a profile in the Instagram app, falling back to the web
                    // page.
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("http://instagram.com/_u/sample_profile"));
                    // Setting the package limits the intent to that app. When it is not installed,
                    // startActivity throws ActivityNotFoundException instead of offering other
                    // apps, and the catch opens the https address.
                    intent.setPackage("com.instagram.android");
                    this.owner.adapter.context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/sample_profile"));
                    this.owner.adapter.context.startActivity(intent);
                }
            }
        }

        public final class RepeatOptionListener implements AdapterView.OnItemClickListener
        {
            private final MenuClickListener menu;

            public RepeatOptionListener(MenuClickListener menu) {
                this.menu = menu;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only row 0 maps to the no-repeat screen; any other row, including an unexpected
                // index, opens the repeat screen.
                Intent intent = position == 0 ? new Intent(this.menu.owner.adapter.context, SemrepeticaoActivity.class) : new Intent(this.menu.owner.adapter.context, ComrepeticaoActivity.class);
                this.menu.owner.adapter.context.startActivity(intent);
            }

        }

        public final class FeedbackOptionListener implements AdapterView.OnItemClickListener {

            private final MenuClickListener menu;
            public FeedbackOptionListener(MenuClickListener menu) {
                this.menu = menu;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 builds a bug-report subject with device details, and any other row sends a
                // suggestions subject with the app name.
                if (position == 0) {
                    // The text after "V:" is written into the string, not read from the package at
                    // run time.
                    String subject = "Bugs no aplicativo | " + "( " + this.menu.owner.adapter.context.getString(R.string.app_name) + " V: 119 ) | ";
                    String manufacturer = Build.MANUFACTURER;
                    String brand = Build.BRAND;
                    String model = Build.MODEL;
                    // The brand and manufacturer are only listed when the model name does not already start with them.
                    String deviceInfo = model.toLowerCase().startsWith(manufacturer.toLowerCase())
                            ? BackupHelper.getAndroidVersion() + " | " + BackupHelper.capitalizeFirstLetter(model)
                            : BackupHelper.getAndroidVersion() + " | " + BackupHelper.capitalizeFirstLetter(brand) + " | " + BackupHelper.capitalizeFirstLetter(manufacturer) + " | " + model;
                    // Example: manufacturer "maker" with model "Maker X1" matches because both
                    // sides are lower-cased, so the subject ends with the Android version and the
                    // model. With model "X1" the brand, the manufacturer and the unchanged model
                    // are all appended.
                    HomeAdapter.sendFeedbackEmail(this.menu.owner.adapter, subject + deviceInfo);
                } else HomeAdapter.sendFeedbackEmail(this.menu.owner.adapter, "Sugestões de melhorias para " + this.menu.owner.adapter.context.getString(R.string.app_name));
            }
        }

    }

}
