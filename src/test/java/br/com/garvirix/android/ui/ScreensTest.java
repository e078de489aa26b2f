package br.com.garvirix.android.ui;


import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyOtherScreenOpens() {
        Intent noticia = new Intent().putExtra(AbstractBaseActivity.NOTICIA_ID, 1);
        Robolectric.buildActivity(NoticiaActivity.class, noticia).setup();
        Intent pesquisa = new Intent().putExtra(PesquisaActivity.INTENT_PESQUISA, "prova");
        Robolectric.buildActivity(PesquisaActivity.class, pesquisa).setup();
        Intent questionario = new Intent().putExtra(QuestionarioActivity.TESTE_ID_MATERIA, 1L);
        Robolectric.buildActivity(QuestionarioActivity.class, questionario).setup();
        Intent texto = new Intent().putExtra(QuestionarioActivity.QUESTIONARIO_TEXTO, "&lt;b&gt;x&lt;/b&gt;");
        Robolectric.buildActivity(QuestionarioTextoActivity.class, texto).setup();
        Intent pdf = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.example/anexo/1.pdf"));
        Robolectric.buildActivity(PDFViewerActivity.class, pdf).setup();
    }
}
