/*
 * Base list adapter holding an optional render callback, set fluently, that subclasses call as
 * rows are drawn. The callback's default isUpdate reports whether position plus amountItems passes
 * count: position 18, amountItems 5 and count 20 give 23 > 20, so true.
 */
package br.com.garvirix.android.ui.adapters;

import android.widget.BaseAdapter;

public abstract class AbstractBaseAdapter extends BaseAdapter {

    protected OnViewRenderListener mOnViewRenderListener;

    public AbstractBaseAdapter setOnViewRenderListener(OnViewRenderListener onViewRenderListener) {
        mOnViewRenderListener = onViewRenderListener;
        return this;
    }

    public static abstract class OnViewRenderListener {

        public abstract void onViewRender(int position, int count);
        public boolean isUpdate(int amountItems, int position, int count) {
            return (position + amountItems) > count;
        }
    }
}
