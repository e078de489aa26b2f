package br.com.garvirix.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.garvirix.android.R;

/**
 * Controla o progresso de uma view (carregamento/ProgressBar) através do include do layout
 * layout/carregamento.xml
 *
 */
public class ProgressManager {

    protected View mProgressBar;

    protected View mCarregamento;

    protected View mErrorButton;

    protected TextView mErrorText;

    protected View.OnClickListener mOnClickListener;

    protected Context mContext;

    /**
     * The view must contain the layout/carregamento.xml ids. All four are looked up once here, and
     * a missing one fails at the first use.
     */
    public ProgressManager(final Context context, View view) {
        mProgressBar = view.findViewById(R.id.viewCarrementoProgressBar);
        mCarregamento = view.findViewById(R.id.viewCarremento);
        mErrorButton = view.findViewById(R.id.viewErroCarregamentoButton);
        mErrorText = (TextView) view.findViewById(R.id.viewErroCarregamentoMensagem);
        mContext = context;

        // Delegates to the listener set later, so setOnClickListener works before or after
        // construction. With no listener set, a click does nothing.
        mErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Oculta todas as view filhas do progresso
     */
    public void hideAll() {
        mProgressBar.setVisibility(View.GONE);
        mCarregamento.setVisibility(View.GONE);
        mErrorButton.setVisibility(View.GONE);
        mErrorText.setVisibility(View.GONE);
    }


    /**
     * Mostra apenas o loading
     */
    public void showLoading() {
        // Calls hideAll first so loading and error views never show together.
        hideAll();

        mCarregamento.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Mostra o erro com a mensagem informada
     */
    public void showError(String message) {
        hideAll();

        // The container is visible in both states; only its children change.
        mCarregamento.setVisibility(View.VISIBLE);
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(message);
    }

    /**
     * Mostra o erro com mensagem pegando o texto pelo context
     */
    public void showError(int resource) {
        showError(mContext.getResources().getString(resource));
    }

    /**
     * Define o listener chamado ao clicar no botao de erro
     *
     * @param listener listener do clique
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

}
