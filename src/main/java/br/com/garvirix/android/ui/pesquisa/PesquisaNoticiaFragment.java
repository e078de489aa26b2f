/*
 * Shows notícia search results in a flat list with a title, a date and a thumbnail per row,
 * loading pages with an AsyncTask. The load methods start AsyncNoticia with the search text and a
 * page from mPaginacao. The task fills the static request parameters of NoticiasPesquisa, runs the
 * JsonAdapter request in the background, and appends each result straight to the adapter's list on
 * the UI thread. Thumbnails come from Base64 image data in each result, or from the ic_pci
 * drawable when there is none.
 */
package br.com.garvirix.android.ui.pesquisa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.api.NoticiasPesquisa;
import br.com.garvirix.api.request.JsonAdapter;

import java.util.ArrayList;

public class PesquisaNoticiaFragment extends AbstractPesquisaScrollFragment {

  @SuppressWarnings("unused")
  private static final String TAG = "PesquisaNoticiaFragment";

  protected MyNoticiaAdapter mAdapter;

  private Drawable mDrawablePci;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_pesquisa_noticia, null);
    // Loaded once and shared by every row that has no image of its own.
    mDrawablePci = getResources().getDrawable(R.drawable.ic_pci);

    mListView = (ListView) view.findViewById(android.R.id.list);
    mListView.setDividerHeight(0);
    // Adds 5dp of padding above and below the list, e.g. 10px at density 2.0, while row dividers
    // are turned off.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    mListView.setPadding(0, padding, 0, padding);

    mAdapter = new MyNoticiaAdapter();
    mListView.setAdapter(mAdapter);
    return view;
  }

  @Override
  public void loadNewAsync(String pesquisa) {
    // A superseded request is cancelled so its results are not appended to the new search.
    if (mAsync != null && mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
      mAsync.cancel(true);
    }
    mAsync = new AsyncNoticia();
    mAsync.execute(pesquisa, mPaginacao.nextPage());
    mProgressManager.showLoading();
  }

  @Override
  public void loadNewPageAsync() {
    // No request is made once the last page has been seen.
    if (mPaginacao.isPageNext()) {
      if (mAsync != null && mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
        mAsync.cancel(true);
      }
      mAsync = new AsyncNoticia();
      mAsync.execute(pesquisa, mPaginacao.nextPage());
      mProgressManagerFooter.showLoading();
    }
  }

  @Override
  public void loadCurrentPageAsync() {
    // Retries the current page only while no task runs, and never cancels one.
    if (mAsync == null || !mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
      mAsync = new AsyncNoticia();
      mAsync.execute(pesquisa, mPaginacao.currentPage());

      // The full-screen loader is only for the first page.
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

  // ADAPTER
  private class MyNoticiaAdapter extends BaseAdapter {

    protected final ArrayList<NoticiasPesquisa> mDataset;

    public MyNoticiaAdapter() {
      this.mDataset = new ArrayList<>();
    }

    @Override
    public int getCount() {
      return mDataset.size();
    }

    @Override
    public long getItemId(int position) {
      NoticiasPesquisa noticiaPesquisa = mDataset.get(position);
      // The row id is the notícia id, or -1 for a null entry.
      return noticiaPesquisa != null ? noticiaPesquisa.id : -1;
    }

    @Override
    public NoticiasPesquisa getItem(int position) {
      return mDataset.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      NoticiasPesquisa noticia = getItem(position);

      if (convertView == null) {
        convertView = getActivity().getLayoutInflater().inflate(R.layout.noticia_data_item, null);
      }

      ((TextView) convertView.findViewById(R.id.listagemNoticiaContentTitulo)).setText(noticia.titulo);
      ((TextView) convertView.findViewById(R.id.listagemNoticiaContentData)).setText(noticia.databr);

      ImageView imageView = (ImageView) convertView.findViewById(R.id.listagemNoticiaContentImagem);
      // Both img must be true and imagem_source present; the data is decoded from Base64 into a
      // bitmap on every bind, on the UI thread.
      if (noticia.img && noticia.imagem_source != null) {
        byte[] decodedByte = Base64.decode(noticia.imagem_source, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        imageView.setImageBitmap(bitmap);
      } else {
        imageView.setImageDrawable(mDrawablePci);
      }

      return convertView;
    }
  }

  private class AsyncNoticia extends AsyncTask<Object, Void, Integer> {

    private JsonAdapter<NoticiasPesquisa> mJsonAdapter;

    @Override
    protected Integer doInBackground(Object... params) {
      pesquisa = (String) params[0];
      mJsonAdapter = new JsonAdapter<>(NoticiasPesquisa.class);
      // Parameters travel in static fields, set right before request reads them.
      NoticiasPesquisa.PARAM_PAGE.value = (Integer) params[1];
      NoticiasPesquisa.PARAM_PESQUISA.value = (String) params[0];
      return mJsonAdapter.request(getActivity());
    }

    @Override
    protected void onPostExecute(Integer status) {

      if (status == JsonAdapter.STATUS_SUCESSO) {
        while (mJsonAdapter.hasNext()) {
          // Items go directly into mDataset, and then one notifyDataSetChanged refreshes the whole
          // list.
          mAdapter.mDataset.add(mJsonAdapter.next());
        }
        mAdapter.notifyDataSetChanged();

        // A page smaller than PARAM_COUNT, such as 3 of 20, ends paging and hides the footer.
        if (mJsonAdapter.getTotal() < NoticiasPesquisa.PARAM_COUNT.value.intValue()) {
          mProgressManagerFooter.hideAll();
          mPaginacao.setPageNext(false);
        }
        mProgressManager.hideAll();
        // On the first page the list scrolls back to the top.
        if (mPaginacao.currentPage() == 1) {
          mListView.setSelectionFromTop(0, 0);
        }
      } else {
        falhaRequisicao(status);
      }
    }

  }

}
