package app.backup;

import android.app.Activity;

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

        // Collects only the permissions for which d0.a_2.a returns a nonzero value. The rest are
        // not requested again.
        for (String permission : permissions) {
            if (d0.a_2.a(activity, permission) != 0) {
                permissionsToRequest.add(permission);
            }
        }

        // When nothing is missing, no request is made.
        if (!permissionsToRequest.isEmpty()) {
            // The array is sized exactly, so toArray fills it in place.
            String[] permissionsArray = new String[permissionsToRequest.size()];
            permissionsToRequest.toArray(permissionsArray);
            c0.b_2.c(activity, permissionsArray, 1);
        }
    }
}
