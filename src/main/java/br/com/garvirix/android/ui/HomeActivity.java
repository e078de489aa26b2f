/*
 * Runs the main screen: a toolbar spinner of UF entries, a left navigation drawer and a right
 * drawer that picks what a search covers, above a view-pager fragment. onCreate wires the views
 * and adapters. onResume loads the saved UF code into the static ViewPagerFragment.UF, reselects
 * it in the spinner, and only then installs the listener that saves new codes and asks the
 * fragment to refresh. Expanding the search item unlocks and opens the right drawer and checks the
 * entry for the current page. Submitting a query of three or more characters starts
 * PesquisaActivity with the query and that entry's resource id.
 */
package br.com.garvirix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garvirix.android.Application;
import br.com.garvirix.android.Main;
import br.com.garvirix.android.R;
import br.com.garvirix.android.util.Observable;

import com.google.android.gms.ads.AdView;


public class HomeActivity extends AbstractBaseActivity {

    public static final String TAG = "HomeActivity";

    /**
     * Both keys go through getPreferences, so they live in this activity's own private preferences
     * file rather than the app-wide default one.
     */
    public static final String SHARED_FIRST_RUN = "shared_first_run";
    /**
     * Holds the last UF code picked in the spinner; onResume reads it with -1 as the value for
     * nothing saved.
     */
    public static final String SHARED_UF = "shared_uf";

    /**
     * Being static, this instance outlives any one activity, which is why onDestroy clears its
     * observers.
     */
    public static Observable observable = new Observable();

    protected MySpinnerAdapter mSpinnerAdapter;

    protected Spinner mSpinnerToolbar;

    protected DrawerLayout mDrawerLeftLayout;
    protected ListView mDrawerLeft;

    protected DrawerLayout mDrawerRightLayout;
    protected ListView mDrawerRight;
    protected MyDrawerRightAdapter mDrawerRightAdapter;
    /**
     * Set true when the right drawer finishes opening and false when a query is submitted.
     */
    protected boolean isSearchable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout
        setContentView(R.layout.activity_home);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.ic_pci);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The custom indicator replaces the usual up arrow; pressing it reaches
        // onOptionsItemSelected as android.R.id.home, which opens the left drawer.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_more_three);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner is part of the toolbar layout and is found by the platform id
        // android.R.id.list, searched only inside the toolbar.
        mSpinnerToolbar = (Spinner) toolbar.findViewById(android.R.id.list);
        mSpinnerAdapter = new MySpinnerAdapter();
        mSpinnerToolbar.setAdapter(mSpinnerAdapter);

        // Drawers
        mDrawerLeftLayout = (DrawerLayout) findViewById(R.id.drawer_left_layout);
        mDrawerLeft = (ListView) findViewById(R.id.drawer_left);
        mDrawerLeft.setAdapter(new MyDrawerLeftAdapter());

        mDrawerRightLayout = (DrawerLayout) findViewById(R.id.drawer_right_layout);
        mDrawerRight = (ListView) findViewById(R.id.drawer_right);
        // The header must be added before setAdapter on older platform versions, and it shifts
        // every adapter position by getHeaderViewsCount() in the ListView.
        mDrawerRight.addHeaderView(getLayoutInflater().inflate(R.layout.drawer_right_header_home, mDrawerRight, false));
        mDrawerRightAdapter = new MyDrawerRightAdapter();
        mDrawerRight.setAdapter(mDrawerRightAdapter);
        // Single choice lets the ListView remember which search type is checked; the submit
        // handler reads it back with getCheckedItemPosition.
        mDrawerRight.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Locked closed so a swipe cannot open it; only expanding the search item unlocks it.
        mDrawerRightLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Version check
        new Main.AsyncVersion().execute(HomeActivity.this);


        // Ad Mob
        View contentView = findViewById(R.id.adView);
        // Not every layout variant need contain an ad view, so ads start only when one is found.
        if (contentView != null) {
            Application app = (Application) getApplication();
            AdView adView = (AdView) contentView;
            app.startAdMob(adView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Obter valor salvo: última UF selecionada
        ViewPagerFragment.UF = getPreferences(Context.MODE_PRIVATE).getInt(SHARED_UF, -1);

        // Obter UF selecionada
        if (ViewPagerFragment.UF != -1) {
            // Selecionando a UF atual
            setSpinnerSelectId(ViewPagerFragment.UF);
        }

        // ViewPagerFragment refresh
        mSpinnerToolbar.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The listener reports the UF code, not the position. If UF is -1 (nothing saved),
                // the spinner's first entry reports mUfCode[0], which differs, so that code is
                // saved and the fragment refreshed; reselecting the current code does nothing.
                if (ViewPagerFragment.UF != id) {
                    Log.d(TAG, String.format("mSpinnerToolbar.setOnItemSelectedListener()" +
                                    ": position=%d, id=%d",
                            position, id));

                    ViewPagerFragment.UF = (int) id;

                    // commit writes synchronously, so the code is on disk before the fragment
                    // refresh starts.
                    getPreferences(Context.MODE_PRIVATE).edit().putInt(SHARED_UF, (int) id).commit();

                    // The cast and call assume the view-pager fragment is attached whenever the
                    // spinner can fire.
                    ViewPagerFragment fragment = (ViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_viewpager);
                    fragment.notifyChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // First run: open the left drawer
        if (getPreferences(Context.MODE_PRIVATE).getBoolean(SHARED_FIRST_RUN, true)) {
            // The flag is cleared before the drawer opens, so the left drawer opens automatically
            // on the very first resume only.
            getPreferences(Context.MODE_PRIVATE).edit().putBoolean(SHARED_FIRST_RUN, false).commit();
            mDrawerLeftLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        observable.deleteObservers();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu can run many times, and each run installs fresh expand and query
        // listeners in place of the previous ones.
        final MenuItem menuPesquisa = menu.findItem(R.id.menu_pesquisa);
        if (menuPesquisa != null) {
            MenuItemCompat.setOnActionExpandListener(menuPesquisa, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Abre o menu lateral direito
                    mDrawerRightLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerRightLayout.openDrawer(Gravity.RIGHT);
                    // setDrawerListener keeps a single listener, so each expansion replaces the
                    // one installed by the previous expansion.
                    mDrawerRightLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {

                        }

                        @Override
                        public void onDrawerOpened(View drawerView) {
                            isSearchable = true;
                        }

                        @Override
                        public void onDrawerClosed(View drawerView) {
                            // Closing the drawer collapses the search view, which runs
                            // onMenuItemActionCollapse and locks the drawer closed again.
                            MenuItemCompat.collapseActionView(menuPesquisa);
                        }

                        @Override
                        public void onDrawerStateChanged(int newState) {

                        }
                    });

                    // Seleciona qual lista está sendo exibida
                    if (getSupportFragmentManager().findFragmentById(R.id.fragment_viewpager) != null) {
                        // Pages 0 to 2 check the concurso entry and pages 3 to 6 the noticia
                        // entry; any other page leaves position 0, the first entry, which is also
                        // what getItemPositionForId returns for an unknown id.
                        int position = 0;
                        ViewPagerFragment viewPagerFragment = (ViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_viewpager);
                        switch (viewPagerFragment.getCurrentViewPager()) {
                            case 0:
                            case 1:
                            case 2:
                                position = mDrawerRightAdapter.getItemPositionForId(R.id.drawer_right_concurso);
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                position = mDrawerRightAdapter.getItemPositionForId(R.id.drawer_right_noticia);
                                break;
                        }
                        // Adapter positions are offset by the header: with one header, adapter
                        // position 0 is list position 1.
                        mDrawerRight.setItemChecked(position + mDrawerRight.getHeaderViewsCount(), true);
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Relocking mirrors the unlock in onMenuItemActionExpand, keeping the right
                    // drawer reachable only while search is expanded.
                    mDrawerRightLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    return true;
                }
            });
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuPesquisa);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Starts at the time the listener is created, so the one-second window below also
                // covers submissions right after the menu is prepared.
                private long mTimestamp = System.currentTimeMillis();
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submissions less than 1000 ms after the last accepted one are ignored but
                    // still return true. For example, a submit at t+400 ms after one at t is
                    // dropped; one at t+1200 ms goes through.
                    if (System.currentTimeMillis() - mTimestamp > 1000) {
                        mTimestamp = System.currentTimeMillis();

                        // Verifica o tamanho mínimo
                        if (query.length() < 3) {
                            Toast.makeText(HomeActivity.this, R.string.pesquisaCurta3Caracteres,
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }
                        
                        isSearchable = false;
                        mDrawerRightLayout.closeDrawer(Gravity.RIGHT);

                        // Undoes the header offset from the expand handler, turning the checked
                        // list position back into an adapter position.
                        int position = mDrawerRight.getCheckedItemPosition() - mDrawerRight.getHeaderViewsCount();

                        Intent intent = new Intent(HomeActivity.this, PesquisaActivity.class);
                        intent.putExtra(PesquisaActivity.INTENT_PESQUISA, query);
                        // The type extra is the resource id stored in home_drawer_right_ids at
                        // that position, not the position itself.
                        intent.putExtra(PesquisaActivity.INTENT_TIPO_PESQUISA, mDrawerRightAdapter.getItemId(position));
                        startActivity(intent);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    return true;
                }
            });

        }
        // The super call still runs, so the menu is shown whether or not the search item exists.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLeftLayout.openDrawer(Gravity.LEFT);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Backs the toolbar spinner with two parallel resource arrays: names from concursoUf and codes
     * from concursoUfNumero, matched by index.
     */
    protected class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * Field initializers use the enclosing activity's resources, so the adapter can only be
         * built once the activity has a context, as in onCreate.
         */
        protected String[] mUf = getResources().getStringArray(R.array.concursoUf);
        protected int[] mUfCode = getResources().getIntArray(R.array.concursoUfNumero);

        public MySpinnerAdapter() {
        }

        @Override
        public int getCount() {
            return mUf.length;
        }

        @Override
        public long getItemId(int i) {
            // Returns the UF code at that index; both the selection listener and
            // setSpinnerSelectId depend on ids being codes, not positions.
            return mUfCode[i];
        }

        @Override
        public String getItem(int i) {
            return mUf[i];
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // The root of simple_list_item_1 is the TextView with id text1, so the casts here
                // and the text1 lookup below reach the same view.
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                ((TextView)view).setEllipsize(TextUtils.TruncateAt.END);
                ((TextView)view).setHorizontallyScrolling(true);
                ((TextView)view).setLines(1);

                ((TextView)view).setTextColor(Color.WHITE);

                // applyDimension multiplies dp by the screen density and the cast truncates: at
                // density 2.0 the padding is 20 px at the start and 60 px at the end.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int startPaddingInDp = 10;
                int endPaddingInDp = 30;
                int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startPaddingInDp, metrics);
                int right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, endPaddingInDp, metrics);

                // This funky bit will set the view padding in dp
                view.setPadding(left, 0, right, 0);
            }
            TextView text = (TextView)view.findViewById(android.R.id.text1);
            text.setText(getItem(i));

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Unlike getView, drop-down rows get a dark background and no single-line
                // ellipsizing, so long names may wrap.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                ((TextView)convertView).setTextColor(Color.WHITE);
                ((TextView)convertView).setBackgroundColor(getResources().getColor(R.color.background_material_dark));

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int startPaddingInDp = 10;
                int endPaddingInDp = 30;
                int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startPaddingInDp, metrics);
                int right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, endPaddingInDp, metrics);

                // This funky bit will set the view padding in dp
                convertView.setPadding(left, 0, right, 0);
            }
            TextView text = (TextView)convertView.findViewById(android.R.id.text1);
            text.setText(getItem(position));

            return convertView;
        }
    }

    /**
     * Lists the left drawer entries from principal_lista_drawer_left; each item's id is simply its
     * position.
     */
    protected class MyDrawerLeftAdapter extends BaseAdapter {
        public String[] mDataset;

        public MyDrawerLeftAdapter() {
            mDataset = getResources().getStringArray(R.array.principal_lista_drawer_left);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public String getItem(int position) {
            return mDataset[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
            }

            ((TextView) convertView).setText(getItem(position));

            return convertView;
        }

        @Override
        public int getCount() {
            return mDataset.length;
        }
    }

    /**
     * Pairs the right drawer labels in home_drawer_right with resource ids in
     * home_drawer_right_ids, matched by index.
     */
    protected class MyDrawerRightAdapter extends BaseAdapter {
        public String[] mDataset;
        public TypedArray mDatasetIds;

        public MyDrawerRightAdapter() {
            mDataset = getResources().getStringArray(R.array.home_drawer_right);
            mDatasetIds = getResources().obtainTypedArray(R.array.home_drawer_right_ids);
        }

        @Override
        public String getItem(int position) {
            return mDataset[position];
        }

        @Override
        public long getItemId(int position) {
            // Returns the resource id at that index, or 0 when the entry is not a resource
            // reference.
            return mDatasetIds.getResourceId(position, 0);
        }

        /**
         * Linear search over the ids; an id that is not found gives 0, the first entry, never -1.
         */
        public int getItemPositionForId(int id) {
            for (int i = 0; i < mDataset.length; i++) {
                if (getItemId(i) == id) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            return mDataset.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The single-choice layout's root is a CheckedTextView, so the ListView's checked
                // state shows as the radio mark.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            }

            ((CheckedTextView) convertView).setText(getItem(position));

            return convertView;
        }
    }

    /**
     * Maps a UF code to its spinner index and selects it; a code not in mUfCode leaves the current
     * selection unchanged.
     */
    public void setSpinnerSelectId(long id) {
        Log.d(TAG, "setSpinnerSelectId(" + id + ")");

        if (mSpinnerAdapter.mUfCode != null) {
            for (int i = 0; i < mSpinnerAdapter.mUfCode.length; i++) {
                if (mSpinnerAdapter.mUfCode[i] == id) {
                    mSpinnerToolbar.setSelection(i);
                    break;
                }
            }
        }


    }
}
