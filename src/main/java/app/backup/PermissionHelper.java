package app.backup;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
    /**
     * Função para solicitar permissões que ainda não foram concedidas.
     *
     * @param activity    Atividade que solicita as permissões
     * @param permissions Permissões necessárias a serem verificadas e solicitadas
     */
    public static void requestMissingPermissions(Activity activity, String[] permissions) {
        List<String> permissionsToRequest = new ArrayList<>();

        // Collects only the permissions that are not granted (a nonzero check result). The rest are
        // not requested again.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        // When nothing is missing, no request is made.
        if (!permissionsToRequest.isEmpty()) {
            // The array is sized exactly, so toArray fills it in place.
            String[] permissionsArray = new String[permissionsToRequest.size()];
            permissionsToRequest.toArray(permissionsArray);
            ActivityCompat.requestPermissions(activity, permissionsArray, 1);
        }
    }
}
