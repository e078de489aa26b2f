package br.com.garvirix.android.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.adapters.ConcursosAdapter;
import br.com.garvirix.android.ui.view.ProgressManager;
import br.com.garvirix.api.Concursos;
import br.com.garvirix.api.request.JsonAdapter;
import br.com.garvirix.util.Paginacao;

import java.util.Observable;
import java.util.Observer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Base for paginated lists of concursos. Subclasses supply getFiltro(). The list reloads when
 * HomeActivity.observable notifies and the selected UF differs from the one last requested.
 */
public abstract class AbstractConcursoFragment extends Fragment implements Observer, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	public static final String TAG = "AbstractConcursoFrag";

	/** Adapter que controla o inflate das views dos itens da lista. */
	protected ConcursosAdapter mConcursosAdapter;

	/** Controle de carregamente da primeira página de itens. */
	protected ProgressManager mProgressManager;

	/** Controle de carregamente das página seguintes. */
	protected ProgressManager mFooterProgressManager;

	/** Paginação vai ajudar a saber quando efetuar requisições assíncronas das próximas páginas, e etc. */
	protected Paginacao mPaginacao;
	/** AsyncTask task para requisições assíncronas para buscar itens. */
	protected AsyncConcursos mAsyncConcursos = new AsyncConcursos();
	/** Indica falha na última requisição; impede o carregamento da próxima página conforme scroll. */
	protected boolean isError = false;

	/** List que tem seus itens carregados. */
	protected StickyListHeadersListView mListView;
	/** Footer de carregamento e erro das páginas seguintes. */
	protected View mFooterLoading;

	/**
	 * UF sent with the last request. It is written when the list restarts, again on the background
	 * thread in doInBackground, and read in update() to decide whether to reload.
	 */
	protected int currentUf;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mConcursosAdapter = new ConcursosAdapter(getActivity().getLayoutInflater());
		mPaginacao = new Paginacao();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_concurso, null);

		mProgressManager = new ProgressManager(getActivity().getApplicationContext(), view);
		mListView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
		mFooterLoading = inflater.inflate(R.layout.view_carregamento_e_erro, null);

		mListView.addFooterView(mFooterLoading);
		mListView.setAdapter(mConcursosAdapter);

		mListView.setDivider(new ColorDrawable(Color.WHITE));
		mListView.setOnScrollListener(this);

		mFooterProgressManager = new ProgressManager(getActivity(), mFooterLoading);

		return view;
	}



	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first page is requested as soon as the views exist. Registering as an observer
		// afterwards makes later UF changes reload the list.
		loadNewAsync();
		HomeActivity.observable.addObserver(this);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be cleared first, because loadCurrentAsync() does nothing while
				// isError is true. A retry repeats the current page instead of advancing.
				isError = false;
				loadCurrentAsync();
			}
		};

		mProgressManager.setOnClickListener(onClickListener);
		mFooterProgressManager.setOnClickListener(onClickListener);
		mListView.setOnItemClickListener(this);
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Added again by onActivityCreated when a new view is made.
		HomeActivity.observable.deleteObserver(this);
	}



	@Override
	public void update(Observable observable, Object o) {
		Log.d(TAG, "update() - filtro: " + getFiltro());

		// Recarrega a lista se o fragment estiver ativo e a UF selecionada tiver mudado.
		if (isResumed() && currentUf != ViewPagerFragment.UF) {
            loadNewAsync();
		}
	}



	/**
	 * Discards all loaded items and restarts paging. Unlike the paging methods, this does not
	 * wait for a running task: it cancels it, so its page is never added to the new list.
	 */
	public void loadNewAsync() {
		Log.d(TAG, String.format("loadNewAsync() - filtro=%d", getFiltro()));

		mConcursosAdapter.clear();
		mConcursosAdapter.notifyDataSetChanged();
		// The reset comes before nextPage() so the page sequence starts over.
		mPaginacao.reset();

		isError = false;
		currentUf = ViewPagerFragment.UF;
		mAsyncConcursos.cancel(true);
		mAsyncConcursos = new AsyncConcursos();
		mAsyncConcursos.execute(mPaginacao.nextPage(), ViewPagerFragment.UF, getFiltro());
	}



	/**
	 * The RUNNING check keeps repeated onScroll calls from starting duplicate requests for the
	 * next page.
	 */
	public void loadNewPageAsync() {
		if (!isError && !mAsyncConcursos.getStatus().equals(AsyncTask.Status.RUNNING) && mPaginacao.isPageNext()) {
			Log.d(TAG, String.format("loadNewPageAsync() - filtro=%d", getFiltro()));

			mAsyncConcursos = new AsyncConcursos();
			mAsyncConcursos.execute(mPaginacao.nextPage(), ViewPagerFragment.UF, getFiltro());
		}
	}



	/**
	 * Requests the current page again under the same guards. The retry click uses it.
	 */
	public void loadCurrentAsync() {
		if (!isError && !mAsyncConcursos.getStatus().equals(AsyncTask.Status.RUNNING) && mPaginacao.isPageNext()) {
			Log.d(TAG, String.format("loadCurrentAsync() - filtro=%d", getFiltro()));

			mAsyncConcursos = new AsyncConcursos();
			mAsyncConcursos.execute(mPaginacao.currentPage(), ViewPagerFragment.UF, getFiltro());
		}
	}

	
	/**
	 * Sent as the third task parameter and logged with %d.
	 */
	public abstract int getFiltro();



	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}



	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Prefetches before the end. For example, with total 20, first 10 and 6 visible, 16 + 5 =
		// 21 > 20, so it loads. An empty list never triggers this.
		if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) + 5 > totalItemCount) {
			loadNewPageAsync();
		}
	}



	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Log.d(TAG, String.format("onItemClick(): idConcurso=%d, idNoticia=%d", id, mConcursosAdapter.getItem(position).noticia.id));
		((AbstractBaseActivity) getActivity()).openNoticia(mConcursosAdapter.getItem(position).noticia.id);
	}



	/**
	 * Parameters in order are page, UF and filtro. The result is 1 on success, and -2 or -3 for
	 * specific errors. Anything else shows the generic failure.
	 */
	protected class AsyncConcursos extends AsyncTask<Integer, Void, Integer> {
		private JsonAdapter<Concursos> jsonAdapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The first page uses the full-screen progress and later pages use the footer.
			if (mPaginacao.currentPage() == 1) {
				mProgressManager.showLoading();
			} else {
				mFooterProgressManager.showLoading();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer success;
			try {
				// The Concursos.PARAM_* fields are static. Locking on the activity keeps one
				// request's parameters and its call together. If the fragment is detached,
				// getActivity() is null and this throws NullPointerException.
				synchronized (getActivity()) {
					jsonAdapter = new JsonAdapter<Concursos>(Concursos.class);

					Concursos.PARAM_PAGE.value = params[0];
					Concursos.PARAM_UF.value = currentUf = params[1];
					Concursos.PARAM_FILTRO.value = params[2];

					success = jsonAdapter.request(getActivity());
				}
			} catch (NullPointerException e) {
				// NullPointerException maps to STATUS_FALHA_REQUISICAO, which shows the generic failure
				// message.
				success = JsonAdapter.STATUS_FALHA_REQUISICAO;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Integer success) {
			super.onPostExecute(success);

			if (success == JsonAdapter.STATUS_SUCESSO) {
				while (jsonAdapter.hasNext()) {
					mConcursosAdapter.add(jsonAdapter.next());
				}
				mConcursosAdapter.notifyDataSetChanged();

				mProgressManager.hideAll();
				mFooterProgressManager.hideAll();

				// Não há mais itens para se carregar?
				if (Concursos.PARAM_COUNT.value.intValue() != jsonAdapter.getTotal()) {
					// A page whose total differs from the requested count ends paging.
					mPaginacao.setPageNext(false);
				}
			} else {
				// The flag stops scroll-driven paging until the user taps retry.
				isError = true;
				// The error appears where the loading indicator was shown.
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
