/*
 * Hosts the main tabbed pager, whose adapter builds one page per entry of the left drawer's string
 * array, so each drawer row position matches a page index. Tapping a drawer row jumps the pager to
 * that index and closes the drawer. Selecting a page shows the toolbar spinner for the first three
 * pages and hides it for the others. The host activity must be a HomeActivity, because every
 * callback here casts getActivity() to it and uses its drawer, drawer layout and spinner fields.
 */
package br.com.garvirix.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.concursos.EstagioConcursosFragment;
import br.com.garvirix.android.ui.concursos.InicioConcursosFragment;
import br.com.garvirix.android.ui.concursos.ProfessorConcursosFragment;
import br.com.garvirix.android.ui.noticias.DestaqueNoticiasFragment;
import br.com.garvirix.android.ui.noticias.EmpregoNoticiasFragment;
import br.com.garvirix.android.ui.noticias.PrevistoNoticiasFragment;
import br.com.garvirix.android.ui.noticias.UltimaNoticiasFragment;
import br.com.garvirix.android.ui.teste.TesteFragment;

public class ViewPagerFragment extends AbstractViewPagerFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ViewPagerFragment";

    public static int UF = -1;

    /**
     * The page-change listener is attached only after super.onViewCreated has run, and the
     * inherited mViewPager is not read before that call.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * Quando trocar a aba, mostramos ou ocultamos o wigdget Spinner na toolbar
         * */
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                HomeActivity activity = (HomeActivity) getActivity();
                // Pages 0, 1 and 2 keep the spinner visible. Any other index, for example 3, uses
                // GONE, so the toolbar gives up the spinner's space instead of leaving a gap.
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                        activity.mSpinnerToolbar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        activity.mSpinnerToolbar.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Registering in onResume makes this fragment the drawer's click listener again each time it
     * returns to the foreground. This replaces any listener set on the drawer in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)getActivity()).mDrawerLeft.setOnItemClickListener(this);
    }

    @Override
    public FragmentStatePagerAdapter getAdapter() {
        return new MyPagerAdapter();
    }

    /**
     * Signals the observers of HomeActivity's static observable. The changed flag is set first, so
     * the notify call has a pending change to report.
     */
    public void notifyChanged() {
        HomeActivity.observable.setChanged();
        HomeActivity.observable.notifyObservers();
    }

    /**
     * The drawer row position is used directly as the page index. This holds because the adapter's
     * count and titles come from the same drawer string array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mViewPager.setCurrentItem(position);
        ((HomeActivity)getActivity()).mDrawerLeftLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * As a FragmentStatePagerAdapter it may discard off-screen pages and later call getItem again
     * for the same position. getItem therefore builds a new fragment on every call.
     */
    protected class MyPagerAdapter extends FragmentStatePagerAdapter {

        private static final String TAG = "MyPagerAdapter";

        protected String[] mDataset;

        public MyPagerAdapter() {
            // Uses the outer fragment's getFragmentManager() rather than a child manager, so page
            // fragments go into the same manager that holds this fragment.
            super(ViewPagerFragment.this.getFragmentManager());
            mDataset = getResources().getStringArray(R.array.principal_lista_drawer_left);
        }

        @Override
        public Fragment getItem(int position) {

            Log.d(TAG,"getItem("+position+")");
            Fragment fragment;
            // Positions 0 to 6 map to fixed page classes, and any higher index (for example 7, if
            // the drawer array grows) gets TesteFragment. The drawer array's order must therefore
            // follow this switch.
            switch (position) {
                case 0:
                    fragment = new InicioConcursosFragment();
                    break;
                case 1:
                    fragment = new ProfessorConcursosFragment();
                    break;
                case 2:
                    fragment = new EstagioConcursosFragment();
                    break;
                case 3:
                    fragment = new DestaqueNoticiasFragment();
                    break;
                case 4:
                    fragment = new UltimaNoticiasFragment();
                    break;
                case 5:
                    fragment = new PrevistoNoticiasFragment();
                    break;
                case 6:
                    fragment = new EmpregoNoticiasFragment();
                    break;
                default:
                    fragment =  new TesteFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataset[position];
        }
        @Override
        public int getCount() { return mDataset.length; }
    }
}
