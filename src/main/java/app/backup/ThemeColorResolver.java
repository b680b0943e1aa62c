package app.backup;

import br.com.obroria.sortear.R;

import h1.b_2;
import h1.d_2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Seleciona uma cor a partir de uma paleta
 * seguindo uma ordem fixa de preferência,
 * com fallback no swatch de maior contagem e, por fim, para cinza.
 */
public final class ThemeColorResolver {

    private static final int DEFAULT_FALLBACK = R.color.cinza;

    public static int resolveColor(b_2 palette) {
        if (palette == null) return DEFAULT_FALLBACK;

        // 1) Prioridades desejadas (fixas)
        b_2.e_2 sw;

        // The first non-null swatch in this fixed order wins and later ones are not consulted.
        // Reordering these calls changes the chosen color.
        sw = palette.a(d_2.f);
        if (sw != null) return sw.d;

        sw = palette.a(d_2.i);
        if (sw != null) return sw.d;

        sw = palette.a(d_2.g);
        if (sw != null) return sw.d;

        sw = palette.a(d_2.j);
        if (sw != null) return sw.d;

        sw = palette.a(d_2.e);
        if (sw != null) return sw.d;

        sw = palette.a(d_2.h);
        if (sw != null) return sw.d;

        // 2) Fallback A — swatch com maior contagem
        b_2.e_2 largest = largestSwatch(palette);
        if (largest != null) return largest.d;

        // 3) Fallback B — cinza
        return DEFAULT_FALLBACK;
    }

    /* ---------- Helpers ---------- */

    private static b_2.e_2 largestSwatch(b_2 p) {
        // An empty swatch list returns null, so the gray fallback applies.
        List<b_2.e_2> swatches = p.a;
        if (swatches.isEmpty()) return null;
        // escolhe o maior pela contagem (campo e)
        if (pixelCountComparator.INSTANCE == null) {
            // Created on first use and reused for every later call.
            pixelCountComparator.INSTANCE = new pixelCountComparator();
        }
        return Collections.max(swatches, pixelCountComparator.INSTANCE);
    }

    public static final class pixelCountComparator implements Comparator<b_2.e_2> {
        public static pixelCountComparator INSTANCE;
        @Override
        public final int compare(b_2.e_2 a, b_2.e_2 b) {
            // Orders by e in ascending order, so Collections.max picks the swatch with the highest
            // e.
            return a.e - b.e;
        }
    }
}
