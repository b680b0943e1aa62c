/*
 * Wraps SharedPreferences with typed getters and setters. The getters use fixed defaults (false,
 * empty string) or defaults supplied by the caller. Each setter writes one value and commits it at
 * once through a single editor created in the constructor.
 */
package app.backup;

import android.content.SharedPreferences;

public final class PreferencesStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    /**
     * The second argument is the default returned for a missing key.
     */
    public final int getInt(String chave, int padrao) {
        return this.prefs.getInt(chave, padrao);
    }

    public final Boolean getBoolean(String chave) {
        return this.prefs.getBoolean(chave, false);
    }

    public final String getString(String chave) {
        return this.prefs.getString(chave, "");
    }

    public final String getStringWithDefault(String chave, String padrao) {
        return this.prefs.getString(chave, padrao);
    }

    public final void putInt(String chave, int valor) {
        SharedPreferences.Editor editor = this.editor;
        editor.putInt(chave, valor);
        // commit writes synchronously, so the calling thread waits until the value is stored.
        editor.commit();
    }

    public final void putBoolean(String chave, Boolean valor) {
        SharedPreferences.Editor editor = this.editor;
        editor.putBoolean(chave, valor);
        editor.commit();
    }

    public final void putString(String chave, String valor) {
        SharedPreferences.Editor editor = this.editor;

        editor.putString(chave, valor);
        editor.commit();
    }

    public PreferencesStore(SharedPreferences prefs) {
        this.prefs = prefs;
        // One editor serves every setter, so each commit also writes any other edits pending on
        // it.
        this.editor = prefs.edit();
    }
}
