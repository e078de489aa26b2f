/*
 * Shows search results as an expandable list in which each group is a cargo returned by the search
 * and its children are that cargo's notícias, fetched page by page through an AsyncTask. The load
 * methods start AsyncCargos with the search text and a page number from mPaginacao. The task fills
 * the static request parameters of Cargos, runs the JsonAdapter request off the UI thread, and on
 * the UI thread appends every parsed cargo to MyExpandableListAdapter. Tapping a child passes its
 * id, which getChildId takes from the notícia, to PesquisaActivity.openNoticia, and reset empties
 * the adapter so a new search starts from an empty list.
 */
package br.com.garvirix.android.ui.pesquisa;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.PesquisaActivity;
import br.com.garvirix.api.Cargos;
import br.com.garvirix.api.request.JsonAdapter;

import java.util.ArrayList;

public class PesquisaCargoFragment extends AbstractPesquisaScrollFragment implements ExpandableListView.OnChildClickListener {

  @SuppressWarnings("unused")
  private static final String TAG = "PesquisaCargoFragment";

  protected ExpandableListView mExpandableListView;

  protected MyExpandableListAdapter mAdapter;

  /**
   * Padding in pixels for group rows, and halved for child rows; 10dp gives 20px at density 2.0,
   * and child rows then get 10px.
   */
  protected int mPaddingItems;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_pesquisa_cargos, container, false);

    // Both fields hold the same view: mListView is the one onPostExecute scrolls with
    // setSelectionFromTop, and mExpandableListView gives access to the group and child APIs.
    mListView = (ExpandableListView) view.findViewById(android.R.id.list);
    mExpandableListView = (ExpandableListView) view.findViewById(android.R.id.list);
    mExpandableListView.setChildDivider(new ColorDrawable(Color.WHITE));
    mExpandableListView.setOnChildClickListener(this);
    // Passing this compiles only because the fragment is itself a scroll listener, so scroll
    // events reach its paging logic.
    mExpandableListView.setOnScrollListener(this);
    mAdapter = new MyExpandableListAdapter();
    mExpandableListView.setAdapter(mAdapter);
    mPaddingItems = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Replaces the listener set in onCreateView each time the fragment starts; the id here comes
    // from getChildId, so it is the notícia id, narrowed to int for openNoticia.
    mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        ((PesquisaActivity) getActivity()).openNoticia((int) id);
        return true;
      }
    });
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    return true;
  }

  @Override
  public void loadNewAsync(String pesquisa) {
    // A new search cancels a running request, so its onPostExecute never runs and its results are
    // not appended to the new list.
    if (mAsync != null && mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
      mAsync.cancel(true);
    }
    mAsync = new AsyncCargos();
    mAsync.execute(pesquisa, mPaginacao.nextPage());
    mProgressManager.showLoading();
  }

  @Override
  public void loadNewPageAsync() {
    // Does nothing once a short response has cleared the next-page flag in onPostExecute.
    if (mPaginacao.isPageNext()) {
      if (mAsync != null && mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
        mAsync.cancel(true);
      }
      mAsync = new AsyncCargos();
      mAsync.execute(pesquisa, mPaginacao.nextPage());
      mProgressManagerFooter.showLoading();
    }
  }

  @Override
  public void loadCurrentPageAsync() {
    // Unlike the other loaders, this one never cancels: it starts only when no task is running,
    // and it repeats currentPage() instead of asking for the next page.
    if (mAsync == null || !mAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
      mAsync = new AsyncCargos();
      mAsync.execute(pesquisa, mPaginacao.currentPage());

      // The full-screen loading view shows only for the first page; later pages rely on the
      // footer.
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
   * Runs one page request; doInBackground and onPostExecute share the parsed response through
   * mJsonAdapter.
   */
  private class AsyncCargos extends AsyncTask<Object, Void, Integer> {

    private JsonAdapter<Cargos> mJsonAdapter;

    @Override
    protected Integer doInBackground(Object... params) {
      pesquisa = (String) params[0];
      mJsonAdapter = new JsonAdapter<>(Cargos.class);
      // The request parameters travel in static fields of Cargos, so they are written right before
      // request reads them.
      Cargos.PARAM_PESQUISA.value = (String) params[0];
      Cargos.PARAM_PAGE.value = (Integer) params[1];
      // Returns only the status code; the parsed items stay inside mJsonAdapter for onPostExecute.
      return mJsonAdapter.request(getActivity());
    }

    @Override
    protected void onPostExecute(Integer status) {
      try {
        if (status == JsonAdapter.STATUS_SUCESSO) {
          while (mJsonAdapter.hasNext()) {
            mAdapter.add(mJsonAdapter.next());
          }
          mAdapter.notifyDataSetChanged();

          // A short response ends paging: if getTotal() reports 7 while PARAM_COUNT holds 20, the
          // footer is hidden and loadNewPageAsync stops requesting.
          if (mJsonAdapter.getTotal() < Cargos.PARAM_COUNT.value.intValue()) {
            mProgressManagerFooter.hideAll();
            mPaginacao.setPageNext(false);
          }
          mProgressManager.hideAll();
          // On the first page the list jumps back to the top for the fresh results.
          if (mPaginacao.currentPage() == 1) {
            mListView.setSelectionFromTop(0, 0);
          }
        } else {
          falhaRequisicao(status);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  private class MyExpandableListAdapter extends BaseExpandableListAdapter {

    protected ArrayList<Cargos> mDataset;

    public MyExpandableListAdapter() {
      mDataset = new ArrayList<>();
    }

    public MyExpandableListAdapter add(Cargos cargos) {
      mDataset.add(cargos);
      return this;
    }

    @Override
    public int getGroupCount() {
      return mDataset.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
      Cargos cargos = getGroup(groupPosition);
      // getGroup throws on an index outside mDataset, so the -1 covers only a null entry in the
      // list.
      return cargos == null ? -1 : cargos.id;
    }

    @Override
    public Cargos getGroup(int groupPosition) {
      return mDataset.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

      Cargos cargos = getGroup(groupPosition);

      TextView tv;
      // Reuses the recycled row only when it is a TextView; new rows get full width, wrapped
      // height and the 10dp padding on every side but the left.
      if (convertView != null && (convertView instanceof TextView)) {
        tv = (TextView) convertView;
      } else {
        tv = (TextView) getActivity().getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, mExpandableListView, false);
        tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.setPadding(tv.getPaddingLeft(), mPaddingItems, mPaddingItems, mPaddingItems);
      }
      tv.setText(cargos.descricao);
      return tv;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      Cargos cargos = getGroup(groupPosition);
      // A null cargo counts as having no children.
      return cargos == null ? 0 : cargos.noticias.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      Cargos cargos = getGroup(groupPosition);
      // This id is what the click listener from onStart hands to openNoticia.
      return cargos == null ? -1 : mDataset.get(groupPosition).noticias.get(childPosition).id;
    }

    @Override
    public Cargos.Noticia getChild(int groupPosition, int childPosition) {
      return mDataset.get(groupPosition).noticias.get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

      TextView tv;
      if (convertView == null) {
        tv = (TextView) getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        tv.setTextColor(Color.DKGRAY);
        // Child rows get half the group padding above and below, 5dp against 10dp.
        tv.setPadding(tv.getPaddingLeft(), mPaddingItems / 2, tv.getPaddingRight(), mPaddingItems / 2);
      } else {
        tv = (TextView) convertView;
      }
      tv.setText(getChild(groupPosition, childPosition).titulo);
      return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }

    @Override
    public boolean hasStableIds() {
      // Ids are not declared stable, so the list does not rely on them when the data changes.
      return false;
    }
  }
}
