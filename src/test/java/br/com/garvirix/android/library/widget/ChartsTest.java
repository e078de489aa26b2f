/*
 * Draws PieGraphView and GraphLegendView into a 400 by 400 bitmap canvas and reads back the
 * recorded text and arc calls. The shared attribute set gives a title of Acertos and a 30px text
 * size.
 */
package br.com.garvirix.android.library.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import br.com.garvirix.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    private static final AttributeSet ATTRS = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.chart_title, "Acertos").addAttribute(android.R.attr.textSize, "30px").build();

    /**
     * Layout must come before draw, so the view has its 400 px size. The shadow records each drawn
     * text and arc in order.
     */
    private static ShadowCanvas draw(View view) {
        view.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void pieSlicesFollowTheirShareAndEmptyDataSaysSo() {
        PieGraphView pie = new PieGraphView(RuntimeEnvironment.getApplication(), ATTRS);
        pie.addData(new PieGraphData("Certas", Color.GREEN, 3));
        pie.addData(new PieGraphData("Erradas", Color.RED, 1));
        ShadowCanvas canvas = draw(pie);
        assertEquals("Acertos", canvas.getDrawnTextEvent(0).text);
        assertEquals(30f, canvas.getDrawnTextEvent(0).paint.getTextSize(), 0);
        // Certas holds 3 of 4, so its arc sweeps 3/4 of 360 = 270° starting at -90°. The next arc
        // starts at -90 + 270 = 180°.
        assertEquals(-90f, canvas.getDrawnArc(0).startAngle, 0.01);
        assertEquals(270f, canvas.getDrawnArc(0).sweepAngle, 0.01);
        assertEquals(180f, canvas.getDrawnArc(1).startAngle, 0.01);
        assertEquals(300f, canvas.getDrawnArc(0).oval.width(), 0);

        // With every value at 0 the view draws a no-data message instead of arcs. That message is
        // the second text after a title, and the first when there is no title.
        pie.clearData();
        pie.addData(new PieGraphData("Certas", Color.GREEN, 0));
        canvas = draw(pie);
        assertEquals("Não há informações para exibir o gráfico.", canvas.getDrawnTextEvent(1).text);
        PieGraphView semTitulo = new PieGraphView(RuntimeEnvironment.getApplication());
        semTitulo.addData(new PieGraphData("Certas", Color.GREEN, 0));
        assertEquals("Não há informações para exibir o gráfico.", draw(semTitulo).getDrawnTextEvent(0).text);

        GraphLegendView legend = new GraphLegendView(RuntimeEnvironment.getApplication(), ATTRS);
        ArrayList<PieGraphData> data = new ArrayList<>();
        data.add(new PieGraphData("Certas", Color.GREEN, 3));
        data.add(new PieGraphData("Erradas", Color.RED, 1));
        legend.setData(data);
        canvas = draw(legend);
        // The legend draws one text per entry, the label followed by its value, and the second
        // line's baseline is expected at 45 + 26.
        assertEquals(2, canvas.getTextHistoryCount());
        assertEquals("Erradas - 1", canvas.getDrawnTextEvent(1).text);
        assertEquals(45f + 26f, canvas.getDrawnTextEvent(1).y, 0);
    }
}
