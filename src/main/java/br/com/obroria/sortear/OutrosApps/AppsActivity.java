/*
 * Shows a fixed catalogue of nine apps in a vertical list, then shows a short toast. Each entry is
 * built in onCreate from a drawable id, a title, a subtitle, a description and a store link. The
 * entries are added to the apps list in order, and the whole list is handed to AppDevAdapter,
 * which binds it to the RecyclerView. BackupHelper is used here only to supply the context for the
 * toast.
 */
package br.com.obroria.sortear.OutrosApps;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import app.devlist.AppDev;
import app.devlist.AppDevAdapter;

import app.backup.BackupHelper;

import java.util.ArrayList;

public class AppsActivity extends AppCompatActivity {

    //Declara objeto de configurações
    public BackupHelper appSettings;

    //create objetos
    public RecyclerView appsList;
    /**
     * A raw ArrayList filled only in onCreate; the order of the add calls is the order handed to
     * the adapter.
     */
    public final ArrayList apps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        //*** INIT AppSettings
        appSettings = new BackupHelper(this);

        //Adiciono os apps na lista
        apps.add(new AppDev(R.drawable.maxplay_app, "MaxPlay", "Reprodutor de música", "Suporta todos os formatos de música e áudio, incluindo MP3, MIDI, WAV, FLAC, AAC, APE, etc. E os reproduz em alta qualidade.", "https://play.google.com/store/apps/details?id=br.com.obroria.musicas"));
        apps.add(new AppDev(R.drawable.sorteador_app, "Sorteador", "Sorteios de: Nomes, Números, Fotos da galeria, Beltavia e Decisões", "E uma ferramenta para você que deseja realizar diversos tipos de sorteios tudo disponível em um só aplicativo.", "https://play.google.com/store/apps/details?id=br.com.obroria.sortear"));
        apps.add(new AppDev(R.drawable.enigma_app, "Enigma", "Criptografar mensagens e etc...", "E focado em conteúdos diversos e únicos como: Aplicativos modificados, criptografia de mensagens e imagens, esteganografia e etc...", "https://play.google.com/store/apps/details?id=br.com.obroria.enigma"));
        apps.add(new AppDev(R.drawable.sorteadorpro_app, "Sorteador PRO", "Sorteios de: Nomes, Números, Fotos da galeria, Beltavia e Decisões", "Essa e a versão profissional do aplicativo ''Sorteador'' com conteúdos a + na tela de sorteio de nomes e sem anúncios.", "https://play.google.com/store/apps/details?id=br.com.obroria.sortearpro"));
        apps.add(new AppDev(R.drawable.enigmapro_app, "Enigma PRO", "Criptografar mensagens e etc...", "Essa e a versão profissional do aplicativo ''Enigma'' com conteúdos a + na tela do Laboratório e sem anúncios.", "https://play.google.com/store/apps/details?id=br.com.obroria.enigmapro"));
        apps.add(new AppDev(R.drawable.testaporta_app, "Testa porta", "Testador de porta", "Esta ferramenta é útil para descobrir se a sua porta está configurado corretamente ou se os seus aplicativos de servidor está sendo bloqueado por um firewall para que seja facilitado o diagnóstico de alguma falha na conexão externa dos seus aplicativos, sites, jogos, etc...", "https://play.google.com/store/apps/details?id=br.com.obroria.testaporta"));
        apps.add(new AppDev(R.drawable.smtp_app, "Teste SMTP", "Teste sua conexão com qualquer servidor SMTP", "E uma ferramenta para consultar a \"conversa\" SMTP exata para ajudá-lo a solucionar problemas de envio de e-mail em seu software/aplicativo.\n", "https://play.google.com/store/apps/details?id=br.com.obroria.testesmtp"));
        apps.add(new AppDev(R.drawable.imc_app, "IMC Peso Ideal", "Calcular e informar o Índice de Massa Corporal/Corpórea(IMC)", "Calcular e informar o IMC de uma pessoa e assim ter uma noção se este se encontra em seu peso ideal com relação à sua altura.", "https://play.google.com/store/apps/details?id=imc.exemplodev.aplicativo.br.imc"));
        apps.add(new AppDev(R.drawable.francykids_app, "Tia Lulu Kids", "Agendamentos de cultos e conteúdos diversos", "Minha mãe e cantora infantil, então na época da faculdade resolvi criar esse aplicativo para ela em forma de ajudar no trabalho dela!", "https://play.google.com/store/apps/details?id=kids.lulu.tia.com.br.tialulukids"));

        //O objeto RecyclerView está sendo apontado pra um objeto específico
        appsList = findViewById(R.id.rvListaApps);
        // A vertical, non-reversed layout, so entries appear top to bottom in the order they were
        // added.
        appsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Tells RecyclerView that adapter changes do not resize the list itself, so it can skip a
        // full relayout when items change.
        appsList.setHasFixedSize(true);

        // The adapter gets the same list instance; adding to apps later would also need the
        // adapter to be notified.
        AppDevAdapter adapter = new AppDevAdapter(this, apps);
        appsList.setAdapter(adapter);
        // Uses the BackupHelper's context rather than this activity directly; the toast shows once
        // for each onCreate.
        Toast.makeText(appSettings.context, "Meus outros aplicativos...", Toast.LENGTH_LONG).show();
    }

}
