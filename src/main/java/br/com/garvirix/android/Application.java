/*
 * Application subclass whose startAdMob loads a default-built ad request into the given AdView.
 */
package br.com.garvirix.android;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Application extends android.app.Application {

	public void startAdMob(AdView adview) {
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
	}

}
