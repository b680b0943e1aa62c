/*
 * A failure handler for a Drive download started from BeltaviaActivity. It shows one of two
 * messages and then re-enables both Drive buttons in every case.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.google.android.gms.tasks.OnFailureListener;

public final class DriveDownloadFailureListener implements OnFailureListener {
    public final BeltaviaActivity activity;

    public DriveDownloadFailureListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        // A message containing the file-not-found text is reported as nothing to download. Any
        // other failure shows the exception's own text.
        if (e.getMessage().contains("Arquivo não encontrado ao solicitar o download do arquivo")) {
            String errorMessage = "Sem beltavia disponíveis para baixar!";
            activity.appUtils.showMessage(errorMessage);
        } else {
            String errorMessage = "Erro inesperado ao baixar beltavia: " + e;
            activity.appUtils.showMessage(errorMessage);
        }
        activity.uploadDriveButton.setEnabled(true);
        activity.downloadDriveButton.setEnabled(true);
    }
}
