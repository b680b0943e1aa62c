package app.backup;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Seleciona uma cor a partir de uma paleta
 * seguindo uma ordem fixa de preferência,
 * com fallback no swatch de maior contagem e, por fim, para cinza.
 */
public final class ThemeColorResolver {

    // The colour value of R.color.cinza (#808080), not its resource id.
    private static final int DEFAULT_FALLBACK = 0xFF808080;

    public static int resolveColor(Palette palette) {
        if (palette == null) return DEFAULT_FALLBACK;

        // 1) Prioridades desejadas (fixas)
        Palette.Swatch sw;

        // The first non-null swatch in this fixed order wins and later ones are not consulted.
        // Reordering these calls changes the chosen color.
        sw = palette.getSwatchForTarget(Target.VIBRANT);
        if (sw != null) return sw.getRgb();

        sw = palette.getSwatchForTarget(Target.MUTED);
        if (sw != null) return sw.getRgb();

        sw = palette.getSwatchForTarget(Target.DARK_VIBRANT);
        if (sw != null) return sw.getRgb();

        sw = palette.getSwatchForTarget(Target.DARK_MUTED);
        if (sw != null) return sw.getRgb();

        sw = palette.getSwatchForTarget(Target.LIGHT_VIBRANT);
        if (sw != null) return sw.getRgb();

        sw = palette.getSwatchForTarget(Target.LIGHT_MUTED);
        if (sw != null) return sw.getRgb();

        // 2) Fallback A — swatch com maior contagem
        Palette.Swatch largest = largestSwatch(palette);
        if (largest != null) return largest.getRgb();

        // 3) Fallback B — cinza
        return DEFAULT_FALLBACK;
    }

    /* ---------- Helpers ---------- */

    private static Palette.Swatch largestSwatch(Palette palette) {
        // An empty swatch list returns null, so the gray fallback applies.
        List<Palette.Swatch> swatches = palette.getSwatches();
        if (swatches.isEmpty()) return null;
        // escolhe o maior pela contagem (população)
        if (pixelCountComparator.INSTANCE == null) {
            // Created on first use and reused for every later call.
            pixelCountComparator.INSTANCE = new pixelCountComparator();
        }
        return Collections.max(swatches, pixelCountComparator.INSTANCE);
    }

    public static final class pixelCountComparator implements Comparator<Palette.Swatch> {
        public static pixelCountComparator INSTANCE;
        @Override
        public final int compare(Palette.Swatch a, Palette.Swatch b) {
            // Orders by population in ascending order, so Collections.max picks the swatch with the
            // highest population.
            return a.getPopulation() - b.getPopulation();
        }
    }
}
