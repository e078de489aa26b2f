/*
 * Shows one news item by placing a NoticiaFragment in the activity's container, taking its
 * arguments from the saved state after recreation, from the path of an ACTION_VIEW link, or from
 * the NOTICIA_ID extra. On save it stores the fragment's current item under NOTICIA_CURRENT, and
 * that whole bundle becomes the fragment's arguments on the next onCreate. Up finishes the
 * activity; Back after a link launch also opens HomeActivity.
 */
package br.com.garvirix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.garvirix.android.Application;
import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.noticia.NoticiaFragment;
import br.com.garvirix.util.Base52;

import com.google.android.gms.ads.AdView;

public class NoticiaActivity extends AbstractBaseActivity {

    public static final String TAG = "NoticiaActivity";

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noticia);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setLogo(R.drawable.ic_pci);

        // FragmentManager
        Fragment detailFragment = new NoticiaFragment();
        Bundle argument = new Bundle();
        // The whole saved bundle is passed on, so the fragment gets the NOTICIA_CURRENT entry
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            argument = savedInstanceState;
            detailFragment.setArguments(argument);
        } else {
            if (getIntent() != null &&
                    getIntent().getAction() != null &&
                    getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                // substring(1) drops the path's leading '/'; Base52.base52_decode turns the rest
                // into the id. With no path the id is 0, which the fragment reports as not found.
                String path = getIntent().getData() != null ? getIntent().getData().getPath() : null;
                String data = path != null && path.length() > 1 ? path.substring(1) : "";
                int idNoticia = Base52.base52_decode(data);

                argument.putInt(NOTICIA_ID, idNoticia);
            } else {
                int idNoticia = getIntent().getIntExtra(NOTICIA_ID, 0);
                // A missing extra reads as 0, so only a positive id is forwarded; 0 or a negative
                // value finishes the activity.
                if (idNoticia > 0) {
                    argument.putInt(NOTICIA_ID, idNoticia);
                } else {
                    finish();
                }
            }
            detailFragment.setArguments(argument);
        }
        // The tag is the fragment's class name, which is how onSaveInstanceState finds the
        // fragment again.
        getSupportFragmentManager().beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragmentmanager_noticia, detailFragment, NoticiaFragment.class.getName())
                .commit();

        View contentView = findViewById(R.id.adView);
        if (contentView != null) {
            Application app = (Application) getApplication();
            AdView adView = (AdView) contentView;
            app.startAdMob(adView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast assumes the tagged fragment is present, as it is after onCreate has committed
        // it.
        outState.putSerializable(
                NOTICIA_CURRENT,
                ((NoticiaFragment) getSupportFragmentManager()
                        .findFragmentByTag(NoticiaFragment.class.getName())).getCurrentNoticia()
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.noticia, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // After a link launch there may be nothing behind this activity, so Back finishes it
            // and starts HomeActivity in its place.
            case KeyEvent.KEYCODE_BACK:
                try {
                    if (getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                        finish();
                        Intent intent = new Intent(this, HomeActivity.class);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception ignore) {
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
