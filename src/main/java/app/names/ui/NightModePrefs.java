package app.names.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the night-mode flag in the private "filename" preferences file.
 */
public final class NightModePrefs {
    public final SharedPreferences preferences;

    public NightModePrefs(Context context) {
        this.preferences = context.getSharedPreferences("filename", Context.MODE_PRIVATE);
    }

    public final void setNightMode(Boolean nightMode) {
        // nightMode must not be null, since it is unboxed; commit() writes synchronously.
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("NightMode", nightMode);
        edit.commit();
    }
}
