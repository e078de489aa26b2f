/*
 * Shows one Noticia in detail. On start it either shows a Noticia passed in the arguments or
 * fetches one by id with an AsyncNoticia task, whose JsonAdapter request runs off the main thread.
 * The ViewHolder writes title, date and journalist into text views and the HTML content, plus an
 * appended stylesheet, into a WebView. The ViewHolder also turns on the host activity's menu and
 * share message. ProgressManager shows loading and error states, and its retry click starts a new
 * fetch.
 */
package br.com.garvirix.android.ui.noticia;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.AbstractBaseActivity;
import br.com.garvirix.android.ui.view.ProgressManager;
import br.com.garvirix.api.Noticia;
import br.com.garvirix.api.request.JsonAdapter;

import java.io.Serializable;

public class NoticiaFragment extends Fragment {
    public static final String TAG = "NoticiaFragment";
    
    /**
     * Set by onStart from the arguments or by every successful fill, so getCurrentNoticia returns
     * null until one of them has run.
     */
    protected Noticia mCurrentNoticia;
    protected ViewHolder mViewHolder;
    protected ProgressManager mProgressManager;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater ignores any layout params that would come from the
        // container.
        View view = inflater.inflate(R.layout.fragment_noticia, null);
        mProgressManager = new ProgressManager(getActivity(), view);
        mProgressManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request again.
                new AsyncNoticia().execute(getArguments().getInt(AbstractBaseActivity.NOTICIA_ID));
            }
        });
        mViewHolder = new ViewHolder(view);
        // The detail stays hidden until fill makes it visible, so empty fields do not show while
        // loading.
        mViewHolder.detalhe.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no arguments nothing is shown or requested, and the detail view stays invisible.
        if (getArguments() != null) {
            // If NOTICIA_ID is absent, Bundle.getInt yields 0 and that id is what gets requested.
            int idNoticia = getArguments().getInt(AbstractBaseActivity.NOTICIA_ID);
            Serializable serializable = getArguments().getSerializable(AbstractBaseActivity.NOTICIA_CURRENT);
            // onStart runs on every start. A fetched Noticia is never written back into the
            // arguments, so each start without a passed Noticia sends a new request.
            if (serializable != null) {
                mCurrentNoticia = (Noticia) serializable;
                mViewHolder.fill(mCurrentNoticia);
            } else {
                new AsyncNoticia().execute(idNoticia);
            }
        }
    }
    
    public Noticia getCurrentNoticia() {
        return mCurrentNoticia;
    }

    protected class ViewHolder {
        public static final String TAG = "NoticiaFragViewHolder";
        
        public View detalhe;
        public TextView detalheTitulo;
        public TextView detalheData;
        public TextView detalheJornalista;
        public WebView detalheWebView;
        
        public ViewHolder(View view) {
            detalhe = view.findViewById(R.id.noticia_detalhe);
            detalheTitulo = (TextView) view.findViewById(R.id.noticia_titulo);
            detalheData = (TextView) view.findViewById(R.id.noticia_data);
            detalheWebView = (WebView) view.findViewById(R.id.noticia_webview);
            detalheJornalista = (TextView) view.findViewById(R.id.noticia_jornalista);
            // Key events are consumed by this client. http and https links open in an external
            // activity instead of inside the WebView.
            detalheWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    return true;
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean handled = false;
                    // A null URL or any other scheme returns false, so the WebView handles that
                    // URL itself.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        handled = true;
                    }
                    return handled;
                }
            });
        }
        
        public void fill(Noticia noticia) {
            // Skips everything when the fragment is detached, which can happen when a request
            // finishes after the user left.
            if (getActivity() != null) {
                Log.d(TAG, String.format("fill(): idNoticia=%d", noticia.id));
                mCurrentNoticia = noticia;
                ((AbstractBaseActivity) getActivity()).setMenuVisibility(true);
                ((AbstractBaseActivity) getActivity()).setShareMessage(noticia);
                getActivity().supportInvalidateOptionsMenu();
                detalhe.setVisibility(View.VISIBLE);
                detalheTitulo.setText(noticia.titulo);
                detalheData.setText(noticia.data_formatado);
                detalheJornalista.setText(noticia.jornalista);
                // Masking drops the alpha byte. For example, 0xFF336699 becomes "#336699", a form
                // CSS accepts.
                String strColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.detalhe_texto_color)));
                String strColorA = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.detalhe_conteudo_link_color)));
                String style = "<style>body { padding:0;margin:0; } a { color:" + strColorA + "; text-decoration: none; }" +
                        "p, td, li { color: " + strColor + ";padding: 0 0 10px 0;font-size: 1.2em; line-height: 1.8em; }p { padding-bottom: 0px; }" +
                        "td, td p, th, th p { font-size: 1em; }table { margin-top:20px; margin-bottom:20px; border-top: 1px solid #bec9d1; border-left: 1px solid #bec9d1; }" +
                        "table td { text-align:left; padding:2px; border-bottom: 1px solid #bec9d1; border-right: 1px solid #bec9d1; }" +
                        "table td.c { text-align:center; }table td.c p { text-align:center; }table th { text-align:center; font-weight:bold; }" +
                        "table th p { text-align:left; }</style>";
                // The style block is appended after the content, and the base URL is null.
                detalheWebView.loadDataWithBaseURL(null, noticia.conteudo + style, "text/html", "UTF-8", null);
                detalheWebView.getSettings().setSupportZoom(false);
            }
        }
        
    }
    
    /**
     * Takes the Noticia id as its single parameter and returns the JsonAdapter status code.
     */
    protected class AsyncNoticia extends AsyncTask<Integer, Void, Integer> {
        protected JsonAdapter<Noticia> mJsonAdapter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressManager.showLoading();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Kept in a field so onPostExecute can check getSuccess and read the item after the
            // request.
            mJsonAdapter = new JsonAdapter<Noticia>(Noticia.class);
            // The id goes through a static parameter on Noticia that is shared by all tasks, and
            // it is set just before the request is made.
            Noticia.PARAM_ID_NOTICIA.value = params[0];
            return mJsonAdapter.request(getActivity());
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Both STATUS_SUCESSO and the adapter's success flag are needed before the item is read.
            if (status == JsonAdapter.STATUS_SUCESSO && mJsonAdapter.getSuccess()) {
                mViewHolder.fill(mJsonAdapter.next());
                mProgressManager.hideAll();
            } else {
                // Fragment.getString throws IllegalStateException once the fragment is detached.
                // In that case no error is shown.
                try {
                    switch (status) {
                        case JsonAdapter.STATUS_FALHA_SEM_ITEM:
                            mProgressManager.showError(getString(R.string.noticiaFalhaSemItem));
                            break;
                        case JsonAdapter.STATUS_FALHA_INTERNET:
                            // The new Exception is passed only so the log includes a stack trace.
                            Log.e(TAG, "STATUS_FALHA_INTERNET: fragment=" + NoticiaFragment.this.toString(), new Exception());
                            mProgressManager.showError(getString(R.string.conexaoSem));
                            break;
                        default:
                            mProgressManager.showError(getString(R.string.falhaRequisicao));
                            break;
                    }
                } catch (IllegalStateException e) {}
            }
        }

    }

}
