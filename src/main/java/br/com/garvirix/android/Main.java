/*
 * Checks in the background whether the installed app's version code appears in a version list
 * fetched through JsonAdapter and, when it does not, offers to open the app's store listing. Also
 * provides a connectivity test and a builder for a no-internet dialog that closes the calling
 * activity.
 */
package br.com.garvirix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;

import br.com.garvirix.api.VersionConcursos;
import br.com.garvirix.api.request.JsonAdapter;

public class Main {

	/**
	 * Run with the activity as the only argument; doInBackground keeps it and the adapter in
	 * fields so onPostExecute, which runs after it on the UI thread, can read the fetched list and
	 * show the dialog.
	 */
	public static class AsyncVersion extends AsyncTask<Activity, Void, Integer> {
		private JsonAdapter<VersionConcursos>	mJsonAdapter;
		private Activity						context;

		@Override
		protected Integer doInBackground(Activity... params) {
			context = params[0];
			mJsonAdapter = new JsonAdapter<VersionConcursos>(VersionConcursos.class);
			return mJsonAdapter.request(context);
		}

		@Override
		protected void onPostExecute(Integer status) {
			// Only STATUS_SUCESSO goes on to compare versions; any other status shows nothing.
			if (status == JsonAdapter.STATUS_SUCESSO) {
				try {
					PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// Starts as outdated, so an empty list also triggers the update prompt; only
					// an exact versionCode match clears it, e.g. installed 3093230 against listed
					// codes 3093229 and 3093230 stops at the second entry.
					boolean desatualizado = true;
					while (mJsonAdapter.hasNext()) {
						VersionConcursos version = mJsonAdapter.next();
						if (pinfo.versionCode == version.code) {
							desatualizado = false;
							break;
						}
					}
					if (desatualizado) {
						final Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.garvirix.android"));

						// The dialog is shown only when some activity can handle the store intent,
						// so the "yes" button never starts an intent that nothing resolves.
						int countActivity = context.getPackageManager().queryIntentActivities(market, PackageManager.MATCH_DEFAULT_ONLY).size();
						if (countActivity > 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(R.string.atualizarTitulo);
							builder.setMessage(R.string.atualizarMensagem);
							builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int i) {
									context.startActivity(market);
								}
							});
							// A null listener here just dismisses the dialog.
							builder.setNeutralButton(R.string.nao, null);
							builder.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static boolean isConectado(Context context){
		boolean connectionON = false;
		try{
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network; the resulting
			// exception is caught below, so the method returns false in that case.
			connectionON = conMgr.getActiveNetworkInfo().isConnected();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return connectionON;
	}
	
	/**
	 * Returns the builder without showing it, so the caller must call show(); either button
	 * finishes the activity, and the neutral one first opens the wireless settings screen.
	 */
	public static AlertDialog.Builder DialogErrorInternet(final Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setMessage("Sem acesso a internet, verifique sua conexão.")
    	       .setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	               activity.finish();
    	           }
    	       }).setNeutralButton("Configurar conexão", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					activity.finish();
				}
			});
    	
    	return builder;
	}
}
