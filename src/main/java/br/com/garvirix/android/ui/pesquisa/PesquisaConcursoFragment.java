/*
 * Shows concurso search results in a flat list, loading them page by page with an AsyncTask. The
 * load methods start AsyncConcursos with the search text and a page from mPaginacao. The task sets
 * the static request parameters of ConcursosPesquisa, runs the JsonAdapter request in the
 * background, and appends each parsed result to MyConcursoAdapter on the UI thread. Rows reuse the
 * view holder of ConcursosAdapter and are tinted by each result's tipo, and reset clears the
 * adapter so the next search starts empty.
 */
package br.com.garvirix.android.ui.pesquisa;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.adapters.ConcursosAdapter;
import br.com.garvirix.api.ConcursosPesquisa;
import br.com.garvirix.api.request.JsonAdapter;

import java.util.ArrayList;

public class PesquisaConcursoFragment extends AbstractPesquisaScrollFragment {

  @SuppressWarnings("unused")
  private static final String TAG = "PesquisaConcursFragment";

  protected MyConcursoAdapter mAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_pesquisa_concurso, container, false);

    mListView = (ListView) view.findViewById(android.R.id.list);
    mListView.setDivider(new ColorDrawable(Color.WHITE));
    // A 1px white line separates rows.
    mListView.setDividerHeight(1);

    mAdapter = new MyConcursoAdapter();
    mListView.setAdapter(mAdapter);
    return view;
  }

  @Override
  public void loadNewAsync(String pesquisa) {
    // Cancelling keeps a superseded request from reaching onPostExecute and appending stale rows
    // to the new search.
    if (mAsync != null && mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
      mAsync.cancel(true);
    }
    mAsync = new AsyncConcursos();
    mAsync.execute(pesquisa, mPaginacao.nextPage());
    mProgressManager.showLoading();
  }

  @Override
  public void loadNewPageAsync() {
    // Stops asking once a short page has cleared the next-page flag in onPostExecute.
    if (mPaginacao.isPageNext()) {
      if (mAsync != null && mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
        mAsync.cancel(true);
      }
      mAsync = new AsyncConcursos();
      mAsync.execute(pesquisa, mPaginacao.nextPage());
      mProgressManagerFooter.showLoading();
    }
  }

  @Override
  public void loadCurrentPageAsync() {
    // Repeats the current page only when nothing is in flight, and never cancels a running task.
    if (mAsync == null || !mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
      mAsync = new AsyncConcursos();
      mAsync.execute(pesquisa, mPaginacao.currentPage());

      // Only the first page uses the full-screen loading view; the footer covers later pages.
      if (mPaginacao.currentPage() == 1) {
        mProgressManager.showLoading();
      }

      mProgressManagerFooter.showLoading();
    }
  }

  @Override
  protected void reset() {
    super.reset();
    mAdapter.mDataset.clear();
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Adapter over the results of every page loaded for the current search, in arrival order.
   */
  private class MyConcursoAdapter extends BaseAdapter {

    protected final ArrayList<ConcursosPesquisa> mDataset;

    public MyConcursoAdapter() {
      mDataset = new ArrayList<>();
    }

    public MyConcursoAdapter add(ConcursosPesquisa concursosPesquisa) {
      mDataset.add(concursosPesquisa);
      return this;
    }

    @Override
    public int getCount() {
      return mDataset.size();
    }

    @Override
    public long getItemId(int position) {
      ConcursosPesquisa concursoPesquisa = mDataset.get(position);
      // The row id is the id of the result's notícia rather than of the concurso itself; a null
      // entry yields -1.
      return concursoPesquisa != null ? concursoPesquisa.noticia.id : -1;
    }

    @Override
    public ConcursosPesquisa getItem(int position) {
      return mDataset.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ConcursosAdapter.ItemViewHolder viewholder;

      // New rows look up their three TextViews once and keep them in the tag; recycled rows read
      // them back from it.
      if (convertView == null) {
        convertView = getActivity().getLayoutInflater().inflate(R.layout.concurso_item, parent, false);
        viewholder = new ConcursosAdapter.ItemViewHolder();
        viewholder.titulo = (TextView) convertView.findViewById(R.id.titulo);
        viewholder.inscricao = (TextView) convertView.findViewById(R.id.listagemConcursoInscricao);
        viewholder.escolaridade = (TextView) convertView.findViewById(R.id.listagemConcursoVagaSalariaEscolaridade);
        convertView.setTag(viewholder);

      } else {
        viewholder = (ConcursosAdapter.ItemViewHolder) convertView.getTag();
      }

      ConcursosPesquisa concurso = getItem(position);
      viewholder.titulo.setText(concurso.titulo);
      // Vagas/salário, cargo and escolaridade share one TextView, one per line.
      viewholder.escolaridade.setText(concurso.vagasalario +  "\n" + concurso.cargo + "\n" + concurso.escolaridade_str);
      viewholder.inscricao.setText(concurso.inscricao);

      // Every branch sets a background, so a recycled row never keeps the colour of its previous
      // item; tipo 0 and tipo 1 each have their own colour, and any other value gets grey.
      switch (concurso.tipo) {
        case 0:
          convertView.setBackgroundColor(Color.argb(255, 238, 232, 205));
          break;
        case 1:
          convertView.setBackgroundColor(Color.argb(255, 196, 204, 223));
          break;
        default:
          convertView.setBackgroundColor(Color.argb(255, 236, 236, 236));
          break;
      }
      return convertView;
    }
  }

  private class AsyncConcursos extends AsyncTask<Object, Void, Integer> {

    private JsonAdapter<ConcursosPesquisa> mJsonAdapter;

    @Override
    protected Integer doInBackground(Object... params) {
      pesquisa = (String) params[0];
      mJsonAdapter = new JsonAdapter<>(ConcursosPesquisa.class);
      // Parameters go through static fields, written just before request reads them.
      ConcursosPesquisa.PARAM_PAGE.value = (Integer) params[1];
      ConcursosPesquisa.PARAM_PESQUISA.value = (String) params[0];
      return mJsonAdapter.request(getActivity());
    }

    @Override
    protected void onPostExecute(Integer status) {

      if (status == JsonAdapter.STATUS_SUCESSO) {
        while (mJsonAdapter.hasNext()) {
          mAdapter.add(mJsonAdapter.next());
        }
        mAdapter.notifyDataSetChanged();

        // Fewer items than PARAM_COUNT, say 5 against 20, marks the last page: the footer is
        // hidden and paging stops.
        if (mJsonAdapter.getTotal() < ConcursosPesquisa.PARAM_COUNT.value.intValue()) {
          mProgressManagerFooter.hideAll();
          mPaginacao.setPageNext(false);
        }
        mProgressManager.hideAll();
        // A first page scrolls the list back to the top.
        if (mPaginacao.currentPage() == 1) {
          mListView.setSelectionFromTop(0, 0);
        }
      } else {
        falhaRequisicao(status);
      }
    }

  }

}
