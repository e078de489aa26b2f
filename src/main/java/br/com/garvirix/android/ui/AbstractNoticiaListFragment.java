/*
 * Loads a paged list of news items of the type a subclass names through getTipo() into one
 * NoticiasAdapter, one page per AsyncNoticia task. loadNewAsync resets paging and the adapter and
 * starts page one, the adapter's render callback asks loadNewPageAsync for the next page, and a
 * click on either error view retries through loadCurrentAsync. Each task sets request parameters
 * on the Noticias class, runs the request in the background, then on the UI thread either appends
 * the items or shows an error. isError, set on failure, blocks further paging until a retry click
 * clears it.
 */
package br.com.garvirix.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.adapters.AbstractBaseAdapter;
import br.com.garvirix.android.ui.adapters.NoticiasAdapter;
import br.com.garvirix.android.ui.view.ProgressManager;
import br.com.garvirix.api.Noticias;
import br.com.garvirix.api.request.JsonAdapter;
import br.com.garvirix.util.Paginacao;

public abstract class AbstractNoticiaListFragment extends AbstractListFragment {

	public static final String TAG = "AbstractNoticiaListFrag";

	/** AsyncTask task para requisições assíncronas para buscar itens. */
	protected AsyncNoticia mAsyncNoticia = new AsyncNoticia();

	/** Adapter para gerenciar os itens. */
	protected NoticiasAdapter mAdapter;

	/** Paginação vai ajudar a saber quando efetuar requisições assíncronas das próximas páginas, e etc. */
	protected Paginacao mPaginacao;

	/** Indica falha na última requisição; impede o carregamento da próxima página conforme scroll. */
	protected boolean isError = false;



	@Override
	public NoticiasAdapter getAdapter() {
		// Made on first call, so the parent's onViewCreated and every later call share the same
		// instance.
		if (mAdapter == null) {
			mAdapter = new NoticiasAdapter(getActivity().getLayoutInflater(), getActivity());
		}
		return mAdapter;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPaginacao = new Paginacao();
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.e(TAG, "onActivityCreated()");
		// Both ProgressManagers exist by now because onViewCreated runs before onActivityCreated.
		loadNewAsync();

		getAdapter().setOnViewRenderListener(new AbstractBaseAdapter.OnViewRenderListener() {
			@Override
			public void onViewRender(int position, int totalPosition) {
				// Every rendered row may ask for a page. loadNewPageAsync ignores the call while a
				// task runs, after an error, or once paging is off.
				if (isUpdate(5, position, totalPosition)) {
					loadNewPageAsync();
				}
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be cleared first, or the guard in loadCurrentAsync would refuse the retry.
				isError = false;
				loadCurrentAsync();
			}
		};
		mProgressManager.setOnClickListener(onClickListener);
		mFooterProgressManager.setOnClickListener(onClickListener);
	}



	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (getActivity() instanceof AbstractBaseActivity) {
			// The adapter may hold items other than Noticias, and only those open a news item.
			if (mAdapter.getItem(position) instanceof Noticias)
				((AbstractBaseActivity) getActivity()).openNoticia(((Noticias) mAdapter.getItem(position)).id);
		}
	}








	@Override
	public void loadNewAsync() {
		Log.d(TAG, String.format("loadNewAsync(): tipo=%s", getTipo()));

		mPaginacao.reset();
		getAdapter().clear();
		getAdapter().notifyDataSetChanged();

		isError = false;
		mFooterProgressManager.showLoading();
		// A page still running would add its items to the cleared list, so it is cancelled.
		mAsyncNoticia.cancel(true);
		mAsyncNoticia = new AsyncNoticia();
		// Order is type then page; doInBackground reads them by index and casts them.
		mAsyncNoticia.execute(getTipo(), mPaginacao.nextPage());
	}

	@Override
	public void loadNewPageAsync() {
		if (!isError && !mAsyncNoticia.getStatus().equals(AsyncTask.Status.RUNNING) && mPaginacao.isPageNext()) {
			Log.d(TAG, String.format("loadNewPageAsync(): tipo=%s", getTipo()));

			mFooterProgressManager.showLoading();
			mAsyncNoticia = new AsyncNoticia();
			mAsyncNoticia.execute(getTipo(), mPaginacao.nextPage());
		}
	}

	@Override
	public void loadCurrentAsync() {
		// Same guard as loadNewPageAsync, but it passes currentPage() instead of nextPage().
		if (!isError && !mAsyncNoticia.getStatus().equals(AsyncTask.Status.RUNNING) && mPaginacao.isPageNext()) {
			Log.d(TAG, String.format("loadCurrentAsync(): tipo=%s", getTipo()));

			mFooterProgressManager.showLoading();
			mAsyncNoticia = new AsyncNoticia();
			mAsyncNoticia.execute(getTipo(), mPaginacao.currentPage());
		}
	}

	public abstract String getTipo();

	public class AsyncNoticia extends AsyncTask<Object, Void, Integer> {
		protected JsonAdapter<Noticias> mJsonAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Only page one shows the main loading view. For later pages the caller has already
			// shown the footer loading.
			if (mPaginacao.currentPage() == 1) {
				mProgressManager.showLoading();
			}
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Integer success;
			try {
				mJsonAdapter = new JsonAdapter<Noticias>(Noticias.class);

				// These values sit on the Noticias class itself, not on this task, and request()
				// is called right after they are set.
				Noticias.PARAM_TIPO.value = (String) params[0];
				Noticias.PARAM_PAGE.value = (Integer) params[1];
				Noticias.PARAM_USE_IMAGE.value = 1;

				success = mJsonAdapter.request(getActivity());
			} catch (Exception e) {
				// Any exception becomes STATUS_FALHA_REQUISICAO, which the switch in onPostExecute
				// shows as the generic failure.
				e.printStackTrace();
				// Any exception becomes STATUS_FALHA_REQUISICAO, shown as the generic failure.
				success = JsonAdapter.STATUS_FALHA_REQUISICAO;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Integer success) {
			super.onPostExecute(success);

			if (mJsonAdapter.getSuccess()) {
				while (mJsonAdapter.hasNext()) {
					getAdapter().add(mJsonAdapter.next());
				}
				getAdapter().notifyDataSetChanged();

				// A short page ends paging. For example, with PARAM_COUNT 20 and getTotal() 12,
				// setPageNext(false) makes later scroll requests do nothing.
				if (mJsonAdapter.getTotal() < Noticias.PARAM_COUNT.value) {
					mPaginacao.setPageNext(false);
				}

				mProgressManager.hideAll();
				mFooterProgressManager.hideAll();
			} else {
				isError = true;
				// A failure on page one replaces the list area, and a failure on a later page
				// shows in the footer under the loaded items.
				ProgressManager progressManager = mPaginacao.currentPage() == 1 ? mProgressManager : mFooterProgressManager;

				switch (success) {
					case JsonAdapter.STATUS_FALHA_SEM_ITEM:
						progressManager.showError(R.string.concursoFalhaCarregamentoSemItem);
						break;
					case JsonAdapter.STATUS_FALHA_INTERNET:
						progressManager.showError(R.string.conexaoSem);
						break;
					default:
						progressManager.showError(R.string.falhaRequisicao);
				}
			}
		}
	}
}
