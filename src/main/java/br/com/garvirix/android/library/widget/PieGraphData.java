/*
 * Holds one pie slice: a fixed name, colour and count, plus a mutable value that
 * PieGraphView.onDraw fills with the slice's sweep in degrees.
 */
package br.com.garvirix.android.library.widget;

public class PieGraphData {
	
	private final String name;
	private final int color;
	private final int num;
	private float porcentagem;	
	
	public PieGraphData(String name, int color, int num){
		this.name = name;
		this.color = color;
		this.num = num;
	}

	public String getName() {
		return name;
	}
	public int getColor() {
		return color;
	}
	public int getNum() {
		return num;
	}
	public float getPorcentagem() {
		return porcentagem;
	}
	public void setPorcentagem(float porcentagem) {
		this.porcentagem = porcentagem;
	}

}
