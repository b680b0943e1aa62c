package br.com.obroria.sortear.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import br.com.obroria.sortear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    @Test
    public void startsInBackupModeWithTheTwoDatabasePages() {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(((TextView) activity.findViewById(R.id.caminhoReal)).getText().toString()
                .endsWith("Documents/Sortear/Backup_MANUAL_BancoDeDados/"));
    }
}
