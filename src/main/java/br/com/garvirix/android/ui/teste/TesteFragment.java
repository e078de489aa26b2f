/*
 * Loads TesteMateria entries in a background AsyncTesteMaterias task, shows them in a
 * single-choice ListView, and starts QuestionarioActivity with the checked entry's id and
 * descricao. onCreateView inflates the layout and wires the retry button. onActivityCreated
 * configures the list, attaches a fresh adapter and starts a task. The task switches the loading,
 * error and list panels and, on success, fills the adapter that both click listeners read, so the
 * listeners rely on onActivityCreated having run.
 */
package br.com.garvirix.android.ui.teste;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.QuestionarioActivity;
import br.com.garvirix.android.ui.questionario.QuestionarioFragment;
import br.com.garvirix.api.TesteMateria;
import br.com.garvirix.api.request.JsonAdapter;

public class TesteFragment extends Fragment {

    private final String TAG = "TesteFrag";

    private AdapterTesteMaterias mAdapterListView;
    private ListView mListView;
    /**
     * Holds only the latest task. Each restart cancels a running one first, and AsyncTask skips
     * onPostExecute for a cancelled task, so a stale task cannot add items to the new adapter.
     */
    private AsyncTesteMaterias mAsyncTesteMaterias;

    /**
     * Retry undoes the three visibility changes of the error branch and clears the adapter so new
     * results are not appended after old ones.
     */
    private final View.OnClickListener mOnClickTentarNovamente = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getView().findViewById(R.id.viewCarregando).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.testeEscolhas).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.viewErroCarremento).setVisibility(View.GONE);

            mAdapterListView.clear();

            if (mAsyncTesteMaterias.getStatus() == AsyncTask.Status.RUNNING)
                mAsyncTesteMaterias.cancel(true);

            // A new instance is needed because an AsyncTask executes only once; calling execute
            // again on a used one throws IllegalStateException.
            mAsyncTesteMaterias = new AsyncTesteMaterias();
            mAsyncTesteMaterias.execute();
        }

    };

    /**
     * Start button: opens the questionnaire for the checked entry, or tells by toast why it
     * cannot.
     */
    private final View.OnClickListener mOnClickSelecionarMateria = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Returns ListView.INVALID_POSITION when nothing is checked in single choice
            // mode.
            int pos = mListView.getCheckedItemPosition();

            if (pos != ListView.INVALID_POSITION) {
                Intent intent = new Intent(getActivity(), QuestionarioActivity.class);
                TesteMateria testeMateria = (TesteMateria) mListView.getAdapter().getItem(pos);

                // The cast selects putExtra(String, long), so the receiver must read this extra as
                // a long.
                intent.putExtra(QuestionarioActivity.TESTE_ID_MATERIA, (long) testeMateria.id);
                intent.putExtra(QuestionarioActivity.TESTE_DESC_MATERIA, testeMateria.descricao);

                QuestionarioFragment.reset();

                startActivity(intent);
            } else if (mListView.getCount() == 0) {
                if (mAsyncTesteMaterias.getStatus() != AsyncTask.Status.RUNNING)
                    Toast.makeText(getActivity(), R.string.erroInterno, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.testeMateriaSelecionarMateria, Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires fragment_teste to have a LinearLayout root; any other root throws
        // ClassCastException.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_teste, container,
                false);

        view.findViewById(R.id.falhaCarregamentoBotao)
                .setOnClickListener(mOnClickTentarNovamente);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListView = (ListView) this.getView().findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Every call replaces the adapter with an empty one, which is why a load always follows
        // below.
        mAdapterListView = new AdapterTesteMaterias(getActivity(), R.layout.teste_materia_item);
        mListView.setAdapter(mAdapterListView);

        // Both branches end with a fresh task; the else branch cancels a task kept from an earlier
        // view if it is still running.
        if (mAsyncTesteMaterias == null) {
            mAsyncTesteMaterias = new AsyncTesteMaterias();
            mAsyncTesteMaterias.execute();
        } else {
            if (mAsyncTesteMaterias.getStatus() == AsyncTask.Status.RUNNING)
                mAsyncTesteMaterias.cancel(true);

            mAsyncTesteMaterias = new AsyncTesteMaterias();
            mAsyncTesteMaterias.execute();
        }

        getView().findViewById(R.id.teste_iniciar).setOnClickListener(mOnClickSelecionarMateria);
    }

    /**
     * Only the request in doInBackground runs off the main thread; its status and the items held
     * in mJsonAdapter reach onPostExecute, which updates the views.
     */
    private class AsyncTesteMaterias extends AsyncTask<Void, Void, Integer> {

        private JsonAdapter<TesteMateria> mJsonAdapter;

        @Override
        protected void onPreExecute() {
            getView().findViewById(R.id.viewCarregando).setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            mJsonAdapter = new JsonAdapter<TesteMateria>(TesteMateria.class);
            return mJsonAdapter.request(getActivity());
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Any exception, such as getView returning null once the view is gone, is printed and
            // leaves the panels as they were.
            try {
                if (status == JsonAdapter.STATUS_SUCESSO) {
                    // Drains every item the JsonAdapter yields into the list adapter.
                    while (mJsonAdapter.hasNext())
                        mAdapterListView.add(mJsonAdapter.next());

                    getView().findViewById(R.id.viewCarregando).setVisibility(View.GONE);
                    getView().findViewById(R.id.viewErroCarremento).setVisibility(View.GONE);
                } else {
                    // Any other code leaves the message text from the layout or a previous
                    // error unchanged.
                    switch (status) {
                        case JsonAdapter.STATUS_FALHA_SEM_ITEM:
                        case JsonAdapter.STATUS_FALHA_REQUISICAO:
                            ((TextView) getView().findViewById(R.id.falhaCarregamentoMensagem))
                                    .setText(R.string.falhaRequisicao);
                            break;
                        case JsonAdapter.STATUS_FALHA_INTERNET:
                            ((TextView) getView().findViewById(R.id.falhaCarregamentoMensagem))
                                    .setText(R.string.conexaoSem);
                            break;
                    }

                    // The retry listener reverses exactly these three changes.
                    getView().findViewById(R.id.viewErroCarremento).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.viewCarregando).setVisibility(View.GONE);
                    getView().findViewById(R.id.testeEscolhas).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes each entry's descricao into android.R.id.text1, so teste_materia_item must contain a
     * view with that id.
     */
    private class AdapterTesteMaterias extends ArrayAdapter<TesteMateria> {

        private final String TAG = "TesteArrayAdapter";

        private final int mResourceId;

        public AdapterTesteMaterias(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

            this.mResourceId = textViewResourceId;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(mResourceId, null);

            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(mAdapterListView.getItem(position).descricao);

            return convertView;
        }

        /**
         * Row ids are the entry's own id widened to long, not its position.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }
    }

}
