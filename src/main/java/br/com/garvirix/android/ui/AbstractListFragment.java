package br.com.garvirix.android.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.view.ProgressManager;

/**
 * Classe que prove infraestrutura pros ListFragments com carregamento paginado e footer de carregamento.
 *
 */
public abstract class AbstractListFragment extends ListFragment {
	/** View de "Carregando itens" adicionada como footer da lista. */
	protected View mFooterLoadingView;
	/** Atribuido ao footer de carregamento. */
	protected ProgressManager mFooterProgressManager;
	/** ProgressManager atribuido sobre a view de loading e mensagens de erro ou falhas de request. */
	protected ProgressManager mProgressManager;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_section, null);
	}



	/**
	 * The footer is added before setAdapter(), because older ListView versions reject
	 * addFooterView after an adapter is set.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFooterLoadingView = getActivity().getLayoutInflater().inflate(R.layout.view_carregamento_e_erro, null);
		mFooterProgressManager = new ProgressManager(getActivity(), mFooterLoadingView);
		// This manager covers the whole fragment view, used for the first page.
		mProgressManager = new ProgressManager(getActivity(), getView());

		getListView().addFooterView(mFooterLoadingView);
		getListView().setAdapter(getAdapter());
	}



	/**
	 * Called from onViewCreated, so it must return a usable adapter at that point.
	 */
	public abstract ListAdapter getAdapter();

	public abstract void loadNewAsync();

	public abstract void loadNewPageAsync();

	public abstract void loadCurrentAsync();
}
