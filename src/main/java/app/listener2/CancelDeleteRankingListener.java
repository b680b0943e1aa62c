package app.listener2;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import br.com.obroria.sortear.beltavia.GridNumerosActivity;

import app.database.RankingDatabaseHelper;

/**
 * Ao cancelar o diálogo, exibe o anúncio intersticial e apaga o ranking da rifa.
 */
final public class CancelDeleteRankingListener implements DialogInterface.OnCancelListener {
    public final GridNumerosActivity activity;

    public CancelDeleteRankingListener(GridNumerosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        //Exibe anúncio intersticial se não tiver PRO
        if (!activity.utils.isWeeklyAdsRemoved()) {
            // The ad is shown only for non-PRO users and only when the manager exists.
            if(activity.gerenciadorAnuncios != null)
                activity.gerenciadorAnuncios.show(activity);
        }

        //Reseta a lista e banco de dados do ranking por ID da rifa
        RankingDatabaseHelper database = activity.bancoRanking;
        Integer idRifa = activity.idRifa;
        SQLiteDatabase db = database.database;
        // onCreate runs on the open database before the DELETE, so the ranking_rifa table is in
        // place.
        database.onCreate(db);
        db.execSQL("DELETE FROM ranking_rifa WHERE id_rifa='" + idRifa + "'");
        // The count and list in memory are reset to match the emptied table.
        activity.contadorRanking = 0; //Zera a contagem de rankings
        activity.listaRanking.clear();

        dialog.dismiss();
    }
}
