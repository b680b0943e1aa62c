package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

/**
 * Thread que verifica o backup das beltavia no Google Drive da conta selecionada.
 */
public final class ValidateRifaThread extends Thread {
    public final BeltaviaActivity activity;

    public ValidateRifaThread(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        //Verifica a conta do drive selecionada
        if (!activity.gmailAddress.equalsIgnoreCase("")) {
            try {

                //Valida existência de arquivo na lista do Drive
                if (activity.driveBackupManager.checkDriveChanged(activity.gmailAddress)) {

                    //Start da thread principal
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Baixa a lista das beltavia do Google Drive
                            activity.restoreFromDrive();
                        }
                    });
                }

            } catch (NullPointerException np) {

                // Upload das informações no Google Drive em background
                activity.pendingSync = Boolean.TRUE;
                // A NullPointerException during the check marks a pending sync and starts an
                // upload instead.
                activity.uploadToDrive();
            }
        }
    }
}
