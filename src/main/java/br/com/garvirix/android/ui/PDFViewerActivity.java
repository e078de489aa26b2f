/*
 * Shows a PDF that PDFDownloadService downloads. onCreate binds the views and builds the service
 * intent from the launching intent's data, onStart starts that service and registers
 * pdfDownloadReceiver, and onStop stops and unregisters both. The receiver updates the progress
 * views, and when a File arrives it opens it through a PDFFileStream and a Document handed to
 * PDFReader, then swaps the progress views for the reader and the page SeekBar. The SeekBar and
 * the reader's page callback keep each other in step, and a text selection in the reader starts an
 * action mode whose copy item puts the selected text on the clipboard.
 */
package br.com.garvirix.android.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garvirix.android.Application;
import br.com.garvirix.android.R;
import br.com.garvirix.android.library.util.SIByte;
import br.com.garvirix.android.radaeepdf.PDFReader;
import br.com.garvirix.android.services.PDFDownloadService;

import com.google.android.gms.ads.AdView;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.util.PDFFileStream;

import java.io.File;
import java.io.Serializable;

/**
 * Activity para visualização de PDF através do PDFReader incluso nos projeto 
 */
public class PDFViewerActivity extends AppCompatActivity{
	/**
	 * Intent extra whose string becomes the toolbar title.
	 */
	public static final String INTENT_DESCRICAO = "descricaoPdf";
	public static final String TAG = "PDFViewerActivity";
	
	protected PDFReader mPDFReader;
	protected SeekBar mPagination;
	protected TextView mTextDownAndamento;
	protected TextView mTextDownPercent;
	protected ProgressBar mProgressDown;
	protected Document mDocument;
	/**
	 * Stays open for as long as mDocument reads from it; onDestroy closes the reader first, then
	 * this stream, then the document.
	 */
	private PDFFileStream mStream = null;
	protected CustomPDFReaderListeners mPDFReaderListeners;
	/**
	 * Non-null only while the copy action mode is showing; onKeyDown checks it so Back ends the
	 * selection instead of leaving.
	 */
	protected ActionMode mActionMode;
	/**
	 * Built once in onCreate, so each onStart starts and each onStop stops the same download
	 * request.
	 */
	protected Intent mIntentService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdfviewer);
		this.mPDFReader = (PDFReader)this.findViewById(R.id.pdfreader);
		this.mPagination = (SeekBar)this.findViewById(R.id.pagination);
		this.mTextDownAndamento = (TextView)findViewById(R.id.textDownAndamento);
		this.mTextDownPercent = (TextView)findViewById(R.id.textDownPercent);
		this.mProgressDown = (ProgressBar)findViewById(R.id.progressDown);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setTitle(getIntent().getStringExtra(INTENT_DESCRICAO));
		this.getSupportActionBar().setLogo(R.drawable.ic_launcher);
		this.getSupportActionBar().setDisplayUseLogoEnabled(true);
		// The PDF library is initialised here, before open creates any Document.
		Global.Init( this, 3, "Exemplo Ltda", "dev@mail.example", "YOUR_LICENSE_KEY");
		this.mPagination.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The page is applied only when the drag ends, not on each progress change;
				// positions are zero-based, matching the range set in open.
				PDFViewerActivity.this.mPDFReader.setPage(seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		mIntentService = new Intent(this, PDFDownloadService.class);
		mIntentService.setData(this.getIntent().getData());
		View v = findViewById(R.id.adView);
		if(v != null){
			((Application) this.getApplication()).startAdMob((AdView)v);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		startService(mIntentService);
		// Registered after the service starts; once onStop unregisters it, no further download
		// broadcasts reach this activity.
		registerReceiver(pdfDownloadReceiver, new IntentFilter(PDFDownloadService.INTENT_NAME));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopService(mIntentService);
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// the exception is only printed so onStop can finish.
		try{
			unregisterReceiver(pdfDownloadReceiver);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * One intent may carry several of the progress, fail, PDF and cancel extras; each one present
	 * is handled, in that order.
	 */
	public BroadcastReceiver pdfDownloadReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.hasExtra(PDFDownloadService.INTENT_PROGRESS)){
				int p = intent.getIntExtra(PDFDownloadService.INTENT_PROGRESS, 0);
				int pTotal = intent.getIntExtra(PDFDownloadService.INTENT_PROGRESS_TOTAL, 0);
				String progress = SIByte.round(p);
				String progressTotal = SIByte.round(pTotal);
				mTextDownAndamento.setText(progress + " / " + progressTotal );
				// The 100L makes the product a long, so large byte counts don't overflow int; p =
				// 512 and pTotal = 2048 give 51200 / 2048 = 25%.
				mTextDownPercent.setText((p * 100L / pTotal) + "%");
				mProgressDown.setMax(pTotal);
				mProgressDown.setProgress(p);
			}
			
			if(intent.hasExtra(PDFDownloadService.INTENT_FAIL)){
				fail();
			}
			
			if(intent.hasExtra(PDFDownloadService.INTENT_PDF)){
				Serializable obj = intent.getSerializableExtra(PDFDownloadService.INTENT_PDF);
				// Only a File payload opens the viewer, but the service is stopped whatever the
				// payload was.
				if(obj instanceof File){
					File file = (File)obj;
					open(file);
					mTextDownAndamento.setVisibility(View.GONE);
					mTextDownPercent.setVisibility(View.GONE);
					mProgressDown.setVisibility(View.GONE);
					mPagination.setVisibility(View.VISIBLE);
					mPDFReader.setVisibility(View.VISIBLE);
				}
				PDFViewerActivity.this.stopService(PDFViewerActivity.this.mIntentService);
			}
			
			if(intent.hasExtra(PDFDownloadService.INTENT_CANCEL)){
				// A cancel broadcast from the service closes the viewer.
				PDFViewerActivity.this.finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reader is closed before the stream and document it was given.
		if( this.mPDFReader != null ) {
			this.mPDFReader.close();
			this.mPDFReader = null;
		}
		if( mStream != null ) {
			mStream.close();
			mStream = null;
		}
		if( mDocument != null ) {
			mDocument.Close();
			mDocument = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "onOptionsItemSelected(): cancelar PDFDownloadService");
			// Up sends the cancel broadcast to the service before finishing.
			cancel();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// With a selection action mode open, Back only ends that mode and the activity
				// stays.
				if(mActionMode != null){
					this.mActionMode.finish();
					return false;
				}
				Log.d(TAG, "onKeyDown(): cancelar PDFDownloadService");
				// No break: after the cancel broadcast the case falls through to default, so the
				// superclass handles Back as usual.
				cancel();
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Abre o arquivo PDF através do PDFReader incluso nos projetos
	 *
	 * @param pdfFile Arquivo do PDF já baixado
	 */
	protected void open(File pdfFile) {
		// A missing path or a directory shows the error toast and finishes through fail.
		if (!pdfFile.exists() || !pdfFile.isFile()) {
			fail();
			return;
		}
		mStream = new PDFFileStream();
		if (mStream.open(pdfFile.getAbsolutePath())) {
			mDocument = new Document();
			int ret = mDocument.OpenStream(mStream, null);
			// Any non-zero result is treated as failure and returns before the SeekBar range is
			// set.
			switch (ret) {
			// 0: documento aberto sem erros
			case 0:
				this.mPDFReader.open(mDocument, false);
				this.mPDFReaderListeners = new CustomPDFReaderListeners();
				this.mPDFReader.setListeners(this.mPDFReaderListeners);
				break;
			default:
				fail();
				return;
			}
			// SeekBar positions are zero-based pages: a 10-page document gives positions 0 to 9.
			this.mPagination.setMax(this.mDocument.GetPageCount() - 1);
		} else {
			fail();
			this.finish();
		}
	}
	
	/**
	 * Shows the pdfReaderError toast and closes the activity; called for missing files, documents
	 * that fail to open and the service's fail broadcast.
	 */
	protected void fail() {
		Toast.makeText(this, R.string.pdfReaderError, Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * Cancela o Download do PDF, esse metodo faz uma requisição para o PDFDownloadService cancelar
	 * a ação
	 */
	protected void cancel(){
		Log.d(TAG, "cancel(): Cancelar Download");
		Intent intentDownloadService = new Intent(PDFDownloadService.INTENT_NAME_REVERSE);
		intentDownloadService.putExtra(PDFDownloadService.INTENT_CANCEL, true);
		this.sendBroadcast(intentDownloadService);
	}
	
	/**
	 * Page changes move the SeekBar, each selection replaces the stored text, and a selection
	 * start opens CustomActionMode.
	 */
	private class CustomPDFReaderListeners implements PDFReader.Listeners{
		protected String mSelectedValue;
		
		public String getSelectedValue(){
			return this.mSelectedValue;
		}
		
		@Override
		public void onPageChangeListener(int currentPage) {
			// The reported page minus one is the SeekBar position, so page 3 puts the thumb at 2.
			PDFViewerActivity.this.mPagination.setProgress(currentPage - 1);
		}
		
		@Override
		public void onSelectedListener(String selectedValue) {
			this.mSelectedValue = selectedValue;
		}
		
		@Override
		public void onSelectStartListener() {
			// Kept in mActionMode so Back can end it and onDestroyActionMode can clear it.
			PDFViewerActivity.this.mActionMode = PDFViewerActivity.this.startSupportActionMode(new CustomActionMode());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class CustomActionMode implements ActionMode.Callback{

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.copy:
				// API 11 and above copy through ClipData; older versions use the text-only
				// android.text.ClipboardManager.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager clipboardManager = (ClipboardManager) PDFViewerActivity.this.getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Exemplo",PDFViewerActivity.this.mPDFReaderListeners.getSelectedValue());
					clipboardManager.setPrimaryClip(clip);
				}
				else{
					android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)PDFViewerActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(PDFViewerActivity.this.mPDFReaderListeners.getSelectedValue());
				}
				// Finishing the mode runs onDestroyActionMode, which clears the selection and
				// shows the action bar again.
				mode.finish();
				return true;
			default:
				return false;
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.context_pdfviewer, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Hides the toolbar while the mode shows; false means the menu itself was not changed.
			PDFViewerActivity.this.getSupportActionBar().hide();
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			PDFViewerActivity.this.mPDFReader.removeSelection();
			PDFViewerActivity.this.getSupportActionBar().show();
			// Cleared so the next Back press cancels and leaves instead of ending a mode.
			PDFViewerActivity.this.mActionMode = null;
		}
		
	}
}
