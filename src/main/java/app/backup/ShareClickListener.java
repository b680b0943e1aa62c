/*
 * Shares a ranking as plain text. On click it writes one line per RankingItem, with the player,
 * the separator and then the points, and opens the system chooser titled with info_txt_escolha.
 */
package app.backup;

import android.content.Intent;
import android.view.View;

import br.com.obroria.sortear.R;

import app.ranking.RankingItem;

import java.util.ArrayList;
import java.util.List;

public final class ShareClickListener implements View.OnClickListener  {
    public final BackupHelper owner;
    /**
     * Every element must be a RankingItem, or onClick throws ClassCastException.
     */
    public final List items;
    public final String separator;
    public ShareClickListener(BackupHelper owner, ArrayList items, String separator) {
        this.owner = owner;
        this.items = items;
        this.separator = separator;
    }

    @Override
    public final void onClick(View view) {
        BackupHelper helper = this.owner;
        List list = this.items;
        String sep = this.separator;
        // An empty list shares an empty text.
        String text = "";
        int count=0;
        for(Object element:list)
        {
            count++;
            StringBuilder builder;
            // The last item gets no trailing newline. For example, two items with separator " - "
            // give "A - 10\nB - 7".
            if (list.size()==count)
                builder = new StringBuilder(text).append(((RankingItem)element).jogador).append(sep).append(((RankingItem)element).pontos);
            else
                builder = new StringBuilder(text).append(((RankingItem)element).jogador).append(sep).append(((RankingItem)element).pontos).append("\n");
            text=builder.toString();
        }

        // Create an Intent to share the text
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is started from the helper's context.
        helper.context.startActivity(Intent.createChooser(shareIntent, helper.context.getText(R.string.info_txt_escolha)));
    }
}
