/*
 * Hosts a search whose current query lives in the static field PESQUISA and is shown as the
 * toolbar title. Submitting a query of at least three characters in the SearchView stores it in
 * PESQUISA, notifies the observers of this instance's PesquisaObservable, retitles the toolbar and
 * collapses the search view. Observers are not added in this class, and PESQUISA already holds the
 * new query when they are notified.
 */
package br.com.garvirix.android.ui;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.garvirix.android.Application;
import br.com.garvirix.android.R;

import com.google.android.gms.ads.AdView;

import java.util.Observable;

public class PesquisaActivity extends AbstractBaseActivity {
	private static final String TAG = "PesquisaActivity";
	public static final String INTENT_TIPO_PESQUISA = "intet_tipo_pesquisa";
	public static final String INTENT_PESQUISA = "intent_pesquisa";
	
	/**
	 * Created per instance, so a new activity starts with no observers even though PESQUISA keeps
	 * its value.
	 */
	public final PesquisaObservable observable = new PesquisaObservable(); 
	
	/**
	 * Static, so the query outlives each instance and is shared by all instances in the process.
	 */
	public static String PESQUISA = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A search started anew shows its own query; a recreated screen keeps its current one.
		PesquisaActivity.PESQUISA = (savedInstanceState == null || PesquisaActivity.PESQUISA == null) ? getIntent().getStringExtra(INTENT_PESQUISA) : PesquisaActivity.PESQUISA;
		setContentView(R.layout.activity_pesquisa);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);
		this.getSupportActionBar().setLogo(R.drawable.ic_pci);
		this.getSupportActionBar().setDisplayUseLogoEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setTitle(PesquisaActivity.PESQUISA);
		
		View v = findViewById(R.id.adView);
		if(v != null){
			((Application) this.getApplication()).startAdMob((AdView)v);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// menu_pesquisa is looked up in whatever the superclass call added; if it is absent, no
		// query listener is attached.
		final MenuItem menuPesquisa = menu.findItem(R.id.menu_pesquisa);
		if(menuPesquisa != null){
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuPesquisa);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					boolean result = false;
					// Queries under three characters show a toast and return false, leaving
					// PESQUISA and the title unchanged: "ab" is rejected, "abc" accepted.
					if(query.length() < 3){
						Toast.makeText(PesquisaActivity.this, R.string.pesquisaCurta3Caracteres, Toast.LENGTH_LONG).show();
					}else{
						// Set before notifying so observers read the new query.
						PESQUISA = query;
						observable.notifyChange();
						getSupportActionBar().setTitle(query);
						result = true;
						MenuItemCompat.collapseActionView(menuPesquisa);
					}
					
					return result;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					// Typing alone does nothing; only a submit starts a search.
					return true;
				}
			});
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void openNoticia(int idNoticia) {
		super.openNoticia(idNoticia);
	}
	
	/**
	 * setChanged is protected in Observable, so this subclass exposes it together with
	 * notifyObservers; without setChanged the notify call would reach no observer.
	 */
	public static class PesquisaObservable extends Observable {
		public void notifyChange() {
			this.setChanged();
			this.notifyObservers();
		}
	}
}
