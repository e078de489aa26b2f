/*
 * Adds endless scrolling to the search fragments. A footer with its own ProgressManager is
 * appended to the list, scrolling near the end calls loadNewPageAsync, and Paginacao holds the
 * page state. reset clears the paging and puts both managers back into loading. Errors on page 1
 * show in the main manager and later-page errors show in the footer, except for the no-item
 * status.
 */
package br.com.garvirix.android.ui.pesquisa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.view.ProgressManager;
import br.com.garvirix.api.request.JsonAdapter;
import br.com.garvirix.util.Paginacao;

public abstract class AbstractPesquisaScrollFragment extends AbstractPesquisaFragment implements AbsListView.OnScrollListener {
    
    protected final Paginacao mPaginacao = new Paginacao();
    protected ProgressManager mProgressManagerFooter;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mListView is used here before the base onViewCreated runs, so the subclass must assign
        // it first. With attachToRoot false, the list only supplies layout params.
        View viewFooter = getActivity().getLayoutInflater().inflate(R.layout.view_carregamento_e_erro_footer, mListView, false);
        mProgressManagerFooter = new ProgressManager(getActivity(), viewFooter);
        mListView.addFooterView(viewFooter);
        mProgressManagerFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCurrentPageAsync();
            }
        });
        mListView.setOnScrollListener(this);
        // Called last, because the base creates mProgressManager, which the footer setup does not
        // need.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header and footer rows are counted so that a list holding only the footer does not
        // trigger paging.
        int countViews = mListView.getHeaderViewsCount() + mListView.getFooterViewsCount();
        // Page loads start only after some task has run and none is running, which keeps one
        // request at a time.
        if (mListView.getCount() > countViews && mAsync != null && !mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
            int sum = firstVisibleItem + visibleItemCount;
            // load the next page when close to the end of the list
            if (sum > totalItemCount - 5) {
                loadNewPageAsync();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    
    @Override
    protected void reset() {
        super.reset();
        mPaginacao.reset();
        mProgressManagerFooter.showLoading();
    }
    
    @Override
    protected void falhaRequisicao(int status) {
        ProgressManager progressManager;
        // On page 1 the list has no results yet, so the error fills the main area instead of the
        // footer.
        if (mPaginacao.currentPage() == 1) {
            progressManager = mProgressManager;
        } else {
            progressManager = mProgressManagerFooter;
        }
        switch (status) {
            // Whatever the page, STATUS_FALHA_SEM_ITEM is always shown in the main manager.
            case JsonAdapter.STATUS_FALHA_SEM_ITEM:
                if (this instanceof PesquisaConcursoFragment) {
                    mProgressManager.showError(R.string.concursoFalhaCarregamentoSemItem);
                } else if (this instanceof PesquisaNoticiaFragment) {
                    mProgressManager.showError(R.string.noticiaFalhaSemItem);
                } else if (this instanceof PesquisaCargoFragment) {
                    mProgressManager.showError(R.string.pesquisaFalhaCargo);
                }
                break;
            case JsonAdapter.STATUS_FALHA_INTERNET:
                progressManager.showError(R.string.conexaoSem);
                break;
            default:
                progressManager.showError(R.string.falhaRequisicao);
                break;
        }
    }
    
}
