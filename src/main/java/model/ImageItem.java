/*
 * An immutable row of the imagens table: its id, its titulo, the Bitmap already decoded, and
 * caminhoFoto as stored.
 */
package model;

import android.graphics.Bitmap;

/**
 * One row of the "imagens" table with its decoded photo.
 */
public final class ImageItem {
    public final long id;
    public final String titulo;
    public final Bitmap bitmap;
    public final String caminhoFoto;

    public ImageItem(long id, String titulo, Bitmap bitmap, String caminhoFoto) {
        this.id = id;
        this.titulo = titulo;
        this.bitmap = bitmap;
        this.caminhoFoto = caminhoFoto;
    }
}
