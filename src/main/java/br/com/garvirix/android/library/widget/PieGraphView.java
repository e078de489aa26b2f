/*
 * Draws a pie chart of PieGraphData counts with an optional title above it, sized from the view's
 * shorter side. Callers add items with addData. On each draw, onDraw sums the counts, stores each
 * item's sweep angle on the item itself, then draws the wedges one after another clockwise from
 * the top. getData returns the live list. clearData swaps in a new empty list rather than emptying
 * the old one, so a list obtained earlier keeps its items.
 */
package br.com.garvirix.android.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import br.com.garvirix.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PieGraphView extends View {

	private String chart_title;
	private float textSize;
	private ArrayList<PieGraphData> data = new ArrayList<PieGraphData>();

	public PieGraphView(Context context) {
		this(context, null);
	}

	/**
	 * Constrói o gráfico PieGraphView
	 */
	public PieGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PieGraphView, 0, 0);
		try {
			chart_title = a.getString(R.styleable.PieGraphView_chart_title);
			textSize = a.getDimension(R.styleable.PieGraphView_android_textSize, 10 * dm.density);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Adiciona um Item que será exibido no gráfico
	 * 
	 * @param obj
	 *            PieGraphData para ser inserido
	 */
	public void addData(PieGraphData obj) {
		data.add(obj);
	}

	/**
	 * Retorna os Itens que estão sendo exibidos no gráfico
	 * 
	 * @return ArrayList<PieGraphData>
	 */
	public ArrayList<PieGraphData> getData() {
		return data;
	}

	/**
	 * Deleta pontuações anteriores
	 */
	public void clearData() {
		data = new ArrayList<PieGraphData>();
	}

	/**
	 * Desenha o gráfico
	 */
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		canvas.save();
		super.onDraw(canvas);

		if (data == null) return;

		int tamanhoGraph;
		int bordaLateralGraph;
		int bordaTopoGraph;
		int tamanhoCanvas;
		int totalNumero = 0;
		// Android arc angles are measured clockwise from the positive x-axis, so -90 starts the
		// first wedge at twelve o'clock.
		float positionPorcentagem = -90;
		boolean isConteudo = false;
		
		if (getWidth() > getHeight()) {
			tamanhoCanvas = getHeight();
		} else {
			tamanhoCanvas = getWidth();
		}
		// The pie diameter is three quarters of the shorter side, with integer division done
		// first: a shorter side of 401 px gives 100 × 3 = 300.
		tamanhoGraph = (tamanhoCanvas / 4) * 3;

		Iterator<PieGraphData> itList = data.iterator();

		while (itList.hasNext()) {
			totalNumero += itList.next().getNum();
		}

		itList = data.iterator();

		PieGraphData item;
		while (itList.hasNext()) {
			item = itList.next();
			// Turns the count's share into degrees (percent × 3.6). Counts 1 and 3 give 90 and
			// 270. When every count is 0, the float division 0/0 yields NaN, so no wedge counts as
			// content.
			item.setPorcentagem(100 * ((float) item.getNum() / totalNumero) * 3.6f);
		}

		// Configuração genérica do textView
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.SERIF);

		// Desenha o titulo do gráfico, quando há um
		if (chart_title != null) {
			canvas.drawText(chart_title, getWidth() / 2, textSize, textPaint);
		}

		// Calcula o tamanho do gráfico
		bordaLateralGraph = (getWidth() - tamanhoGraph) / 2;
		// The pie is centred across the full width, but vertically only within the shorter side.
		// In a view taller than it is wide, it therefore sits in the top square.
		bordaTopoGraph = (tamanhoCanvas - tamanhoGraph) / 2;

		RectF rectPie = new RectF(bordaLateralGraph, bordaTopoGraph, bordaLateralGraph + tamanhoGraph,
				bordaTopoGraph + tamanhoGraph);

		itList = data.iterator();

		/**
		 * Desenha o gráfico
		 */
		while (itList.hasNext()) {
			item = itList.next();
			// Paint de caracteristicas genéricas para todo aresta que será desenhada						
			Paint p1 = new Paint();
			p1.setColor(item.getColor());
			p1.setTypeface(Typeface.SERIF);
			p1.setAntiAlias(true);
			p1.setStyle(Paint.Style.FILL);

			canvas.drawArc(rectPie, positionPorcentagem, item.getPorcentagem(), true, p1);

			positionPorcentagem += item.getPorcentagem();

			// A wedge counts as content only when its sweep is greater than 0. With none, a
			// centred message at two thirds of textSize is drawn in place of the chart.
			if (item.getPorcentagem() > 0f)
				isConteudo = true;
		}
		
		if (!isConteudo) {
			// Texto informando que não há informações
			Paint text_p = new Paint();
			text_p.setTextAlign(Paint.Align.CENTER);
			text_p.setTextSize(textSize/3*2);
			text_p.setStyle(Paint.Style.FILL);
			text_p.setAntiAlias(true);
			text_p.setTypeface(Typeface.SERIF);
			canvas.drawText("Não há informações para exibir o gráfico.", getWidth() / 2, getHeight() / 2, text_p);
		}
		canvas.restore();
	}
}
