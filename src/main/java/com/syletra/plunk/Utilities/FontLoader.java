/*
 * Loads the game's typeface from a raw resource each time a FontLoader is built.
 * Typeface.createFromFile reads from a path, so the resource stream is copied into a file in the
 * app cache directory, loaded, then deleted. Read or write errors are logged and leave the
 * typeface null.
 */
package com.syletra.plunk.Utilities;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;

import com.syletra.plunk.drawable.SoundIds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FontLoader
{
    public final Typeface typeface;

    public FontLoader()
    {
        typeface = loadFontResource(SoundIds.averia_bold);
    }

	private static Typeface loadFontResource(int fileId)
    {
		Typeface font = null;
		// A fixed name, so every load writes over the same cache file.
		final String filename = "tmp.raw";
		byte[] buffer;
		InputStream fis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos;

		// Copy the raw font resource into a temporary cache file and load the typeface from there.
		try
		{
			fis = Globals.getContext().getResources().openRawResource(fileId);
		}
		catch(Resources.NotFoundException e)
		{
			Log.e("globals_initialization", "Could not find font in resources!");
		}
		String fqfn = Globals.getContext().getCacheDir() + "/" + filename;
		try
		{
			int bytes_read = 0;
			buffer = new byte[fis.available()];
			fos = new FileOutputStream(fqfn);
			bos = new BufferedOutputStream(fos);
			// Copies in chunks until read returns 0 or less.
			while ((bytes_read = fis.read(buffer)) > 0)
			{
				bos.write(buffer, 0, bytes_read);
			}
			// Closing flushes the buffered bytes, which must reach the file before createFromFile
			// reads it.
			bos.close();
			font = Typeface.createFromFile(fqfn);
			// Delete the temporary file.
			(new File(fqfn)).delete();
		}
		catch(IOException e)
		{
			Log.e("globals_initialization", "Error reading in font!");
		}
		finally
		{
			// Runs on every path, closing both streams and swallowing close errors.
			try
			{
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			}
			catch(IOException e) {}
		}
		return(font);
	}
}
