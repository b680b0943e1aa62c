package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DriveDownloadSuccessListener implements OnSuccessListener<Object> {
    public final BeltaviaActivity activity;

    public DriveDownloadSuccessListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after a download succeeds. It re-enables both Drive buttons, records the download time
     * and then refreshes the raffle list.
     */
    @Override
    public final void onSuccess(Object result) {
        //DRIVE ---> APP
        //BAIXAR
		String successMsg = "Beltavia atualizadas!";
        activity.appUtils.showMessage(successMsg);

        //ABILITA O BOTÃO DE UPLOAD DRIVE
        activity.uploadDriveButton.setEnabled(true);

        //ATIVA O BOTÃO DE RESTAURAR BACKUP DO DRIVE
        activity.downloadDriveButton.setEnabled(true);

        // The "Baixar " key is separate from the "Salvar " upload key, so each account keeps its
        // upload and download times apart.
        String textoBaixarDrive = "Baixar "+activity.gmailAddress;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        Date dataBaixarDrive = calendar.getTime();

        String newSaveDate = dateFormat.format(dataBaixarDrive);

        // Registrando no dispositivo a data do último download do Drive
        activity.prefsHelper.putString(textoBaixarDrive, newSaveDate );
        activity.downloadedDriveText.setText(activity.prefsHelper.getStringWithDefault(textoBaixarDrive,"" ));

        //Refresh da tela inicial
        activity.refreshBeltavia(true);
    }
}
