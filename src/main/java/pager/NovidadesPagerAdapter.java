/*
 * Gives a ViewPager one inflated item_novidade page per NovidadeItem, copying the item's bitmap,
 * title and text into the layout's image view and two text views. For a position it needs, the
 * pager calls instantiateItem, which adds the page to the container and returns the page itself as
 * the key. isViewFromObject matches that key by identity, and destroyItem removes that same view,
 * so all three must keep treating the key as the View.
 */
package pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import br.com.obroria.sortear.R;

import java.util.List;

/**
 * Builds one release-notes page per item: its picture, title and text.
 */
public final class NovidadesPagerAdapter extends PagerAdapter {
    public final Context context;
    public final List<NovidadeItem> items;

    public NovidadesPagerAdapter(Context context, List<NovidadeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container below; with true,
        // inflate would attach it itself and return the container instead of the page.
        View page = LayoutInflater.from(context).inflate(R.layout.item_novidade, container, false);
        NovidadeItem item = items.get(position);
        ((ImageView) page.findViewById(R.id.ivNovidade)).setImageBitmap(item.image);
        ((TextView) page.findViewById(R.id.tvTituloNovidade)).setText(item.title);
        ((TextView) page.findViewById(R.id.tvDescNovidade)).setText(item.description);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
