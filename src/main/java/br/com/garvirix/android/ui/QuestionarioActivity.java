/*
 * Hosts the questionnaire fragment for one subject whose id and description come from the
 * launching intent, finishing when the id is missing. showDetalhe and hideDetalhe set a flag and
 * invalidate the menu so onPrepareOptionsMenu shows or hides the detail button, and a press on
 * that button is forwarded to the fragment's openOpcoes. onCreateDialog builds the internet-error
 * and request-failure dialogs for the DialogUtil ids.
 */
package br.com.garvirix.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.garvirix.android.Application;
import br.com.garvirix.android.Main;
import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.questionario.QuestionarioFragment;
import br.com.garvirix.android.util.DialogUtil;

import com.google.android.gms.ads.AdView;

public class QuestionarioActivity extends ActionBarActivity {

	public static final String TESTE_ID_MATERIA = "idMateria";
	public static final String TESTE_DESC_MATERIA = "descMateria";
	
	public static final String QUESTIONARIO_QUESTAO_ATUAL = "questionarioQuestaoAtual";
	public static final String QUESTIONARIO_CORRIGIDO = "questionarioCorrigido";
	public static final String QUESTIONARIO_RELOAD = "questionarioReload";
	/**
	 * Intent extra holding the HTML text that QuestionarioTextoActivity displays.
	 */
	public static final String QUESTIONARIO_TEXTO = "questionarioTexto";
	
	private int mMateriaId;
	private final String TAG = "QuestionarioActivity";
	/**
	 * false until showDetalhe runs, so the detail button starts hidden.
	 */
	private boolean shownBotaoDetalhe = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionario);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		if (this.getIntent() != null) {
			// The id arrives as a long and is narrowed to int; -1, the default for a missing
			// extra, finishes the activity.
			mMateriaId = (int) this.getIntent().getLongExtra(TESTE_ID_MATERIA, -1);
			if(mMateriaId == -1){
				this.finish();
			}
			 // Without a description the toolbar title is left as it was.
			 String descMateria = this.getIntent().getStringExtra(TESTE_DESC_MATERIA);
			 if(descMateria != null){
				this.getSupportActionBar().setDisplayShowTitleEnabled(true);
				this.getSupportActionBar().setTitle(descMateria);
			 }
			 this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			this.finish();
		}
		
		View v = findViewById(R.id.adView);
		if(v != null){
			((Application) this.getApplication()).startAdMob((AdView)v);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.questionario, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.actionbarMenuQuestionario:
				// The fragment is looked up by its layout id on each press and receives the
				// clicked item.
				QuestionarioFragment questionarioFragment = (QuestionarioFragment)this.getSupportFragmentManager().findFragmentById(R.id.frag_questionario);
				questionarioFragment.openOpcoes(item);
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Returns the subject id read in onCreate, or -1 when the extra was missing.
	 */
	public int getMateriaId(){
		return mMateriaId;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Each case calls show() while building, so the dialog is already on screen when it is
		// returned.
		switch(id){
			// erro de acesso a internet
			case DialogUtil.DIALOG_ERROR_INTERNET:
				dialog = Main.DialogErrorInternet(this).show();
				break;
			// falha na requisição
			case DialogUtil.DIALOG_API_ERROR:
				AlertDialog.Builder msg =
				new AlertDialog.Builder(this);
				msg.setMessage("Falha ao realizar requisição. Favor verificar o acesso a internet ou tente novamente mais tarde.").setNeutralButton("Fechar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					// Closing the request-failure dialog also finishes the activity.
					QuestionarioActivity.this.finish();
					}
				});
				dialog = msg.show();
				break;
			default:
				dialog = super.onCreateDialog(id);	
		}
		return dialog;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reapplies shownBotaoDetalhe each time the menu is prepared; the invalidateOptionsMenu
		// calls below make that happen after each change.
		MenuItem detalheBotao = menu.findItem(R.id.actionbarMenuQuestionario);
		if (shownBotaoDetalhe) {
			detalheBotao.setVisible(true);
		} else {
			detalheBotao.setVisible(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	public void showDetalhe(){
		this.shownBotaoDetalhe = true;
		this.invalidateOptionsMenu();
	}
	
	public void hideDetalhe(){
		this.shownBotaoDetalhe = false;
		this.invalidateOptionsMenu();
	}
}
