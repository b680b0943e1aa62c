package imagens.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.DatabaseUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagesDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private long rows(ImagesDatabase db) {
        return DatabaseUtils.queryNumEntries(db.database, "imagens");
    }

    @Test
    public void aPhotoWhoseFileIsGoneLosesItsRecord() {
        ImagesDatabase db = new ImagesDatabase(context);
        db.database.execSQL("INSERT INTO imagens (titulo, caminhoFoto) VALUES (?, ?)", new Object[]{"a", "/nao/existe.webp"});
        assertNull(db.loadBitmap("/nao/existe.webp", "1"));
        assertEquals(0, rows(db));
    }

    @Test
    public void deletingWithFileRemovesRowAndFile() throws Exception {
        File photo = new File(context.getFilesDir(), "foto.webp");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        ImagesDatabase db = new ImagesDatabase(context);
        db.database.execSQL("INSERT INTO imagens (titulo, caminhoFoto) VALUES (?, ?)", new Object[]{"a", photo.getPath()});
        db.deleteImage("1", true);
        assertEquals(0, rows(db));
        assertFalse(photo.exists());
    }
}
