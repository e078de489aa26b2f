/*
 * Runs a ten-question quiz for the subject id supplied by QuestionarioActivity: questions are
 * fetched in the background through JsonAdapter, shown one at a time, answered with a radio group
 * and then scored. The question list, the answer array and the correction flag are static, so they
 * outlive a recreated fragment; a restored state only redraws from them instead of fetching again.
 * ListagemQuestionario tracks the current position and routes every navigation through
 * MudarPosicao, which redraws via MudarQuestao. An options dialog can fetch comments for the
 * current question or list its exam details.
 */
package br.com.garvirix.android.ui.questionario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garvirix.android.R;
import br.com.garvirix.android.adapter.DoubleLineArrayAdapter;
import br.com.garvirix.android.ui.QuestionarioActivity;
import br.com.garvirix.android.util.ArrayResourceUtil;
import br.com.garvirix.android.util.StringUtil;
import br.com.garvirix.api.TesteComentario;
import br.com.garvirix.api.TestesPorMateria;
import br.com.garvirix.api.request.JsonAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionarioFragment extends Fragment {

    private final String TAG = "QuestionarioFrag";

    /**
     * Filled by AsyncTesteQuestionario and read by index 0..9 everywhere else, so the rest of the
     * screen assumes at least ten entries are present once loading succeeds.
     */
    private static final ArrayList<TestesPorMateria> mListarQuestao = new ArrayList<>(10);

    /**
     * One slot per question: 0 means unanswered, otherwise the string resource id of the chosen
     * letter (R.string.testeA..testeE), written by mOnCheckedChangeListener.
     */
    private static int[] mResposta;
    /**
     * Once true, radio changes are no longer recorded and MudarQuestao colours the correct and
     * wrong choices on each redraw.
     */
    private static boolean mCorrigido;

    private Button mTesteAnterior, mTesteProximo;
    private RadioGroup mRadioGroup;

    private ListagemQuestionario mListagemQuestao;

    public QuestionarioFragment(){
    }

    /**
     * Clears only the correction flag; the static questions and answers are left as they are.
     */
    public static void reset(){
        mCorrigido = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionario, container, false);

        // The error panel itself is clickable and retries the load through
        // mRefreshOnClickListener.
        view.findViewById(R.id.viewErroCarremento).setOnClickListener(mRefreshOnClickListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The reload marker tells onActivityCreated that the static question list is already
        // filled, so a recreated fragment redraws instead of fetching again.
        outState.putBoolean(QuestionarioActivity.QUESTIONARIO_RELOAD, true);
        outState.putInt(QuestionarioActivity.QUESTIONARIO_QUESTAO_ATUAL, mListagemQuestao.mPosicao);
        outState.putBoolean(QuestionarioActivity.QUESTIONARIO_CORRIGIDO, mCorrigido);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be built here rather than in the constructor because ListagemQuestionario looks up
        // its tab views through getView().
        mListagemQuestao = new ListagemQuestionario();
        mRadioGroup = (RadioGroup) getView().findViewById(R.id.questaoAlternativas);

        // With no saved state the Bundle is null, containsKey throws and the position stays 0.
        try {
            if(savedInstanceState.containsKey(QuestionarioActivity.QUESTIONARIO_QUESTAO_ATUAL))
                mListagemQuestao.mPosicao = savedInstanceState.getInt(QuestionarioActivity.QUESTIONARIO_QUESTAO_ATUAL);
        } catch (Exception e){
            e.printStackTrace();
        }

        mTesteProximo = (Button) getView().findViewById(R.id.teste_proxima);
        mTesteAnterior = (Button) getView().findViewById(R.id.teste_anterior);

        // The thrown exception, or the NullPointerException from a null Bundle, sends a first
        // start into the catch, which clears the answers and starts a fresh fetch; a reload
        // instead redraws the saved position from the static list.
        try {
            if(!savedInstanceState.containsKey(QuestionarioActivity.QUESTIONARIO_RELOAD))
                throw new Exception();

            mListagemQuestao.MudarPosicao(mListagemQuestao.mPosicao);
        } catch (Exception e){
            e.printStackTrace();

            mResposta = new int[10];
            new AsyncTesteQuestionario().execute(((QuestionarioActivity)getActivity()).getMateriaId());
        }

        mTesteProximo.setOnClickListener(mOnClickProximoQuestao);
        mTesteAnterior.setOnClickListener(mOnClickQuestaoAnterior);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

        getView().findViewById(R.id.teste_corrigir).setOnClickListener(mOnClickCorrigir);
        getView().findViewById(R.id.falhaCarregamentoBotao).setOnClickListener(mOnClickRecarregar);
        getView().findViewById(R.id.teste_recarregar).setOnClickListener(mOnClickRecarregar);

        // Replays the correction after recreation; since mCorrigido is already true, the handler
        // skips the score dialog and only re-marks the screen.
        if(mCorrigido)
            mOnClickCorrigir.onClick(null);
    }

    /**
     * Reads the answer slot and button visibility from mListagemQuestao.mPosicao, not from the
     * parameter, so callers must set that field first, as MudarPosicao does.
     */
    private void MudarQuestao(int posicao){
        getView().findViewById(R.id.scroll).scrollTo(0, 0);

        TestesPorMateria testeQuestionario = mListarQuestao.get(posicao);

        ((TextView)getView().findViewById(R.id.questaoEnunciado)).setText(Html.fromHtml(testeQuestionario.enunciado));
        ((RadioButton)getView().findViewById(R.id.questaoAlternativaA)).setText("A) " + Html.fromHtml(testeQuestionario.a));
        ((RadioButton)getView().findViewById(R.id.questaoAlternativaB)).setText("B) " + Html.fromHtml(testeQuestionario.b));
        ((RadioButton)getView().findViewById(R.id.questaoAlternativaC)).setText("C) " + Html.fromHtml(testeQuestionario.c));
        ((RadioButton)getView().findViewById(R.id.questaoAlternativaD)).setText("D) " + Html.fromHtml(testeQuestionario.d));

        // Alternative E is hidden when the question has no fifth option; INVISIBLE keeps its space
        // in the layout.
        if(testeQuestionario.e != null && testeQuestionario.e.length() > 0){
            getView().findViewById(R.id.questaoAlternativaE).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.questaoAlternativaE)).setText("E) " + Html.fromHtml(testeQuestionario.e));
        } else
            getView().findViewById(R.id.questaoAlternativaE).setVisibility(View.INVISIBLE);

        // Maps the stored string resource id back to its radio id; an unanswered slot (0) yields
        // -1 and nothing is checked.
        int resRadioUsuario = getResourceRadio(mResposta[mListagemQuestao.mPosicao]);

        if(resRadioUsuario > 0)
            mRadioGroup.check(resRadioUsuario);

        MudarControleExibicao(mListagemQuestao.mPosicao);

        // After correction the correct letter, taken from the first character of resposta, is
        // coloured green; a different user choice is coloured red. Example: resposta "C" and
        // stored testeB gives C green and B red.
        if(mCorrigido){
            ResetRadioColor();

            int resRadioSistema = getResourceRadio(testeQuestionario.resposta.charAt(0));

            if(resRadioSistema > 0)
                ((RadioButton)getView().findViewById(resRadioSistema)).setTextColor(Color.rgb(4, 129, 3));

            if(resRadioUsuario > 0 && resRadioSistema != resRadioUsuario)
                ((RadioButton)getView().findViewById(resRadioUsuario)).setTextColor(Color.RED);
        }
    }

    // Accepts either the answer letter or the string resource id of the letter
    private int getResourceRadio(int resposta){
        int resRadio = -1;

        // Both kinds of key share one switch: 'A' is the char value 65 passed from
        // resposta.charAt(0), while R.string.testeA comes from mResposta. Anything else, including
        // 0, returns -1.
        switch (resposta){
            case 'A':
            case R.string.testeA:
                resRadio = R.id.questaoAlternativaA;
                break;
            case 'B':
            case R.string.testeB:
                resRadio = R.id.questaoAlternativaB;
                break;
            case 'C':
            case R.string.testeC:
                resRadio = R.id.questaoAlternativaC;
                break;
            case 'D':
            case R.string.testeD:
                resRadio = R.id.questaoAlternativaD;
                break;
            case 'E':
            case R.string.testeE:
                resRadio = R.id.questaoAlternativaE;
                break;
        }

        return resRadio;
    }

    /**
     * Used to lock the alternatives after correction and unlock them on reload; either way the
     * colours go back to black.
     */
    private void ToggleRadio(boolean enabled){
        for (int aResourceIdRadio : ArrayResourceUtil.resourceIdRadio)
            getView().findViewById(aResourceIdRadio).setEnabled(enabled);

        ResetRadioColor();
    }

    private void ResetRadioColor() {
        for(int id : ArrayResourceUtil.resourceIdRadio)
            ((RadioButton) getView().findViewById(id)).setTextColor(Color.BLACK);
    }

    /**
     * Position 0 hides the previous button and position 9 hides the next button, matching the
     * fixed ten-question range.
     */
    private void MudarControleExibicao(int posicao){
        switch (posicao){
            case 0:
                mTesteAnterior.setVisibility(View.GONE);
                mTesteProximo.setVisibility(View.VISIBLE);
                break;
            case 9:
                mTesteAnterior.setVisibility(View.VISIBLE);
                mTesteProximo.setVisibility(View.GONE);
                break;
            default:
                mTesteAnterior.setVisibility(View.VISIBLE);
                mTesteProximo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the current question index and the ten clickable tab views that jump directly to a
     * question and show which one is selected.
     */
    private class ListagemQuestionario {

        private final View[] mViews = new View[10];

        private final int mDrawableSelecionada = R.drawable.ic_questionario_lista_selecionada;
        private final int mDrawableNaoSelecionada = R.drawable.ic_questionario_lista;

        /**
         * Starts at 0 and is overwritten from the saved Bundle before the first MudarPosicao call.
         */
        public int mPosicao;

        public ListagemQuestionario(){
            mPosicao = 0;

            mViews[0] = getView().findViewById(R.id.questaoLista1);
            mViews[1] = getView().findViewById(R.id.questaoLista2);
            mViews[2] = getView().findViewById(R.id.questaoLista3);
            mViews[3] = getView().findViewById(R.id.questaoLista4);
            mViews[4] = getView().findViewById(R.id.questaoLista5);
            mViews[5] = getView().findViewById(R.id.questaoLista6);
            mViews[6] = getView().findViewById(R.id.questaoLista7);
            mViews[7] = getView().findViewById(R.id.questaoLista8);
            mViews[8] = getView().findViewById(R.id.questaoLista9);
            mViews[9] = getView().findViewById(R.id.questaoLista10);

            // Every tab shares the same kind of listener, which maps the clicked view id to its
            // index 0..9.
            for(View tv : mViews) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.questaoLista1:
                                mListagemQuestao.MudarPosicao(0);
                                break;
                            case R.id.questaoLista2:
                                mListagemQuestao.MudarPosicao(1);
                                break;
                            case R.id.questaoLista3:
                                mListagemQuestao.MudarPosicao(2);
                                break;
                            case R.id.questaoLista4:
                                mListagemQuestao.MudarPosicao(3);
                                break;
                            case R.id.questaoLista5:
                                mListagemQuestao.MudarPosicao(4);
                                break;
                            case R.id.questaoLista6:
                                mListagemQuestao.MudarPosicao(5);
                                break;
                            case R.id.questaoLista7:
                                mListagemQuestao.MudarPosicao(6);
                                break;
                            case R.id.questaoLista8:
                                mListagemQuestao.MudarPosicao(7);
                                break;
                            case R.id.questaoLista9:
                                mListagemQuestao.MudarPosicao(8);
                                break;
                            case R.id.questaoLista10:
                                mListagemQuestao.MudarPosicao(9);
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Redraws the question at posicao and moves the selected background from the old tab to
         * the new one.
         */
        public void MudarPosicao(int posicao){
            // clearCheck fires the checked-change listener with -1, which matches no case there,
            // so the stored answer survives; MudarQuestao then re-checks the saved choice.
            mRadioGroup.clearCheck();

            if(mPosicao != -1)
                mViews[mPosicao].setBackgroundResource(mDrawableNaoSelecionada);

            mViews[posicao].setBackgroundResource(mDrawableSelecionada);

            // Set before MudarQuestao because that method reads mPosicao rather than its argument.
            mPosicao = posicao;

            MudarQuestao(posicao);
        }
    }

    /**
     * Loads the quiz questions for a subject id and either shows question 0 or the error panel,
     * depending on the JsonAdapter status.
     */
    private class AsyncTesteQuestionario extends AsyncTask<Integer, Void, Integer> {

        private JsonAdapter<TestesPorMateria> mJsonAdapter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the calling UI thread inside execute, so the loading view
            // appears before the request starts.
            getView().findViewById(R.id.viewCarregando).setVisibility(View.VISIBLE);

            mListarQuestao.clear();
        }

        @Override
        protected Integer doInBackground(Integer... id){
            mJsonAdapter = new JsonAdapter<>(TestesPorMateria.class);
            // Query parameters are set as static values on TestesPorMateria before the request;
            // PARAM_TEXTO is fixed at 0.
            TestesPorMateria.PARAM_ID_MATERIA.value = id[0];
            TestesPorMateria.PARAM_TEXTO.value = 0;
            return mJsonAdapter.request(getActivity());
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);

            try {
                if (result == JsonAdapter.STATUS_SUCESSO) {
                    // The list is refilled only when the response reports items; otherwise the
                    // list emptied in onPreExecute stays empty.
                    if (mJsonAdapter.getTotal() > 0) {
                        mListarQuestao.clear();

                        while (mJsonAdapter.hasNext())
                            mListarQuestao.add(mJsonAdapter.next());
                    }

                    getView().findViewById(R.id.viewCarregando).setVisibility(View.GONE);

                    // Shows the first question and highlights its tab; this indexes the list at 0,
                    // so an empty list throws into the catch below.
                    mListagemQuestao.MudarPosicao(0);

                    ((QuestionarioActivity) getActivity()).showDetalhe();
                } else {
                    // An empty result and a failed request share the same message; only a missing
                    // connection gets its own text.
                    switch (result) {
                        case JsonAdapter.STATUS_FALHA_INTERNET:
                            ((TextView) getView().findViewById(R.id.falhaCarregamentoMensagem)).setText(R.string.conexaoSem);
                            break;
                        case JsonAdapter.STATUS_FALHA_REQUISICAO:
                        case JsonAdapter.STATUS_FALHA_SEM_ITEM:
                            ((TextView) getView().findViewById(R.id.falhaCarregamentoMensagem)).setText(R.string.falhaRequisicao);
                    }

                    getView().findViewById(R.id.viewCarregando).setVisibility(View.GONE);
                    getView().findViewById(R.id.viewErroCarremento).setVisibility(View.VISIBLE);

                    ((QuestionarioActivity)getActivity()).hideDetalhe();
                }
            } catch (Exception e){
                // Any exception here, such as a null view after the fragment left the screen,
                // closes the activity if it is still attached.
                e.printStackTrace();
                if(getActivity() != null)
                    getActivity().finish();
            }
        }
    }

    /**
     * Advances one question, stopping at the last index 9.
     */
    private final View.OnClickListener mOnClickProximoQuestao = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mListagemQuestao.mPosicao < 9)
                mListagemQuestao.MudarPosicao(mListagemQuestao.mPosicao + 1);
        }
    };

    /**
     * Goes back one question, stopping at index 0.
     */
    private final View.OnClickListener mOnClickQuestaoAnterior = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mListagemQuestao.mPosicao > 0)
                mListagemQuestao.MudarPosicao(mListagemQuestao.mPosicao - 1);
        }
    };

    /**
     * Scores all ten answers, marks each tab with a right or wrong icon, locks the radios and, on
     * the first correction only, shows a dialog with the percentage.
     */
    private final View.OnClickListener mOnClickCorrigir = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tells a first correction apart from a replay; a replay, as from onActivityCreated
            // with a null view, still re-marks the screen but skips the dialog.
            boolean corrigido = false;

            if(mCorrigido)
                corrigido = true;
            else
                mCorrigido = true;

            int acertos = 0;

            getView().findViewById(R.id.teste_corrigir).setVisibility(View.GONE);

            for (int i = 0; i < 10; i++) {
                ImageView im = (ImageView) getView().findViewById(ArrayResourceUtil.resourceIdResposta[i]);

                // A slot counts as correct when it is set and the question's resposta equals the
                // text of the chosen letter's string resource.
                if (mResposta[i] !=0 && mListarQuestao.get(i).resposta.equals(getResources().getString(mResposta[i]))) {
                    acertos++;

                    im.setImageResource(R.drawable.ic_questao_correto);
                } else
                    im.setImageResource(R.drawable.ic_questao_incorreto);

                im.setVisibility(View.VISIBLE);
            }

            getView().findViewById(R.id.teste_recarregar).setVisibility(View.VISIBLE);

            // Resets all colours to black before the redraw below applies green and red.
            ToggleRadio(false);

            // Redraws the current question so the correction colours appear on it at once.
            mListagemQuestao.MudarPosicao(mListagemQuestao.mPosicao);

            if(!corrigido) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // Icons are grouped by hits: 0 to 3 share one face and 4 to 5 share another; 6 to
                // 10 each have their own.
                switch (acertos) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        builder.setIcon(R.drawable.ic_testes_face_0);
                        break;
                    case 4:
                    case 5:
                        builder.setIcon(R.drawable.ic_testes_face_4);
                        break;
                    case 6:
                        builder.setIcon(R.drawable.ic_testes_face_6);
                        break;
                    case 7:
                        builder.setIcon(R.drawable.ic_testes_face_7);
                        break;
                    case 8:
                        builder.setIcon(R.drawable.ic_testes_face_8);
                        break;
                    case 9:
                        builder.setIcon(R.drawable.ic_testes_face_9);
                        break;
                    case 10:
                        builder.setIcon(R.drawable.ic_testes_face_10);
                        break;
                }

                builder.setTitle(R.string.testeAproveitamento);
                // Each question is worth 10 percent, so 7 hits shows "70 %".
                builder.setMessage((acertos * 10) + " %");
                builder.setNeutralButton(R.string.fechar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        }
    };

    /**
     * Starts a fresh quiz: fetches new questions, discards every answer and undoes all correction
     * marks.
     */
    private final View.OnClickListener mOnClickRecarregar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The fetch is started first so the loading view shows while the rest of the screen is
            // reset.
            new AsyncTesteQuestionario().execute(((QuestionarioActivity) getActivity()).getMateriaId());

            // Cleared while the old answer array is still in place; the -1 callback writes
            // nothing, and the array is replaced right after.
            mRadioGroup.clearCheck();
            mResposta = new int[10];

            mCorrigido = false;

            getView().findViewById(R.id.viewErroCarremento).setVisibility(View.GONE);

            getView().findViewById(R.id.teste_corrigir).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.teste_recarregar).setVisibility(View.GONE);

            // Hides the right/wrong icons placed on each tab by the correction.
            for(int i : ArrayResourceUtil.resourceIdResposta)
                getView().findViewById(i).setVisibility(View.GONE);

            ToggleRadio(true);
        }
    };

    /**
     * Fetches the comments of one question by its id and shows them in a list dialog, or a toast
     * naming the failure.
     */
    private class AsyncTesteComentario extends AsyncTask<Integer, Void, Integer> {

        private JsonAdapter<TesteComentario> mJsonAdapter;

        @Override
        protected Integer doInBackground(Integer... id){
            mJsonAdapter = new JsonAdapter<>(TesteComentario.class);

            // The question id is passed as a static parameter on TesteComentario before the
            // request.
            TesteComentario.PARAM_ID_TESTE.value = id[0];

            return mJsonAdapter.request(getActivity());
        }

        @Override
        protected void onPostExecute(Integer result){
            try{
                if(result == JsonAdapter.STATUS_SUCESSO) {
                    // The total only sizes the list's initial capacity; items are read until the
                    // adapter has no more.
                    ArrayList<TesteComentario> listaComentarios = new ArrayList<>(mJsonAdapter.getTotal());
                    while (mJsonAdapter.hasNext())
                        listaComentarios.add(mJsonAdapter.next());

                    ListView list = new ListView(getActivity());
                    list.setCacheColorHint(Color.TRANSPARENT);
                    list.setBackgroundColor(Color.WHITE);
                    list.setAdapter(new TesteComentarioAdapter<>(getActivity(), listaComentarios));

                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog));
                    builder.setNegativeButton(R.string.fechar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.setView(list);
                    builder.show();
                } else
                    switch (result) {
                        // Unlike the question loader, an empty result here gets its own message.
                        case JsonAdapter.STATUS_FALHA_INTERNET:
                            Toast.makeText(getActivity(), R.string.conexaoSem, Toast.LENGTH_LONG).show();
                            break;
                        case JsonAdapter.STATUS_FALHA_REQUISICAO:
                            Toast.makeText(getActivity(), R.string.falhaRequisicao, Toast.LENGTH_LONG).show();
                            break;
                        case JsonAdapter.STATUS_FALHA_SEM_ITEM:
                            Toast.makeText(getActivity(), R.string.testeNenhumComentario, Toast.LENGTH_LONG).show();
                    }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an options list; the index of the tapped entry in R.array.questionarioMenu selects the
     * action, so that array's order must match the cases below.
     */
    public void openOpcoes(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog));
        builder.setTitle(R.string.opcoes);

        builder.setItems(R.array.questionarioMenu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Comments are requested for the question on screen, using its id.
                        new AsyncTesteComentario().execute(mListarQuestao.get(mListagemQuestao.mPosicao).id);
                        break;
                    case 1:
                        // Builds a details dialog from the current question and its exam data,
                        // shown as label/value rows.
                        MyDoubleLine doubleLine = new MyDoubleLine(mListarQuestao.get(mListagemQuestao.mPosicao));

                        AlertDialog.Builder builderDetalhes = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog));
                        builderDetalhes.setTitle(R.string.detalhes);
                        builderDetalhes.setAdapter(new DoubleLineArrayAdapter(getActivity(), R.layout.teste_questionario_detalhe, doubleLine.getList()), null);
                        builderDetalhes.show();
                        break;
                    default:
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * Turns each comment into a fresh TextView whose text is the comment content run through
     * StringUtil.StringFormat and shown as HTML.
     */
    public class TesteComentarioAdapter<T> extends ArrayAdapter<T> {

        public TesteComentarioAdapter(Context context, List<T> objects) {
            // Layout resource 0 is passed because getView builds its own views and never inflates
            // one.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(getContext());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            // getItem is cast to TesteComentario, so this adapter only works with lists of that
            // type.
            view.setText(Html.fromHtml(StringUtil.StringFormat(((TesteComentario)getItem(position)).conteudo)));
            // setPadding takes pixels, so the spacing does not scale with screen density.
            view.setPadding(5, 10, 5, 10);
            view.setTextColor(getResources().getColor(R.color.background_material_dark));

            return view;
        }
    }

    /**
     * Copies the question id, answer and exam fields at construction so getList can build the
     * detail rows without the question.
     */
    private class MyDoubleLine {

        private final int mIdTeste, mIdProva;

        private final String mDescricaoProva;
        private final String mAnoProva;
        private final String mOrgaoProva;
        private final String mInstituicaoProva;
        private final String mNivelProva;
        private final String mResposta;

        public MyDoubleLine(TestesPorMateria testeQuestionario) {
            mIdTeste = testeQuestionario.id;
            mIdProva = testeQuestionario.prova.id;

            mDescricaoProva = testeQuestionario.prova.cargo;
            mAnoProva = testeQuestionario.prova.ano;
            mOrgaoProva = testeQuestionario.prova.orgao;
            mInstituicaoProva = testeQuestionario.prova.instituicao;
            mNivelProva = testeQuestionario.prova.nivel;
            mResposta = testeQuestionario.resposta;
        }

        /**
         * Returns seven rows in a fixed order; only the first, the question code, also carries the
         * answer.
         */
        public ArrayList<DoubleLineArrayAdapter.DoubleLineInterface> getList(){
            ArrayList<DoubleLineArrayAdapter.DoubleLineInterface> list = new ArrayList<>();
            list.add(new MyDoubleLineItem(R.string.testeInformacaoCodigoTeste, String.valueOf(mIdTeste), mResposta));
            list.add(new MyDoubleLineItem(R.string.testeInformacaoCodigoProva, String.valueOf(mIdProva)));
            list.add(new MyDoubleLineItem(R.string.testeInformacaoCargo, mDescricaoProva));
            list.add(new MyDoubleLineItem(R.string.testeInformacaoAno, mAnoProva));
            list.add(new MyDoubleLineItem(R.string.testeInformacaoOrgao, mOrgaoProva));
            list.add(new MyDoubleLineItem(R.string.testeInformacaoInstituicao, mInstituicaoProva));
            list.add(new MyDoubleLineItem(R.string.testeInformacaoNivel, mNivelProva));

            return list;
        }
    }

    /**
     * One detail row: a label resolved from a string resource, a value and an optional answer that
     * is null unless given.
     */
    private class MyDoubleLineItem implements DoubleLineArrayAdapter.DoubleLineInterface {

        private final String mText1;
        private final String mText2;
        private final String mResposta;

        public MyDoubleLineItem(int text1, String text2){
            // The label is resolved at construction through getResources, which needs the fragment
            // to be attached.
            mText1 = getResources().getString(text1);
            mText2 = text2;
            mResposta = null;
        }

        public MyDoubleLineItem(int text1, String text2, String resposta) {
            mText1 = getResources().getString(text1);
            mText2 = text2;

            mResposta = resposta;
        }

        @Override
        public String getText1() {
            return mText1;
        }

        @Override
        public String getText2() {
            return mText2;
        }

        @Override
        public String getResposta() {
            return mResposta;
        }
    }

    /**
     * Retry from the error panel: hides it, shows the loading view and fetches again, leaving the
     * stored answers and correction flag unchanged.
     */
    private final View.OnClickListener mRefreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getView().findViewById(R.id.viewErroCarremento).setVisibility(View.GONE);
            getView().findViewById(R.id.viewCarregando).setVisibility(View.VISIBLE);
            new AsyncTesteQuestionario().execute(((QuestionarioActivity) getActivity()).getMateriaId());
        }
    };

    /**
     * Stores the chosen letter's string resource id in the current question's answer slot.
     */
    private final RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // After correction, clicks and redraws no longer change the stored answers; the -1
            // from clearCheck matches no case either.
            if(!mCorrigido)
                switch (checkedId){
                    case R.id.questaoAlternativaA:
                        mResposta[mListagemQuestao.mPosicao] = R.string.testeA;
                        break;
                    case R.id.questaoAlternativaB:
                        mResposta[mListagemQuestao.mPosicao] = R.string.testeB;
                        break;
                    case R.id.questaoAlternativaC:
                        mResposta[mListagemQuestao.mPosicao] = R.string.testeC;
                        break;
                    case R.id.questaoAlternativaD:
                        mResposta[mListagemQuestao.mPosicao] = R.string.testeD;
                        break;
                    case R.id.questaoAlternativaE:
                        mResposta[mListagemQuestao.mPosicao] = R.string.testeE;
                        break;
                }
        }
    };
}
