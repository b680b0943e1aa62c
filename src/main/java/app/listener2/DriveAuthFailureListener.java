/*
 * A failure handler for a Drive task on BeltaviaActivity. For any cause other than
 * UNREGISTERED_ON_API_CONSOLE, it re-enables both Drive buttons, calls onDriveAuthFailed and asks
 * the user to accept all permissions.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.google.android.gms.tasks.OnFailureListener;

public final class DriveAuthFailureListener implements OnFailureListener {
    public final BeltaviaActivity activity;

    public DriveAuthFailureListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        // String.valueOf turns a null cause into the text "null", so this check also works when
        // there is no cause.
        if (!String.valueOf(e.getCause()).contains("UNREGISTERED_ON_API_CONSOLE")) {

            activity.uploadDriveButton.setEnabled(true); //Habilita o botao de upload para o drive
            activity.downloadDriveButton.setEnabled(true);
            activity.onDriveAuthFailed();

            activity.appUtils.showMessage("Aceite todas as permissões para continuar!");
        }
    }
}
