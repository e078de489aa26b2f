/*
 * Drives the quiz screens through Robolectric against StubApiServer. The tests cover the home
 * page's subject picker, and the ten-question quiz with its navigation, correction marks, colours
 * and score dialog. They also cover recreation without a new request, the options menu for
 * comments and details, and the question-text window. Each test first resets TestSupport and the
 * fragment's static state, then builds QuestionarioActivity through questionario(). It then reads
 * the loaded questions by reflection, so assertions follow whatever answers the server returned
 * instead of fixed letters.
 */
package br.com.garvirix.android.ui.questionario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.garvirix.android.R;
import br.com.garvirix.android.test.TestSupport;
import br.com.garvirix.android.ui.HomeActivity;
import br.com.garvirix.android.ui.QuestionarioActivity;
import br.com.garvirix.android.ui.QuestionarioTextoActivity;
import br.com.garvirix.api.TestesPorMateria;
import br.com.garvirix.stub.StubApiServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionarioTest {

    /**
     * View ids of the five alternatives in letter order, so the index letra - 'A' maps A to 0 and
     * E to 4.
     */
    private static final int[] ALTERNATIVAS = {R.id.questaoAlternativaA, R.id.questaoAlternativaB,
            R.id.questaoAlternativaC, R.id.questaoAlternativaD, R.id.questaoAlternativaE};

    /**
     * Ids of the ten question tabs, indexed by question position 0 to 9; the tests use TABS[i] to
     * jump to question i.
     */
    private static final int[] TABS = {R.id.questaoLista1, R.id.questaoLista2, R.id.questaoLista3, R.id.questaoLista4,
            R.id.questaoLista5, R.id.questaoLista6, R.id.questaoLista7, R.id.questaoLista8, R.id.questaoLista9,
            R.id.questaoLista10};

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The fragment keeps its questions in a static field (read by questoes() with get(null)),
        // so it is cleared here; otherwise a test could see the previous test's quiz.
        QuestionarioFragment.reset();
    }

    /**
     * Builds and sets up the quiz for one subject id, passed as TESTE_ID_MATERIA, then idles so
     * the question load is done before the caller reads views or questoes().
     */
    static ActivityController<QuestionarioActivity> questionario(long materia) throws Exception {
        ActivityController<QuestionarioActivity> controller = Robolectric.buildActivity(QuestionarioActivity.class,
                new Intent().putExtra(QuestionarioActivity.TESTE_ID_MATERIA, materia)).setup();
        TestSupport.idle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    static List<TestesPorMateria> questoes() throws Exception {
        // mListarQuestao is private and static, hence setAccessible and get(null) with no
        // instance.
        Field field = QuestionarioFragment.class.getDeclaredField("mListarQuestao");
        field.setAccessible(true);
        return (List<TestesPorMateria>) field.get(null);
    }

    static RadioButton alternativa(QuestionarioActivity activity, char letra) {
        // Maps a letter to its RadioButton: 'C' - 'A' = 2 picks questaoAlternativaC; a letter
        // outside A to E throws ArrayIndexOutOfBoundsException.
        return (RadioButton) activity.findViewById(ALTERNATIVAS[letra - 'A']);
    }

    static char errada(TestesPorMateria questao) {
        // A letter that is surely not the answer: B when resposta starts with A, otherwise A; only
        // the first character of resposta is read.
        return questao.resposta.charAt(0) == 'A' ? 'B' : 'A';
    }

    static void corrigir(QuestionarioActivity activity) throws Exception {
        // Idles after the click so the marks, colours and score dialog exist before the caller
        // asserts on them.
        activity.findViewById(R.id.teste_corrigir).performClick();
        TestSupport.idle();
    }

    static int icone(View marca) {
        // Resource id the ImageView's drawable was created from, via Robolectric's shadow; the
        // cast fails if the view is not an ImageView.
        return shadowOf(((ImageView) marca).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void testesPageStartsTheCheckedMateriaAndRetriesAFailedLoad() throws Exception {
        // With the server stopped, the subject load fails, so the error view must show and the
        // choices stay hidden.
        StubApiServer.stopRunning();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(7);
        TestSupport.idle();
        View erro = home.findViewById(R.id.viewErroCarremento);
        assertEquals(View.VISIBLE, erro.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.testeEscolhas).getVisibility());

        // The server is restarted before the retry click so that the reload succeeds and the error
        // view goes away.
        StubApiServer.ensureStarted();
        home.findViewById(R.id.falhaCarregamentoBotao).performClick();
        TestSupport.idle();
        assertEquals(View.GONE, erro.getVisibility());
        ListView materias = (ListView) home.findViewById(R.id.testeEscolhas).findViewById(android.R.id.list);
        // The stub data yields two subjects.
        assertEquals(2, materias.getAdapter().getCount());

        // Starting with no subject checked only shows the select-subject toast.
        home.findViewById(R.id.teste_iniciar).performClick();
        assertEquals(home.getString(R.string.testeMateriaSelecionarMateria), ShadowToast.getTextOfLatestToast());
        // Checking row 1 selects the second subject, which the intent carries as id 2 with the
        // name Matemática.
        shadowOf(materias).performItemClick(1);
        home.findViewById(R.id.teste_iniciar).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionarioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra(QuestionarioActivity.TESTE_ID_MATERIA, -1));
        assertEquals("Matemática", intent.getStringExtra(QuestionarioActivity.TESTE_DESC_MATERIA));
    }

    @Test
    public void questionarioKeepsAnswersThenCorrectsMarksColoursAndScores() throws Exception {
        // Subject 2 gives ten questions; the first question is shown, and its previous button is
        // gone.
        QuestionarioActivity activity = questionario(2).get();
        List<TestesPorMateria> questoes = questoes();
        assertEquals(10, questoes.size());
        TextView enunciado = (TextView) activity.findViewById(R.id.questaoEnunciado);
        assertEquals(questoes.get(0).enunciado, enunciado.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.teste_anterior).getVisibility());

        // Question 1 is answered right, question 2 wrong, and 3 to 10 stay blank, so the score is
        // 1 of 10.
        alternativa(activity, questoes.get(0).resposta.charAt(0)).performClick();
        activity.findViewById(R.id.teste_proxima).performClick();
        assertEquals(questoes.get(1).enunciado, enunciado.getText().toString());
        alternativa(activity, errada(questoes.get(1))).performClick();
        // Going back shows question 1 with its answer still checked, so selections survive
        // navigation.
        activity.findViewById(R.id.teste_anterior).performClick();
        assertTrue(alternativa(activity, questoes.get(0).resposta.charAt(0)).isChecked());
        // On the last tab the next button is gone; tab 2 is opened again so that its colours can
        // be checked after correcting.
        activity.findViewById(R.id.questaoLista10).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.teste_proxima).getVisibility());
        activity.findViewById(R.id.questaoLista2).performClick();

        corrigir(activity);
        // Question 1 is marked correct and question 2 incorrect; unanswered question 10 is also
        // marked incorrect.
        assertEquals(R.drawable.ic_questao_correto, icone(activity.findViewById(R.id.questionarioQuestaoRespondida00)));
        assertEquals(R.drawable.ic_questao_incorreto, icone(activity.findViewById(R.id.questionarioQuestaoRespondida01)));
        assertEquals(R.drawable.ic_questao_incorreto, icone(activity.findViewById(R.id.questionarioQuestaoRespondida09)));
        // On the shown question 2, the chosen wrong letter turns red, the right letter rgb(4, 129,
        // 3), and every alternative is disabled.
        assertEquals(Color.RED, alternativa(activity, errada(questoes.get(1))).getCurrentTextColor());
        assertEquals(Color.rgb(4, 129, 3), alternativa(activity, questoes.get(1).resposta.charAt(0)).getCurrentTextColor());
        for (int id : ALTERNATIVAS) assertFalse(activity.findViewById(id).isEnabled());
        // Question 1, answered right, shows only its answer in rgb(4, 129, 3) and the other
        // letters A to D in black; E is not checked.
        activity.findViewById(R.id.questaoLista1).performClick();
        for (char letra = 'A'; letra <= 'D'; letra++) {
            int esperado = letra == questoes.get(0).resposta.charAt(0) ? Color.rgb(4, 129, 3) : Color.BLACK;
            assertEquals(esperado, alternativa(activity, letra).getCurrentTextColor());
        }

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One right of ten gives 10 % and face 0.
        assertEquals("10 %", shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.ic_testes_face_0, icone(dialog.findViewById(android.R.id.icon)));
    }

    @Test
    public void allRightScoresTheTopFaceAndRecarregarStartsAFreshQuiz() throws Exception {
        QuestionarioActivity activity = questionario(2).get();
        List<TestesPorMateria> questoes = questoes();
        // Answers all ten right, clicking next after each answer.
        for (int i = 0; i < 10; i++) {
            alternativa(activity, questoes.get(i).resposta.charAt(0)).performClick();
            activity.findViewById(R.id.teste_proxima).performClick();
        }
        corrigir(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ten of ten gives 100 % and face 10.
        assertEquals("100 %", shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.ic_testes_face_10, icone(dialog.findViewById(android.R.id.icon)));

        // Recarregar starts a fresh quiz: marks hidden, the correct button back, and every
        // alternative enabled, unchecked and black.
        activity.findViewById(R.id.teste_recarregar).performClick();
        TestSupport.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.questionarioQuestaoRespondida00).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teste_corrigir).getVisibility());
        for (int id : ALTERNATIVAS) {
            assertTrue(activity.findViewById(id).isEnabled());
            assertFalse(((RadioButton) activity.findViewById(id)).isChecked());
            assertEquals(Color.BLACK, ((RadioButton) activity.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void recreationKeepsQuestionsAnswersPositionAndCorrectionWithoutRequest() throws Exception {
        // Subject 1: question 4 is opened through its tab, answered wrong and corrected, and the
        // count of shown dialogs is kept for the end.
        ActivityController<QuestionarioActivity> controller = questionario(1);
        List<TestesPorMateria> questoes = questoes();
        char escolhida = errada(questoes.get(3));
        controller.get().findViewById(R.id.questaoLista4).performClick();
        alternativa(controller.get(), escolhida).performClick();
        corrigir(controller.get());
        int dialogos = ShadowAlertDialog.getShownDialogs().size();

        // The server is down during recreation, so anything restored cannot have come from a new
        // request; finally restarts it even if recreate throws.
        StubApiServer.stopRunning();
        try {
            controller.recreate();
            TestSupport.idle();
        } finally {
            StubApiServer.ensureStarted();
        }
        QuestionarioActivity activity = controller.get();
        // After recreation, question 4 is still on screen, its wrong choice checked and red, its
        // mark visible, and no further score dialog was shown.
        assertEquals(Html.fromHtml(questoes.get(3).enunciado).toString(), ((TextView) activity.findViewById(R.id.questaoEnunciado)).getText().toString());
        assertTrue(alternativa(activity, escolhida).isChecked());
        assertEquals(Color.RED, alternativa(activity, escolhida).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.questionarioQuestaoRespondida03).getVisibility());
        assertEquals(dialogos, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void optionsShowCommentsOrTheirLackAndDetailsRevealTheAnswer() throws Exception {
        QuestionarioActivity activity = questionario(2).get();
        List<TestesPorMateria> questoes = questoes();
        // Finds the position of a question with id 13 or 14, the ones expected to have comments,
        // and of one without; the last match of each kind wins. If none is found, the -1 makes
        // TABS throw.
        int comComentario = -1, semComentario = -1;
        for (int i = 0; i < 10; i++) {
            if (questoes.get(i).id == 13 || questoes.get(i).id == 14) comComentario = i;
            else semComentario = i;
        }
        activity.findViewById(TABS[comComentario]).performClick();
        // Menu item 0 opens the comments, which arrive asynchronously, hence the idle before the
        // list is read.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionbarMenuQuestionario));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.idle();
        ListView comentarios = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        String comentario = ((TextView) comentarios.getAdapter().getView(0, null, comentarios)).getText().toString();
        assertTrue(comentario, comentario.startsWith("Comentário "));
        // The first comment starts with Comentário and ends by naming the correct letter.
        assertTrue(comentario.endsWith("letra " + questoes.get(comComentario).resposta + "."));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionbarMenuQuestionario));
        // Item 1 opens the details list, whose row 0 shows the question id in text2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ListView detalhes = ShadowAlertDialog.getLatestAlertDialog().getListView();
        View primeira = detalhes.getAdapter().getView(0, null, detalhes);
        assertEquals(String.valueOf(questoes.get(comComentario).id),
                ((TextView) primeira.findViewById(android.R.id.text2)).getText().toString());
        // Six clicks on that row reveal the answer in a toast.
        for (int i = 0; i < 6; i++) primeira.performClick();
        assertEquals("A Resposta é: " + questoes.get(comComentario).resposta, ShadowToast.getTextOfLatestToast());

        // For a question without comments, the same menu item only shows the no-comment toast.
        activity.findViewById(TABS[semComentario]).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionbarMenuQuestionario));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.idle();
        assertEquals(activity.getString(R.string.testeNenhumComentario), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionTextWindowShowsHtmlZoomsAndClosesOnButtonOrOutsideTouch() throws Exception {
        // The text extra is HTML-escaped; the next assertion shows the window unescapes it before
        // loading it into the WebView.
        Intent intent = new Intent().putExtra(QuestionarioActivity.QUESTIONARIO_TEXTO, "&lt;p&gt;Leia o &lt;b&gt;texto&lt;/b&gt;&lt;/p&gt;");
        QuestionarioTextoActivity texto = Robolectric.buildActivity(QuestionarioTextoActivity.class, intent).setup().get();
        WebView web = (WebView) texto.findViewById(R.id.questaoTexto);
        assertEquals("<p>Leia o <b>texto</b></p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The root is given an explicit positive width; the zoom buttons are only clicked, not
        // asserted, and the close button finishes the activity.
        assertTrue(texto.findViewById(R.id.questaoTextoRoot).getLayoutParams().width > 0);
        texto.findViewById(R.id.questaoZoomIn).performClick();
        texto.findViewById(R.id.questaoZoomOut).performClick();
        texto.findViewById(R.id.questaoFecharTexto).performClick();
        assertTrue(texto.isFinishing());

        QuestionarioTextoActivity fora = Robolectric.buildActivity(QuestionarioTextoActivity.class, intent).setup().get();
        // A touch at (5, 5), inside the window, keeps it open; one at (-5, -5), outside its
        // bounds, finishes it.
        fora.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(fora.isFinishing());
        fora.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -5, -5, 0));
        assertTrue(fora.isFinishing());

        // Without the text extra, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(QuestionarioTextoActivity.class, new Intent()).setup().get().isFinishing());
    }
}
