package br.com.garvirix.android.library.util;

import java.text.DecimalFormat;

/**
 * Classe das conversões de bytes de acordo com a SI Units
 *
 */
public class SIByte {
	protected static final String[] mNomenclaturas = { "B", "KB", "MB", "GB" };
	
	/**
	 * Formata o tamanho de acordo com a quantidade de bytes informado
	 * 
	 * @param size
	 *            em bytes
	 * @return nomenclatura formatada
	 */
	public static final String round(long size)
	{
		String nomenclatura = "";
		double d = size;
		// Divides by 1024 until the value is at most 1024, or the unit is GB. For example, 1536
		// gives 1.5 and prints "1 KB" (truncated), 1024 stays "1024 B", and 5,767,168 gives "5.5 MB".
		for (int i = 0; i < mNomenclaturas.length; i++)
		{
			if (d > 1024 && i < mNomenclaturas.length - 1)
			{
				d = d / 1024;
				continue;
			}

			nomenclatura = mNomenclaturas[i];
			break;
		}

		if (nomenclatura.equals("B") || nomenclatura.equals("KB"))
		{
			return ((int) d) + " " + nomenclatura;
		}

		return new DecimalFormat("#.##").format(d) + " " + nomenclatura;
	}
}
