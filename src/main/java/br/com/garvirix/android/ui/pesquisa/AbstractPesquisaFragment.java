/*
 * Base for search result fragments that track the static PesquisaActivity.PESQUISA query. onStart
 * and each PesquisaObservable notification compare that query with the one last loaded. When the
 * query has changed, they call the subclass's loadNewAsync, and update also calls reset first.
 * Retry clicks call loadCurrentPageAsync, and list taps open a noticia by row id. Failed statuses
 * map to messages in the ProgressManager. mListView is never assigned here, so a subclass must set
 * it before onStart.
 */
package br.com.garvirix.android.ui.pesquisa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.PesquisaActivity;
import br.com.garvirix.android.ui.view.ProgressManager;
import br.com.garvirix.api.request.JsonAdapter;

import java.util.Observable;
import java.util.Observer;

public abstract class AbstractPesquisaFragment extends Fragment implements Observer {
    public static final String BUNDLE_PESQUISA = "pesquisa";
    private static final String TAG = "AbstractPesquisFragment";
    
    protected ListView mListView;
    /**
     * Current request task, which the scrolling subclass checks so it does not start a second page
     * load while one is running.
     */
    protected AsyncTask mAsync;
    protected ProgressManager mProgressManager;
    /**
     * Query last loaded. It stays null until the first onStart.
     */
    protected String pesquisa;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressManager = new ProgressManager(getActivity(), view);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Loads on the first start, or when the query changed while the fragment was stopped.
        // Unlike update, this path does not call reset.
        if (pesquisa == null || !pesquisa.equals(PesquisaActivity.PESQUISA)) {
            pesquisa = PesquisaActivity.PESQUISA;
            Log.d(TAG, String.format("onStart(): loadNewAsync(%s)", pesquisa));
            loadNewAsync(pesquisa);
        }
        mProgressManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCurrentPageAsync();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((PesquisaActivity) getActivity()).openNoticia((int) id);
            }
        });
    }
    
    @Override
    public final void update(Observable observable, Object data) {
        if (observable instanceof PesquisaActivity.PesquisaObservable) {
            Log.d(TAG, "update(): pesquisa=" + PesquisaActivity.PESQUISA);
            // Only a resumed fragment reloads here. A stopped one picks up the new query in its
            // next onStart.
            if (isResumed() && !PesquisaActivity.PESQUISA.equals(pesquisa)) {
                Log.d(TAG, "update(): isResumed()");
                // In this base the check is always true here, because the query was just found to
                // differ. An override can return false to skip the reload while still recording
                // the new query.
                if (isPesquisaChange(PesquisaActivity.PESQUISA)) {
                    reset();
                    loadNewAsync(PesquisaActivity.PESQUISA);
                }
                pesquisa = PesquisaActivity.PESQUISA;
            }
        }
    }
    
    protected boolean isPesquisaChange(String pesquisa) {
        return !this.pesquisa.equals(pesquisa);
    }
    
    /**
     * Shows loading. The scrolling subclass extends this to clear paging as well.
     */
    protected void reset() {
        mProgressManager.showLoading();
    }
    
    protected void falhaRequisicao(int status) {
        switch (status) {
            case JsonAdapter.STATUS_FALHA_SEM_ITEM:
                // The message for STATUS_FALHA_SEM_ITEM depends on the concrete subclass. Any other
                // subclass shows nothing for it.
                if (this instanceof PesquisaConcursoFragment) {
                    mProgressManager.showError(R.string.concursoFalhaCarregamentoSemItem);
                } else if (this instanceof PesquisaNoticiaFragment) {
                    mProgressManager.showError(R.string.noticiaFalhaSemItem);
                } else if (this instanceof PesquisaCargoFragment) {
                    mProgressManager.showError(R.string.pesquisaFalhaCargo);
                }
                break;
            case JsonAdapter.STATUS_FALHA_INTERNET:
                mProgressManager.showError(R.string.conexaoSem);
                break;
            default:
                mProgressManager.showError(R.string.falhaRequisicao);
                break;
        }
    }

    public abstract void loadNewAsync(String pesquisa);
    public abstract void loadCurrentPageAsync();
    public abstract void loadNewPageAsync();
    
}
