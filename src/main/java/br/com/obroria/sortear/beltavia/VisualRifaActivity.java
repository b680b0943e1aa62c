/*
 * Shows one raffle's stored photo, decoded from base64, in a zoomable view with its title, and
 * lets the user rotate, replace or delete it. Every change is persisted through
 * RifaPhotoUploadTask; a null bitmap is passed for a delete. Rotation only prepares `fotoBitmap`
 * and reveals the save button, while a new camera or gallery picture is uploaded at once. A
 * non-null `fotoBitmap` makes the back key ask whether to save or discard. Unless weekly ad
 * removal is active, a banner and an interstitial are loaded, and the interstitial is shown after
 * each save or delete once it has loaded.
 */
package br.com.obroria.sortear.beltavia;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;
import java.util.ArrayList;

import app.action.ActionListAdapter;
import app.backup.BackupHelper;
import app.backup.PermissionHelper;
import app.database.RaffleDatabase;
import app.listener2.FinishVisualRifaListener;
import app.parcel.ParcelableRecordV2;
import app.beltavia.task.RifaPhotoUploadTask;

import app.model.Raffle;

import br.com.obroria.sortear.R;

public class VisualRifaActivity extends AppCompatActivity {
    /**
     * Null until a rotation or a new picture is made; onBackPressed treats any non-null value as
     * unsaved changes.
     */
    public Bitmap fotoBitmap;
    public PhotoView fotoRifa;
    /**
     * Cumulative angle in degrees, always applied to the stored original rather than to the last
     * result. For example, three left taps give -270, which looks the same as one right tap.
     */
    public float rotationDegrees;
    public TextView descVisualRifa;
    public ImageButton salvaAlteracao;
    public int rifaId;
    public Raffle rifa;
    public RaffleDatabase rifaRepository;
    public BackupHelper appPreferences;
    public AdView avActionOpcoes;
    public AdView avBannerRifa;
    public AdRequest adRequest;
    /**
     * Used as the colour for both bottom sheet entries: 0 leaves the default background.
     */
    public static final int defaultColor = 0;
    /**
     * Null until the load callback succeeds, and reset to null on failure; every show site checks
     * for null first.
     */
    public InterstitialAd interstitialAd;
    public final String[] permissoesCamera;
    public final String[] permissoesMidia;
    /**
     * The media-store entry created before the camera starts. The camera writes into it, and
     * onActivityResult reads it back for request 122.
     */
    public Uri fotoUri;

    public final ActivityResultLauncher<Intent> pickImageLauncher;
    {
       // Registered in an instance initializer, so it runs during construction.
       // registerForActivityResult must be called before the activity is started.
       this.pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // The result code is checked first, so a cancelled pick returns before
                        // data is dereferenced and changes nothing.
                        if (result.getResultCode() == RESULT_OK && data.getData() != null) {
                            Uri uri = data.getData();  // Obtém o URI da imagem
                            carregarFoto(uri);
                        }
                    }
                });
    }

    /**
     * Decodes the full-size image from the Uri, shows it, starts the upload at once and then shows
     * the interstitial if one is loaded. It is reached from the gallery launcher and from the
     * camera result.
     */
    public void carregarFoto(Uri uri) {
        try {
            // On IOException nothing is assigned, so fotoBitmap keeps its earlier value.
            this.fotoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A picture that cannot be decoded is neither shown nor saved.
        if (this.fotoBitmap == null) {
            return;
        }
        Glide.with(this).load(this.fotoBitmap).into(this.fotoRifa);
        // Unlike rotation, a new picture does not wait for the save button; it is uploaded as soon
        // as it is displayed.
        RifaPhotoUploadTask uploadTask = new RifaPhotoUploadTask(this, this.fotoBitmap, this.rifaId, this.rifa.titulo, null, this);
        uploadTask.execute(new Void[0]);
        if (!this.appPreferences.isWeeklyAdsRemoved() && this.interstitialAd != null) {
            this.interstitialAd.show(this);
        }
    }

    public VisualRifaActivity() {
        // Before API 33 the camera set asks for the legacy storage permissions; from API 33,
        // permissoesMidia asks for READ_MEDIA_IMAGES instead.
        this.permissoesCamera = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        this.permissoesMidia = new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES"};
        this.rotationDegrees = 0.0f;
        this.fotoBitmap = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // 122 is the request code used in abrirCamera. The picture is read from fotoUri because a
        // camera given an output Uri writes there instead of returning the image.
        if (requestCode == 122 && resultCode == RESULT_OK) {
            carregarFoto(this.fotoUri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_rifa);
        this.rifaRepository = new RaffleDatabase(this);
        this.appPreferences = new BackupHelper(this);
        this.fotoRifa = (PhotoView) findViewById(R.id.fotoRifa);
        this.salvaAlteracao = (ImageButton) findViewById(R.id.salvaAlteracao);
        this.descVisualRifa = (TextView) findViewById(R.id.descVisualRifa);
        // The extra key here is "identificador"; when it is missing, the id defaults to 0.
        this.rifaId = getIntent().getIntExtra("identificador", 0);
        this.rifa = this.rifaRepository.findRaffle(this.rifaId);
        // The photo is kept in the raffle as base64 and decoded through BackupHelper.
        Glide.with(this).load(this.appPreferences.decodeBase64Image(this.rifa.photoBase64)).into(this.fotoRifa);
        this.descVisualRifa.setText(this.rifa.titulo);
        this.salvaAlteracao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VisualRifaActivity.this.getApplicationContext(), "Salvando alteração...", Toast.LENGTH_SHORT).show();
                // Uploads whatever fotoBitmap holds at that moment, for example the rotated copy
                // made by leftFoto or rightFoto.
                RifaPhotoUploadTask uploadTask = new RifaPhotoUploadTask(VisualRifaActivity.this, VisualRifaActivity.this.fotoBitmap, VisualRifaActivity.this.rifaId, VisualRifaActivity.this.rifa.titulo, null, VisualRifaActivity.this);
                uploadTask.execute(new Void[0]);
                if (!VisualRifaActivity.this.appPreferences.isWeeklyAdsRemoved() && VisualRifaActivity.this.interstitialAd != null) {
                    VisualRifaActivity.this.interstitialAd.show(VisualRifaActivity.this);
                }
            }
        });
        this.avBannerRifa = (AdView) findViewById(R.id.AVBanner_BeltaviaVisual);
        // Under weekly ad removal the banner is hidden, nothing is loaded and adRequest stays
        // null.
        this.avBannerRifa.setVisibility(this.appPreferences.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!this.appPreferences.isWeeklyAdsRemoved()) {
            this.adRequest = new AdRequest.Builder().build();
            this.avBannerRifa.loadAd(this.adRequest);
            // One request object serves both the banner and the interstitial; it is reused later
            // for the bottom-sheet banner.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", this.adRequest, new AdLoadListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    VisualRifaActivity.this.interstitialAd = interstitialAd;
                    // Inside this callback `this` is the AdLoadListener, not the activity, and
                    // that is what VisualRifaCleanup receives.
                    VisualRifaActivity.this.interstitialAd.setFullScreenContentCallback(new VisualRifaCleanup(this));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    VisualRifaActivity.this.interstitialAd = null;
                }
            });
        }

        // The permission set is chosen by platform level: API 33 (TIRAMISU) and later use
        // permissoesMidia.
        PermissionHelper.requestMissingPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissoesMidia : permissoesCamera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each denied entry opens its own dialog, so two denials stack two dialogs.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissões Negadas");
                builder.setMessage("Para utilizar o app é necessário aceitar as permissões");
                builder.setCancelable(false);
                // The dialog cannot be cancelled, so its Confirmar button, handled by
                // FinishVisualRifaListener, is the only way out.
                builder.setPositiveButton("Confirmar", new FinishVisualRifaListener(this));
                builder.create().show();
            }
        }
    }

    public void leftFoto(View view) {
        this.salvaAlteracao.setVisibility(View.VISIBLE);
        // The angle is decremented, then applied to a freshly decoded original, so repeated turns
        // do not stack re-encoding on an already rotated bitmap.
        this.rotationDegrees -= 90.0f;
        Bitmap sourceBitmap = this.appPreferences.decodeBase64Image(this.rifa.photoBase64);
        float degrees = this.rotationDegrees;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With the rotation matrix, createBitmap returns a bitmap sized to the rotated bounds, so
        // at ±90 or ±270 degrees the width and height swap. `true` enables filtering.
        this.fotoBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        Glide.with(this).load(this.fotoBitmap).into(this.fotoRifa);
    }

    public void rightFoto(View view) {
        this.salvaAlteracao.setVisibility(View.VISIBLE);
        // Mirrors leftFoto with +90 degrees.
        this.rotationDegrees += 90.0f;
        Bitmap sourceBitmap = this.appPreferences.decodeBase64Image(this.rifa.photoBase64);
        float degrees = this.rotationDegrees;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        this.fotoBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        Glide.with(this).load(this.fotoBitmap).into(this.fotoRifa);
    }

    public void editarFotoRifa(View view) {
        ArrayList opcoes = new ArrayList<>();
        // The order matters: onItemClick sends position 0 to the camera and any other position to
        // the gallery.
        opcoes.add(new ParcelableRecordV2(defaultColor, R.drawable.ic_camera, "Tirar foto"));
        opcoes.add(new ParcelableRecordV2(defaultColor, R.drawable.ic_foto_galeria, "Escolher foto"));
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheet = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_action, (ViewGroup) new LinearLayout(this).findViewById(R.id.bsAction));
        ActionListAdapter adapter = new ActionListAdapter(this, opcoes);
        this.avActionOpcoes = (AdView) bottomSheet.findViewById(R.id.avActionOpcoes);
        this.avActionOpcoes.setVisibility(this.appPreferences.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!this.appPreferences.isWeeklyAdsRemoved()) {
            // adRequest was built in onCreate under the same condition, so it is set whenever this
            // load runs.
            this.avActionOpcoes.loadAd(this.adRequest);
        }
        ((TextView) bottomSheet.findViewById(R.id.tvBSAction)).setText("Redefinir foto da rifa");
        ListView lv = (ListView) bottomSheet.findViewById(R.id.lvBSSAction);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posicao, long identificador) {
                if (posicao == 0) {
                    VisualRifaActivity.this.abrirCamera();
                } else {
                    abrirGaleria();
                }
                // The sheet is closed after the camera or gallery has been launched.
                bottomSheetDialog.dismiss();
            }

            private void abrirGaleria() {
                Intent pickPhoto = new Intent("android.intent.action.PICK");
                pickPhoto.setType("image/*");
                pickImageLauncher.launch(pickPhoto);
            }
        });
        lv.setAdapter(adapter);
        bottomSheetDialog.setContentView(bottomSheet);
        bottomSheetDialog.show();
    }

    /**
     * Creates an empty media-store entry first, so the camera has a Uri to write the full-size
     * picture into. The result returns under request code 122.
     */
    private void abrirCamera() {
        ContentValues values = new ContentValues();
        values.put("title", "MyPicture");
        values.put("description", "Photo taken on " + System.currentTimeMillis());
        this.fotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.fotoUri);
        startActivityForResult(intent, 122);
    }

    public void excluirFotoRifa(View view) {
        // "Não" only closes the dialog; "Sim" passes a null bitmap to RifaPhotoUploadTask and
        // clears the view.
        AlertDialog alertDialog = new AlertDialog.Builder(view.getRootView().getContext()).setTitle("Deseja realmente apagar a foto da rifa ?").setCancelable(false).setNegativeButton("Não", new DismissDialogListener()).setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new RifaPhotoUploadTask(VisualRifaActivity.this, null, VisualRifaActivity.this.rifaId, VisualRifaActivity.this.rifa.titulo, null, VisualRifaActivity.this).execute(new Void[0]);
                VisualRifaActivity.this.fotoRifa.setImageBitmap(null);
                if (!VisualRifaActivity.this.appPreferences.isWeeklyAdsRemoved() && VisualRifaActivity.this.interstitialAd != null) {
                    VisualRifaActivity.this.interstitialAd.show(VisualRifaActivity.this);
                }
            }
        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // getButton returns the buttons only after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }

    @Override
    public void onBackPressed() {
        // A non-null fotoBitmap means a rotation or a new picture since the screen opened, so the
        // user is asked before leaving.
        if (this.fotoBitmap != null) {
            final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialogBuilder.setTitle("Você tem alterações não salvas");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton("Descartar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Descartar" hides the save button and closes the screen without any upload.
                    VisualRifaActivity.this.salvaAlteracao.setVisibility(View.INVISIBLE);
                    dialog.dismiss();
                    VisualRifaActivity.this.finish();
                }
            });
            dialogBuilder.setPositiveButton("Salvar e Sair", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(VisualRifaActivity.this.getApplicationContext(), "Salvando alteração...", Toast.LENGTH_SHORT).show();
                    // "Salvar e Sair" uploads the current fotoBitmap and then shows the
                    // interstitial if one is loaded.
                    new RifaPhotoUploadTask(VisualRifaActivity.this, VisualRifaActivity.this.fotoBitmap, VisualRifaActivity.this.rifaId, VisualRifaActivity.this.rifa.titulo, null, VisualRifaActivity.this).execute(new Void[0]);
                    if (!VisualRifaActivity.this.appPreferences.isWeeklyAdsRemoved() && VisualRifaActivity.this.interstitialAd != null) {
                        VisualRifaActivity.this.interstitialAd.show(VisualRifaActivity.this);
                    }
                }
            });
            androidx.appcompat.app.AlertDialog appDialog = dialogBuilder.create();
            appDialog.setCanceledOnTouchOutside(false);
            appDialog.show();
            appDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            appDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            // Returning here keeps the screen open while the dialog is pending; only the path
            // without changes reaches super.onBackPressed.
            return;
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Interstitial load callback that VisualRifaCleanup reaches the screen through.
     */
    public abstract class AdLoadListener extends InterstitialAdLoadCallback {
        public final VisualRifaActivity outer = VisualRifaActivity.this;
    }
}
