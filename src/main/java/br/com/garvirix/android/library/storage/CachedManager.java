package br.com.garvirix.android.library.storage;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Classe que gerencia o armazenamento do cache de dados
 */
public class CachedManager
{
	/**
	 * TAG utilizada no log
	 */
	public static final String TAG = "CachedManager";

	/**
	 * Tamanho máximo cache utilizado pela classe (padrão 10MB)
	 */
	protected int mMaxCached = (1024 * 1024) * 10; // 10 MB

	/**
	 * Caminho onde serão gravados os dados
	 */
	protected final String mSaveCached;

	/**
	 * Cria uma instancia
	 * 
	 * @param path
	 *            pasta onde será gravado o cache
	 */
	public CachedManager(File path) throws IOException
	{
		Log.d(TAG, "check access path: " + path.getAbsolutePath());

		// The folder must already exist, be a directory and be writable. Nothing here creates it.
		if (!path.exists()) throw new FileNotFoundException("A pasta \"" + path + "\" não foi encontrada. Verifique.");
		if (!path.isDirectory()) throw new IOException("Deve-se informar um diretório. Verifique.");
		if (!path.canWrite()) throw new IOException("Pasta informada não ter permissão de escrita. Verifique.");

		// The trailing slash lets each cache name be appended directly, so a name is a path
		// relative to this folder.
		mSaveCached = path.getAbsolutePath() + "/";
	}

	/**
	 * Cria uma instancia
	 * 
	 * @param path
	 *            String pasta onde será gravado o cache
	 */
	public CachedManager(String path) throws IOException
	{
		this(new File(path));
	}

	/**
	 * Abre a leitura de uma informação existente em cache
	 * 
	 * @param nameCached
	 *            nome do dado em cache
	 * @return InputStream do conteúdo
	 * @throws IOException
	 */
	public InputStream read(String nameCached) throws IOException
	{
		Log.d(TAG, "openning to read: " + mSaveCached + nameCached);

		return new FileInputStream(readFromFile(nameCached));
	}
	
	/**
	 * Retorna o arquivo cacheado
	 * 
	 * @param nameCached
	 *            nome do dado em cache
	 * @return File do conteúdo
	 * @throws IOException
	 */
	public File readFromFile(String nameCached) throws IOException
	{
		Log.d(TAG, "openning to read from file: " + mSaveCached + nameCached);

		File file = new File(mSaveCached + nameCached);
		if (!isRead(file))
		{
			throw new IOException("O arquivo \"" + nameCached + "\" não foi encontrado no cache.");
		}

		// Touching the file on each read marks it as recently used, so computeCachedSize evicts it
		// later than untouched files.
		file.setLastModified(System.currentTimeMillis());

		return file;
	}

	/**
	 * Abre o armazenamento de uma informação para mantê-la em cache, o nome deve ser padronizado para fácil
	 * identificação
	 * 
	 * @param nameCached
	 *            nome para manter em cache o dado
	 * @return OutputStream para aquele conteúdo em cache
	 * @throws IOException
	 */
	public OutputStream write(String nameCached) throws IOException
	{
		Log.d(TAG, "openning to write: " + mSaveCached + nameCached);

		File file = new File(mSaveCached + nameCached);
		if (!file.exists()) file.createNewFile();

		FileOutputStream fos = new FileOutputStream(file);

		// This runs after the stream has truncated the file and before any bytes arrive, so this
		// entry counts as zero bytes in this pass.
		computeCachedSize();

		return fos;
	}

	/**
	 * Verifica se um cache existe ou não
	 * 
	 * @param nameCached
	 *            nome do cache solicitado
	 * @return true se foi encontrado ou false caso não
	 */
	public final boolean exist(String nameCached)
	{
		return isRead(new File(mSaveCached + nameCached));
	}

	/**
	 * Verifica se um arquivo é possivel ler
	 * 
	 * @param file
	 *            para ser lido
	 * @return boolean
	 */
	protected final boolean isRead(File file)
	{
		boolean result = false;

		// Only existing regular files count. A directory with the same name reports false.
		if (file.exists() && file.isFile()) result = true;

		Log.d(TAG, "isRead(" + file.getName() + ") = " + result);

		return result;
	}

	/**
	 * Verifica se pode ser armazenado especificamente aquele cache
	 * 
	 * @param file
	 *            para ser armazenado
	 * @return boolean
	 */
	protected final boolean isWrite(File file)
	{
		boolean result = false;

		// A missing file is never writable here, since isRead must pass first.
		if (isRead(file) && file.canWrite()) result = true;
		Log.d(TAG, "isWrite(" + file.getName() + ") = " + result);

		return result;
	}

	/**
	 * Seta um tamanho máximo que o cache poderá ocupar em mega bytes, para deixar o trabalho um pouco menor para
	 * calcular, ele multiplica o valor por 1000 e não 1024, mas tem a diferença mínima.
	 * 
	 * @param megaBytes
	 *            tamanho máximo em mega bytes
	 */
	public final void setMaxCached(int megaBytes)
	{
		// Uses decimal megabytes: 10 gives 10,000,000 bytes, while the default is 10 × 1024 × 1024
		// = 10,485,760.
		mMaxCached = megaBytes * 1000 * 1000;
	}

	/**
	 * Calcula o tamanho que o cache está ocupando e verifica se o mesmo não passou do máximo, caso tiver, ordena do
	 * mais antigo que foi acessado para deletar
	 */
	protected void computeCachedSize()
	{
		File cacheFiles, root = new File(mSaveCached);
		File[] fileCache = root.listFiles();
		int sizeCached = 0;

		String[] arrSortAsc = new String[fileCache.length];

		for (int i = 0; i < fileCache.length; i++)
		{
			sizeCached += fileCache[i].length();
			// Each entry is "lastModified-index". Sorting the strings puts the least recently
			// touched file first, and the index after the dash maps back into fileCache.
			arrSortAsc[i] = fileCache[i].lastModified() + "-" + i;
		}

		List<String> list = Arrays.asList(arrSortAsc);
		Collections.sort(list);
		list.toArray(arrSortAsc);

		// Se ultrapassou o tamanho permitido
		if (sizeCached > mMaxCached)
		{
			Iterator<String> it = list.iterator();
			// Deletes the oldest files first and stops once the total is within the limit or the
			// list runs out.
			while (it.hasNext() && sizeCached > mMaxCached)
			{
				cacheFiles = fileCache[Integer.valueOf(it.next().split("-")[1])];
				sizeCached -= cacheFiles.length();

				cacheFiles.delete();
			}
		}
	}
}
