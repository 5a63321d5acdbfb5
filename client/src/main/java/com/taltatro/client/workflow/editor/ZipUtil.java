package com.taltatro.client.workflow.editor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes several streams into one zip file.
 */
public class ZipUtil
{
	/**
	 * Each map entry becomes one zip entry named by its key; the streams are read to the end and
	 * closed.
	 * @param zipFilePath path of the zip file, replaced if it exists
	 * @param entries entry name to content
	 */
	public static void saveZip(String zipFilePath, Map<String, InputStream> entries) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try
		{
			// One buffer is reused for every entry.
			byte[] buffer = new byte[8192];
			for (Map.Entry<String, InputStream> entry : entries.entrySet())
			{
				// Entries follow the map's iteration order, and because keys are unique no entry
				// name repeats.
				zos.putNextEntry(new ZipEntry(entry.getKey()));
				InputStream in = entry.getValue();
				try
				{
					int len;
					while ((len = in.read(buffer)) != -1)
					{
						zos.write(buffer, 0, len);
					}
				}
				finally
				{
					// Each source stream is closed even when copying fails; a failure still leaves
					// the partly written file on disk.
					in.close();
				}
				zos.closeEntry();
			}
		}
		finally
		{
			// Closing writes the zip's central directory, and without it the file cannot be read
			// as a zip.
			zos.close();
		}
	}
}
