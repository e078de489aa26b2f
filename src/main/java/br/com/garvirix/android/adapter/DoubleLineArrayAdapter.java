/*
 * List adapter that renders each item's two strings into the text1 and text2 views of the given
 * layout. Rows whose item has a non-null answer also get a tap listener that shows the answer in a
 * toast after a quick series of taps.
 */
package br.com.garvirix.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class DoubleLineArrayAdapter extends ArrayAdapter<DoubleLineArrayAdapter.DoubleLineInterface> {

    public interface DoubleLineInterface {
		String getText1();

		String getText2();
		
		String getResposta();
	}

    private final int mResourceId;
    private static final String TAG = "DoubleLineArrayAdapter";

    public DoubleLineArrayAdapter(final Context context, final int textViewResourceId, final List<DoubleLineInterface> objects) {
        super(context, textViewResourceId, objects);
       
        mResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the custom view
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(mResourceId, parent, false);

        final DoubleLineInterface doubleline = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(doubleline.getText1());
        ((TextView) view.findViewById(android.R.id.text2)).setText(doubleline.getText2());
        
        if (doubleline.getResposta() != null){
        	view.setOnClickListener(new View.OnClickListener() {
				
				// Start of the current tap window, or -1 when no window is open.
				private long time = -1;
				private int clicked = 0;
				
				public void onClick(View v) {
					long currentTime = System.currentTimeMillis();
					
					// The 1500 ms window is measured from the first tap, not the latest. Example:
					// taps at 0, 200, 400, 600, 800 and 1000 ms give clicked = 6, which exceeds 5
					// and shows the toast.
					if (time == -1 || (currentTime - time < 1500)){
						Log.d(TAG, "ClickItem: currentTime="+currentTime+" ; time="+time+"; currentTime - time="+(currentTime - time));
						time = (time == -1) ? currentTime : time;
						clicked++;
						if (clicked > 5){
							Toast.makeText(getContext(), "A Resposta é: "+doubleline.getResposta(), Toast.LENGTH_LONG).show();

							clicked = 0;
							time = -1;
						}
					}else{
						clicked = 0;
						time = -1;
					}
				}

			});
        }

        return view;
    }
}
