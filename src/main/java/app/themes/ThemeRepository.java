/*
 * Loads the theme catalogue once per process. getInstance builds the single instance on its first
 * call, and the constructor parses temas.json into themes and items, turning each image name into
 * a drawable id. After that the list is only read, either directly or through getThemeNames, which
 * puts two fixed entries in front so that positions match raffle theme ids.
 */
package app.themes;

import android.content.Context;

import app.backup.BackupHelper;
import app.themes.model.Tema;
import app.themes.model.ThemeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The theme catalogue, read once from the asset temas.json: an array of themes, each
 * {"name", "image" (drawable name), "items": [{"title", "image"}]}.
 */
public final class ThemeRepository {
    public static ThemeRepository instance;
    public final ArrayList<Tema> themes = new ArrayList<>();

    public static synchronized ThemeRepository getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new ThemeRepository(context.getApplicationContext());
        }
        return instance;
    }

    public ThemeRepository(Context context) {
        try {
            JSONArray array = new JSONArray(new BackupHelper(context).readAssetText("temas.json"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject tema = array.getJSONObject(i);
                JSONArray list = tema.getJSONArray("items");
                ArrayList<ThemeItem> items = new ArrayList<>();
                for (int j = 0; j < list.length(); j++) {
                    JSONObject item = list.getJSONObject(j);
                    // isNull is also true when the key is absent, so both a missing image and a
                    // JSON null image give a text-only item.
                    items.add(new ThemeItem(item.getString("title"), item.isNull("image") ? null : item.getString("image")));
                }
                // getIdentifier returns 0 when no drawable has that name.
                int image = context.getResources().getIdentifier(tema.getString("image"), "drawable", context.getPackageName());
                themes.add(new Tema(tema.getString("name"), image, items));
            }
        } catch (JSONException e) {
            // Any missing key or malformed entry stops the whole load, and instance stays null, so
            // the next getInstance tries again.
            throw new IllegalStateException("temas.json", e);
        }
    }

    public final ArrayList<Tema> getThemes() {
        return themes;
    }

    /**
     * The items of the first theme, which TemasActivity shows before a theme is picked (its
     * themeId starts at 0).
     */
    public final ArrayList<ThemeItem> getThemeItems() {
        return themes.get(0).items;
    }

    /**
     * Names by a raffle's theme id: 0 is no theme (""), 1 is "Números", and the themes follow
     * from 2 on.
     */
    public final ArrayList<String> getThemeNames() {
        // With two themes the result is ["", "Números", first, second], so the theme at getThemes
        // index i has id i + 2.
        ArrayList<String> names = new ArrayList<>();
        names.add("");
        names.add("Números");
        for (Tema tema : themes) {
            names.add(tema.name);
        }
        return names;
    }
}
