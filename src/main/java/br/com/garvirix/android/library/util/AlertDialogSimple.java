package br.com.garvirix.android.library.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Classe para uma simples utilização do alerta, mostrando seu título, mensagem e até três botões
 */
public class AlertDialogSimple
{
	/**
	 * Exibe o alerta com os dados solicitados
	 * 
	 * @param title
	 *            do alerta, pode ser inteiro(R) ou string
	 * @param message
	 *            do alerta, pode ser inteiro(R) ou string
	 * @param positiveButton
	 *            botão positivo
	 * @param neutralButton
	 *            botão neutro
	 * @param negativeButton
	 *            botão negativo
	 */
	public static void showDialog(Context context, Object title, Object message, Button positiveButton, Button neutralButton, Button negativeButton)
	{
		// A String title or message is shown as text. Any other object is parsed from toString as
		// a resource id, so an Integer works and a non-numeric value throws NumberFormatException.
		// Neither may be null.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// Válida o titulo ser resource.string
		if (title.getClass() == String.class) alertDialogBuilder.setTitle(title.toString());
		else alertDialogBuilder.setTitle(Integer.parseInt(title.toString()));

		// Válida a mensagem ser resource.string
		if (message.getClass() == String.class) alertDialogBuilder.setMessage(message.toString());
		else alertDialogBuilder.setMessage(Integer.parseInt(message.toString()));

		// A null button is left off the dialog, so any of the three may be omitted.
		if (positiveButton != null)
		{
			if (positiveButton.isResource()) alertDialogBuilder.setPositiveButton(positiveButton.mDescriptionResource, positiveButton.mEventClick);
			else alertDialogBuilder.setPositiveButton(positiveButton.mDescription, positiveButton.mEventClick);
		}

		if (neutralButton != null)
		{
			if (neutralButton.isResource()) alertDialogBuilder.setNeutralButton(neutralButton.mDescriptionResource, neutralButton.mEventClick);
			else alertDialogBuilder.setNeutralButton(neutralButton.mDescription, neutralButton.mEventClick);
		}

		if (negativeButton != null)
		{
			if (negativeButton.isResource()) alertDialogBuilder.setNegativeButton(negativeButton.mDescriptionResource, negativeButton.mEventClick);
			else alertDialogBuilder.setNegativeButton(negativeButton.mDescription, negativeButton.mEventClick);
		}

		// Monta e exibe o alerta
		alertDialogBuilder.show();
	}

	/**
	 * Botão do alerta
	 */
	public static class Button
	{
		/**
		 * Only one of the id and the text is set, depending on which constructor was used.
		 */
		private int mDescriptionResource;
		private final DialogInterface.OnClickListener mEventClick;
		private String mDescription;

		/**
		 * Cria uma instancia de um botão
		 * 
		 * @param textId
		 *            texto do botão
		 * @param onClick
		 */
		public Button(int textId, DialogInterface.OnClickListener onClick)
		{
			mDescriptionResource = textId;
			mEventClick = onClick;
		}

		/**
		 * Cria uma instancia de um botão
		 * 
		 * @param text
		 *            texto do botão
		 * @param onClick
		 */
		public Button(String text, DialogInterface.OnClickListener onClick)
		{
			mDescription = text;
			mEventClick = onClick;
		}

		public boolean isResource()
		{
			// The String constructor leaves the id at 0, so only an id above zero selects the
			// resource branch.
			return mDescriptionResource > 0;
		}
	}
}
