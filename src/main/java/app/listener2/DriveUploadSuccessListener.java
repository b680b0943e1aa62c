/*
 * A success handler for an upload from BeltaviaActivity to Google Drive. It shows a snackbar,
 * re-enables both Drive buttons, stores the upload time under a preference key for the current
 * account and displays it, and then starts a DriveCheckThread.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import br.com.obroria.sortear.beltavia.BeltaviaActivity.DriveCheckThread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DriveUploadSuccessListener implements OnSuccessListener<Object> {
    public final BeltaviaActivity activity;

    public DriveUploadSuccessListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        //APP -> DRIVE
        //UPLOAD
        String successMsg = "Google Drive atualizado!";
        activity.appUtils.showSnackbar(activity.findViewById(android.R.id.content), successMsg);

        //ABILITA O BOTÃO DE UPLOAD DRIVE
        activity.uploadDriveButton.setEnabled(true);

        //ATIVA O BOTÃO DE DOWNLOAD DRIVE
        activity.downloadDriveButton.setEnabled(true);

        // The key joins "Salvar " with the account address, so each Gmail account keeps its own
        // last-upload time.
        String textoSalvarDrive = "Salvar "+activity.gmailAddress;
        // The day-first pattern with seconds is formatted in the device's default locale and time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        Date dataSalvarDrive = calendar.getTime();

        String newSaveDate = dateFormat.format(dataSalvarDrive);

        // Registrando no dispositivo a data do último upload
        activity.prefsHelper.putString(textoSalvarDrive, newSaveDate );

        // The text is read back from the preference just written, with an empty default, rather
        // than taken from newSaveDate.
        activity.savedDriveText.setText(activity.prefsHelper.getStringWithDefault(textoSalvarDrive,"" ));

        new DriveCheckThread(activity).start();
    }
}
