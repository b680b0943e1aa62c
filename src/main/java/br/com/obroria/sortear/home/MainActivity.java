/*
 * Home screen that lists the app's features as cards. The cards appear either in a swiping pager
 * with per-card colours and page dots, or in a two-column grid; the choice is persisted under
 * "orientacao", and switching it relaunches the activity. When the weekly ad-removal subscription
 * is absent, it loads a banner and an interstitial. It also creates a billing manager one second
 * after start, queries subscriptions two seconds after each resume, and gathers per-SKU purchase
 * results in updateSkuState. Once every SKU has reported, a change in ad removal relaunches the
 * screen. It also handles sharing, donation options, the first-run version tutorial and, on
 * Android 13+, the notification permission request.
 */
package br.com.obroria.sortear.home;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.action.ActionListAdapter;
import app.parcel.ParcelableRecordV2;

import app.purchases.PurchaseListener;

import br.com.obroria.sortear.AssinaturasActivity;
import br.com.obroria.sortear.novidades.NovidadesActivity;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.AppRater;
import ui.DepthPageTransformer;
import ui.HomeAdapter;
import ui.PageChangeListener;
import ui.PagerItem;
import ui.SkuStateNotifier;
import ui.SkuStateUpdater;
import ui.TutorialCallback;

import app.backup.BackupHelper;
import app.backup.BillingManager;
import app.backup.PermissionHelper;
import app.backup.PreferencesStore;
import app.backup.QueryPurchasesTask;
import app.backup.ThemeColorResolver;

public class MainActivity extends AppCompatActivity implements PurchaseListener {

    public TextView versionText;
    public PreferencesStore preferences;
    public LinearLayout donateButton, removeAdsButton;

    public ViewPager2 viewPager;
    /**
     * Raw list of PagerItem cards filled in onCreate; its order sets each card's pager position.
     */
    public ArrayList menuItems;
    public HomeAdapter cardAdapter;
    public ImageView backgroundImage;
    public RecyclerView recyclerView;
    public SegmentedButtonGroup layoutSwitch;
    public WormDotsIndicator dotsIndicator;
    /**
     * pageColors ends up pointing at the same array as dominantColors: one colour per card, in
     * menuItems order, filled only in pager mode.
     */
    public Integer[] pageColors = null;
    /**
     * ArgbEvaluator interpolates between two packed ARGB colours.
     */
    public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public Integer[] dominantColors = null;
    /**
     * Write cursor for filling dominantColors. It is never reset, so it only lines up with the
     * cards because onCreate runs once per instance.
     */
    public int colorIndex = 0;
    /**
     * 0 means pager layout, any other value means grid; read from the "orientacao" preference.
     */
    public int orientation = 0;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Null until the interstitial loads. It goes back to null on load failure and after the ad is
     * dismissed, and callers check for null before showing it.
     */
    public InterstitialAd interstitialAd;
    public AdView adViewMain, adViewSheet;
    public BillingManager billingManager;
    public AdRequest adRequest;
    public BackupHelper appSettings;
    /**
     * Subscription SKUs whose status is tracked; its size is how many updateSkuState calls make up
     * one full round.
     */
    public final List<String> purchasedSkus = Arrays.asList(
            "remove_weekly_ads",
            "month_drive_beltavia");
    /**
     * Count and change flag carried across the per-SKU callbacks of one round; both are reset when
     * the round completes.
     */
    public int skuCheckCount = 0;
    public boolean adsRemovedChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.obroria.sortear.R.layout.activity_main);

        appSettings = new BackupHelper(this);

        SharedPreferences prefs = this.getSharedPreferences("configGerais", Context.MODE_PRIVATE);
        preferences = new PreferencesStore(prefs);
        // updateSkuState ignores results while this flag is true, so clearing it on each home
        // start lets purchase results apply again.
        preferences.putBoolean("AssinaturasActivity", false);

        // The billing manager is created one second after start, with this activity as its
        // listener. The query posted from onResume runs after two seconds and depends on this
        // field being set by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                billingManager = new BillingManager(MainActivity.this, purchasedSkus);
                billingManager.listener = MainActivity.this;
            }
        }, 1000);


        donateButton = findViewById(br.com.obroria.sortear.R.id.llBtnDoar);
        removeAdsButton = findViewById(br.com.obroria.sortear.R.id.llBtnRemoverAnuncios);

        Animation slideAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), br.com.obroria.sortear.R.anim.rightview_animation);
        donateButton.setAnimation(slideAnimation);
        Animation pulseAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), br.com.obroria.sortear.R.anim.pulse_animation);
        removeAdsButton.setAnimation(pulseAnimation);

        viewPager = findViewById(br.com.obroria.sortear.R.id.viewPager2);
        recyclerView = findViewById(br.com.obroria.sortear.R.id.recycler_verticalHome);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cardAdapter = new HomeAdapter(this, menuItems);
        recyclerView.setAdapter(cardAdapter);
        layoutSwitch = findViewById(br.com.obroria.sortear.R.id.sbgLayoutHome);
        backgroundImage = findViewById(br.com.obroria.sortear.R.id.papelHome);
        versionText = findViewById(br.com.obroria.sortear.R.id.versãoAPP);
        dotsIndicator = findViewById(br.com.obroria.sortear.R.id.indicator_main);
        adViewMain = findViewById(br.com.obroria.sortear.R.id.adView_main);
        // Banners, interstitials and adRequest exist only when isWeeklyAdsRemoved is false;
        // otherwise adRequest stays null.
        adViewMain.setVisibility(appSettings.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);

        if(!appSettings.isWeeklyAdsRemoved()){
            adRequest = new AdRequest.Builder().build();
            adViewMain.loadAd(adRequest);
            // The load is asynchronous: interstitialAd is set in these callbacks, and the dismiss
            // callback is attached so a shown ad clears the field.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd loadedAd) {
                    interstitialAd = loadedAd;
                    interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(MainActivity.this));
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        }
        // The same number feeds the version label and the "novidades" comparison that decides
        // whether the tutorial is shown.
        final int versionCode = 119;
        versionText.setText("Versão " + String.valueOf(versionCode));

        // Topic subscription so that messages sent to "geral" reach the app's messaging service.
        FirebaseMessaging.getInstance().subscribeToTopic("geral");

        menuItems = new ArrayList();

        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.instagram, "Social", (String) getText(br.com.obroria.sortear.R.string.segamenoinstagram), (String) getText(br.com.obroria.sortear.R.string.main_descinfo3)));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.nomes, (String) getText(br.com.obroria.sortear.R.string.main_sortear), (String) getText(br.com.obroria.sortear.R.string.main_titulo1), (String) getText(br.com.obroria.sortear.R.string.main_descinfo1)));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.numeros, (String) getText(br.com.obroria.sortear.R.string.main_sortear), (String) getText(br.com.obroria.sortear.R.string.main_titulo2), (String) getText(br.com.obroria.sortear.R.string.main_descinfo2)));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.fotos, (String) getText(br.com.obroria.sortear.R.string.main_sortear), "Fotos", "Permite a seleção de fotos da sua galeria, para realizar sorteios entre elas"));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.beltavia, (String) getText(br.com.obroria.sortear.R.string.main_sortear), "Beltavia", "Permite a criação de beltavia com todo gerenciamento e realização de sorteios"));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.tema_animais, (String) getText(br.com.obroria.sortear.R.string.main_sortear), "Temas", "Permite sortear lista pré-definida de acordo com o seu tema escolhido"));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.simnao, (String) getText(br.com.obroria.sortear.R.string.main_sortear), "Decisão", "Pode ajudá-lo a tomar decisões com respostas baseadas em SIM ou NÃO"));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.backup, "Prevenção", "Backup / Restaurar", "Fazer backups ou restaurar dados no " + getString(br.com.obroria.sortear.R.string.app_name)));

        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.outros_apps, "Utilitários", "Outros aplicativos", "Lista com todos meus aplicativos já criados na Google play"));

        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.tutorial, "Dúvidas", "Tutoriais", "Lista de como usar o " + getString(br.com.obroria.sortear.R.string.app_name)));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.sujestao, "Suporte", "Melhorias", "Informar bugs ou sugestões de melhorias"));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.avaliar, "Google Play", (String) getText(br.com.obroria.sortear.R.string.avaliarapp), (String) getText(br.com.obroria.sortear.R.string.avaliarappdesc)));
        menuItems.add(new PagerItem(br.com.obroria.sortear.R.drawable.sorteioprime, "Versão Prime", "Sorteador Pro", "1° Pesquisar nome na lista.\n2° Editar o nome já incluso."+ "\n3° Organizar por ordem alfabética"));

        // The adapter is rebuilt here because the list was only filled above.
        cardAdapter = new HomeAdapter(this, menuItems);
        // 0 shows the cards in the pager, anything else in a two-column grid
        orientation = preferences.prefs.getInt("orientacao", DEFAULT_VALUE);
        // In pager mode the grid list is hidden. Turning off clipping and keeping 3 pages
        // offscreen lets neighbouring cards show at the edges. Child 0 of a ViewPager2 is its
        // internal RecyclerView, which is why overscroll is disabled through it.
        if (orientation == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            viewPager.setAdapter(cardAdapter);
            viewPager.setClipToPadding(false);
            viewPager.setClipChildren(false);
            viewPager.setOffscreenPageLimit(3);
            viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
            compositePageTransformer.addTransformer(new MarginPageTransformer(20));
            compositePageTransformer.addTransformer(new DepthPageTransformer());
            // Opens on index 1, the second card, instead of the first.
            viewPager.setCurrentItem(1);
            viewPager.setPageTransformer(compositePageTransformer);
            dotsIndicator.setViewPager2(viewPager);
            dominantColors = new Integer[menuItems.size()];
            // Each card's drawable is decoded and run through Palette. When decodeResource cannot
            // produce a bitmap it returns null, and the resolver then receives a null palette
            // instead of crashing here.
            for (Object object : menuItems) {
                PagerItem item = (PagerItem) object;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), item.imageResId);
                dominantColors[colorIndex] = ThemeColorResolver.resolveColor(bitmap == null ? null : new Palette.Builder(bitmap).generate());
                colorIndex++;
            }
            pageColors = dominantColors;

            viewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        } else {
            // Grid mode hides the pager and dots, shows two columns and uses a flat grey
            // background, since no per-card colours are computed.
            viewPager.setVisibility(View.INVISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));
            recyclerView.setAdapter(cardAdapter);
            dotsIndicator.setVisibility(View.GONE);
            backgroundImage.setBackgroundColor(getResources().getColor(br.com.obroria.sortear.R.color.cinzaclaro));
        }
        // Sets the switch before its listener is attached below, so restoring the saved position
        // does not trigger a relaunch.
        layoutSwitch.setPosition(orientation, true);

        AppRater.maybePrompt(this);

        versionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NovidadesActivity.class));
            }
        });

        // First launch of this version: highlight the version label once
        if (preferences.getString("novidades").equalsIgnoreCase(String.valueOf(versionCode))) {
            if (!preferences.getBoolean("primeiroTutorial")) {
                TapTarget alvoVersao = TapTarget.forView(findViewById(br.com.obroria.sortear.R.id.versãoAPP), "Versão", "Demonstrar a versão atual que você está do " + getString(br.com.obroria.sortear.R.string.app_name))
                        .tintTarget(false)
                        .dimColor(br.com.obroria.sortear.R.color.preto)
                        .textColor(br.com.obroria.sortear.R.color.white)
                        .cancelable(false)
                        .outerCircleColor(br.com.obroria.sortear.R.color.colorPrimary);

                TapTargetView.showFor(this, alvoVersao, new TutorialCallback(this));

            }
        }
        layoutSwitch.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // A different position relaunches the activity so onCreate rebuilds the layout in
                // the new mode. The interstitial held by the finishing instance is shown 100 ms
                // later, and any exception from showing it is swallowed.
                if (orientation != position) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    if(!appSettings.isWeeklyAdsRemoved()){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (interstitialAd != null) {
                                        interstitialAd.show(MainActivity.this);
                                    }
                                } catch (Exception erro) {
                                }
                            }
                        }, 100);
                    }
                }
                // Saved even when the position is unchanged; the next onCreate reads it back into
                // orientation.
                preferences.putInt("orientacao", position);
            }
        });

        // On Android 13+ posting notifications needs a runtime permission; without it the push
        // notifications are not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestMissingPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS});
        }
    }

    public void compartilhar(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares the store page built from this app's package name, through a chooser so the user
        // picks the target app.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, getText(br.com.obroria.sortear.R.string.info_txt_escolha));
        startActivity(shareIntent);
    }

    /**
     * Opens a bottom sheet with two actions: the first opens a donation web page through
     * appSettings, and the second copies a PIX key to the clipboard and confirms with a toast.
     * Tapping either one closes the sheet.
     */
    public void abrirDoacao(View view) {
        ArrayList<ParcelableRecordV2> listas = new ArrayList<>();
        listas.add(new ParcelableRecordV2(0, br.com.obroria.sortear.R.drawable.ic_open, "Abrir doação personalizada"));
        listas.add(new ParcelableRecordV2(0, br.com.obroria.sortear.R.drawable.ic_copy, "Copiar chave PIX"));

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = LayoutInflater.from(this).inflate(br.com.obroria.sortear.R.layout.bottom_sheet_action, (ViewGroup) new LinearLayout(this).findViewById(br.com.obroria.sortear.R.id.bsAction));
        ActionListAdapter adaptador = new ActionListAdapter(this, listas);
        adViewSheet = sheetView.findViewById(br.com.obroria.sortear.R.id.avActionOpcoes);
        adViewSheet.setVisibility(appSettings.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!appSettings.isWeeklyAdsRemoved()) {
            // Reuses the adRequest from onCreate, which was built under the same ads-not-removed
            // condition.
            adViewSheet.loadAd(adRequest);
        }
        TextView textoPrincipal = sheetView.findViewById(br.com.obroria.sortear.R.id.tvBSAction);
        textoPrincipal.setText("Opções para doar");

        ListView listview = sheetView.findViewById(br.com.obroria.sortear.R.id.lvBSSAction);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the donation page; every other row takes the copy branch.
                if (position == 0) {
                    appSettings.openUrl("https://www.paypal.com/donate/?hosted_button_id=DONATION_BUTTON_ID");
                } else {
                    ClipboardManager clipboard = (ClipboardManager) appSettings.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", "pix@doacoes.example");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(appSettings.context, "Chave PIX ‘’pix@doacoes.example’’, copiada com sucesso!", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        listview.setAdapter(adaptador);
        dialog.setContentView(sheetView);
        dialog.show();
    }

    public void youtube(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID?view_as=subscriber"));
        startActivity(intent);
    }

    /**
     * Opens the subscriptions screen and finishes the home screen.
     */
    public void abrirMelhorias(View view) {
        startActivity(new Intent(getApplicationContext(), AssinaturasActivity.class));
        finish();
    }

    @Override
    public void onSkuDetailsLoaded(SkuDetails skuDetails) {
    }

    @Override
    public void onPurchaseStatus(String sku, boolean purchased) {
        // runOnUiThread runs the notifier at once when already on the main thread, and otherwise
        // queues it there.
        runOnUiThread(new SkuStateNotifier(this, sku, purchased));
    }

    /**
     * Collects one status per SKU. For example, with two SKUs: "remove_weekly_ads" arrives
     * purchased while 0 is stored, so 1 is stored, the flag is set and the count becomes 1. Then
     * "month_drive_beltavia" arrives unpurchased, matching its stored 0, and the count reaches 2.
     * That completes the round, which relaunches the screen with a success message and resets both
     * values.
     */
    public void updateSkuState(String sku, boolean purchased) {
        // An early return here or on no network does not advance the count, so such a call does
        // not count toward the round.
        if (preferences.getBoolean("AssinaturasActivity")) {
            return;
        }
        if (!appSettings.isNetworkConnected()) {
            return;
        }

        // Status is stored per SKU as an int, 1 for purchased and 0 otherwise, with missing keys
        // read as 0.
        int value = purchased ? 1 : 0;
        if (preferences.getInt(sku, DEFAULT_VALUE) != value) {
            preferences.putInt(sku, value);
            if (sku.equalsIgnoreCase("remove_weekly_ads")) {
                adsRemovedChanged = true;
            }
        }

        if (++skuCheckCount == purchasedSkus.size()) {
            // Only a change to ad removal relaunches the screen, because ad visibility is decided
            // once in onCreate.
            if (adsRemovedChanged) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                new MessageDialog(1, br.com.obroria.sortear.R.style.sucess, getApplicationContext(), "Assinatura aplicada com sucesso!").show();
            }
            skuCheckCount = 0;
            adsRemovedChanged = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs two seconds after every resume, one second after the billing manager is created on
        // first start. It asks for current subscriptions, with QueryPurchasesTask handling the
        // result for the manager.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BillingManager manager = billingManager;
                manager.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new QueryPurchasesTask(manager));
            }
        }, 2000);
    }

    @Override
    public void onPurchaseAcknowledged(String sku, boolean purchased) {
        // Same thread hop as onPurchaseStatus, but it passes the acknowledged result to
        // SkuStateUpdater.
        runOnUiThread(new SkuStateUpdater(this, sku, purchased));
    }
}
