/*
 * Draws a vertical legend for a list of PieGraphData items, one row per item: a square swatch in
 * the item's colour followed by the text "name - num". The text size comes from the PieGraphView
 * styleable's android:textSize, defaulting to 10 dp, and setData only stores the list reference,
 * which onDraw reads on each pass.
 */
package br.com.garvirix.android.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import br.com.garvirix.R;

import java.util.ArrayList;
import java.util.Iterator;

public class GraphLegendView extends View
{
	private float textSize;
	private ArrayList<PieGraphData> data;
	
	public GraphLegendView(Context context) {
		this(context, null);
	}
	
	public GraphLegendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PieGraphView, 0, 0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		try {
			textSize = a.getDimension(R.styleable.PieGraphView_android_textSize, 10 * dm.density);
		} finally {
			a.recycle();
		}
	}
	
	public void setData(ArrayList<PieGraphData> data) {
		this.data = data;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (data == null) return;
		
		int positionItem = 0;
		// Configuração genérica do textView
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		Iterator<PieGraphData> itList = data.iterator();
		while (itList.hasNext()) {
			PieGraphData item = itList.next();
			Paint p = new Paint();
			p.setTypeface(Typeface.SERIF);
			p.setAntiAlias(true);
			p.setColor(item.getColor());
			// The swatch is a square whose side is textSize, placed at the left edge and the top
			// of the current row.
			canvas.drawRect(0, positionItem, (textSize), (textSize) + positionItem, p);

			p.setTextSize(textSize);
			// Text starts 5 dp right of the swatch, with its baseline 4 px above the swatch's
			// bottom edge.
			canvas.drawText(item.getName() + " - " + item.getNum(), textSize + 5 * dm.density, (textSize) + positionItem - 4, p);

			// Rows advance by 1.5 × textSize, truncated to int; with textSize 20 the rows start at
			// 0, 30 and 60.
			positionItem = (int) (positionItem + ((textSize) + ((textSize) / 2)));
		}
		
	}
}
