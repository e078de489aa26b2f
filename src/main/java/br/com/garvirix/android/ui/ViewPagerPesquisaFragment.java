/*
 * Search screen pager with one page per entry of the right drawer string array. It opens on the
 * page whose resource id matches the search type passed in the launching intent. Each page
 * fragment is added as an observer of the PesquisaActivity's observable when the adapter creates
 * it, so the host must be a PesquisaActivity.
 */
package br.com.garvirix.android.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.pesquisa.AbstractPesquisaFragment;
import br.com.garvirix.android.ui.pesquisa.PesquisaCargoFragment;
import br.com.garvirix.android.ui.pesquisa.PesquisaConcursoFragment;
import br.com.garvirix.android.ui.pesquisa.PesquisaNoticiaFragment;

public class ViewPagerPesquisaFragment extends AbstractViewPagerFragment {

    private static final String TAG = "ViewPagerPesquFragment";

    @Override
    public FragmentStatePagerAdapter getAdapter() {
        return new MyPagerPesquisaAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated()");
        // A missing extra reads as 0. Since getItemPositionForId returns position 0 when no id
        // matches, the pager then starts on the first page. The long is narrowed to int because
        // the id array holds int resource ids.
        long tipoPesquisa = getActivity().getIntent().getLongExtra( PesquisaActivity.INTENT_TIPO_PESQUISA, 0L );

        mViewPager.setCurrentItem( ((MyPagerPesquisaAdapter)mViewPagerAdapter)
                .getItemPositionForId((int) tipoPesquisa) );
    }

    protected class MyPagerPesquisaAdapter extends FragmentStatePagerAdapter {

        protected String[] mDataset;
        protected int[]    mDatasetIds;

        public MyPagerPesquisaAdapter() {
            super(ViewPagerPesquisaFragment.this.getFragmentManager());

            mDataset    = getResources().getStringArray(R.array.home_drawer_right);
            // Reads the parallel id array: entry i of mDatasetIds pairs with title i of mDataset,
            // and an entry that is not a resource reference becomes 0. recycle() releases the
            // TypedArray once its values are copied.
            TypedArray typedIds = getResources().obtainTypedArray(R.array.home_drawer_right_ids);
            mDatasetIds = new int[typedIds.length()];

            for (int i = 0; i < typedIds.length(); i++) {
                mDatasetIds[i] = typedIds.getResourceId(i,0);
            }
            typedIds.recycle();
        }

        @Override
        public Fragment getItem(int position) {

            AbstractPesquisaFragment fragment;
            // Only positions 0 and 1 have their own fragments, and every other index (for example
            // 2) gets PesquisaCargoFragment. Each new instance is registered with the activity's
            // observable before it is returned, including pages the adapter rebuilds.
            switch (position) {
                case 0:
                    fragment = new PesquisaConcursoFragment();
                    break;
                case 1:
                    fragment = new PesquisaNoticiaFragment();
                    break;
                default:
                    fragment =  new PesquisaCargoFragment();
                    break;
            }

            ((PesquisaActivity)getActivity())
                    .observable.addObserver(fragment);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataset[position];
        }

        @Override
        public int getCount() {
            return mDataset.length;
        }

        /**
         * Linear search for the first index whose id equals tipoPesquisa. With ids {a, b, c} and
         * tipoPesquisa equal to b it returns 1, and an id not in the array returns 0.
         */
        public int getItemPositionForId(int tipoPesquisa) {

            int pos = 0;
            for (int i=0; i<mDatasetIds.length; i++) {
                if (mDatasetIds[i] == tipoPesquisa) {
                    pos = i;
                    break;
                }
            }
            return pos;
        }
    }
}
