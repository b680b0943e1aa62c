package br.com.obroria.sortear.nomes;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import app.names.ui.NamesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NomeActivityTest {
    @Test
    public void startsWithTheStoredNamesListed() {
        ContentValues values = new ContentValues();
        values.put("nome", "Ana");
        new NamesDatabase(RuntimeEnvironment.getApplication()).database.insert("nomes", null, values);

        NomeActivity activity = Robolectric.buildActivity(NomeActivity.class).setup().get();

        assertEquals(1, activity.rvList.getAdapter().getItemCount());
        assertEquals(" 1", activity.qtNomes.getText().toString());
    }
}
