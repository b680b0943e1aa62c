/*
 * Base pager adapter whose page creation and removal throw unless a subclass overrides them. The
 * position-based destroyItem forwards to the two-argument version, so a subclass need only
 * override that one.
 */
package app.pager;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class PagerItemAdapter extends PagerAdapter {

    public final DataSetObservable observable = new DataSetObservable();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract int getCount();

    /**
     * The pager calls this when it first builds a page, so a subclass that leaves it as is fails
     * there.
     */
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup viewGroup, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        destroyItem(viewGroup, object);
    }

}
