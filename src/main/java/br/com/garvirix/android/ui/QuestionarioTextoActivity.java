/*
 * Shows the HTML passed in QUESTIONARIO_TEXTO in a WebView inside a box sized to the screen, with
 * close and zoom buttons, and closes when a touch lands outside the box. Escaped angle brackets
 * are turned back into markup before loading, and with no text the activity finishes.
 */
package br.com.garvirix.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.garvirix.android.R;

public class QuestionarioTextoActivity extends Activity {

	private final String TAG = "QuestionarioTextoActivity";
	private WebView mWebView;
	/**
	 * Upper bounds for the box; on smaller screens it takes the screen size minus a margin.
	 */
	private static final int MAX_WIDTH = 500;
	private static final int MAX_HEIGHT = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionario_texto);

		String texto = getIntent().getStringExtra(QuestionarioActivity.QUESTIONARIO_TEXTO);
		if (texto != null) {
			// replaceAll takes a regular expression, but these patterns hold no special characters
			// and match literally: "&lt;b&gt;" becomes "<b>".
			texto = texto.replaceAll("&lt;", "<");
			texto = texto.replaceAll("&gt;", ">");
		}
		
		mWebView = (WebView) findViewById(R.id.questaoTexto);
		if (texto != null) {
			// A base URL is given instead of plain loadData; the empty last argument is the
			// history URL.
			mWebView.loadDataWithBaseURL("fake://not/needed", texto, "text/html", "utf-8", "");
		} else {
			this.finish();
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.questaoTextoRoot);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// A 480-wide screen gets a 450-wide box; a 720-wide screen is capped at 500.
		if(display.getWidth() < MAX_WIDTH){
			layout.getLayoutParams().width = display.getWidth() - 30;
		}else{
			layout.getLayoutParams().width = MAX_WIDTH;
		}
		
		if(display.getHeight() < MAX_HEIGHT){
			// A 360-high screen gets a 310-high box; an 800-high screen is capped at 400.
			layout.getLayoutParams().height =  display.getHeight() - 50;
		}else{
			layout.getLayoutParams().height = MAX_HEIGHT;
		}
		
		findViewById(R.id.questaoFecharTexto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		findViewById(R.id.questaoZoomIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.zoomIn();
			}
		});
		
		findViewById(R.id.questaoZoomOut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.zoomOut();
			}
		});
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				float y = event.getY();
				View view = findViewById(R.id.questaoTextoRoot);
				//se o toque não foi dentro do retângulo, então fechar a atividade: 
				if (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight())
				{
					this.finish();
				}
				// Each down press is reported as handled, whether inside the box or not; other
				// actions return false.
				result = true;
				break;
		}
		return result;
	}
}
