/*
 * STAND-IN for Google Play Games saved games (Games.Snapshots; play-services-games is not served
 * here). Keeps each named snapshot's bytes on this device, in the app's files directory under
 * snapshots/<name>.
 */
package com.google.android.gms.games.snapshot;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Snapshots
{
	private static File file(Context context, String name)
	{
		return new File(new File(context.getFilesDir(), "snapshots"), name);
	}

	public static synchronized void write(Context context, String name, byte[] data) throws IOException
	{
		File f = file(context, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * The snapshot's bytes, or null when none is stored under this name.
	 */
	public static synchronized byte[] read(Context context, String name) throws IOException
	{
		File f = file(context, name);
		if (!f.exists())
		{
			return null;
		}
		FileInputStream in = new FileInputStream(f);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
