/*
 * Keeps the context and resources in static fields for the whole process, and opens or decodes
 * assets through res, so every load needs res set first.
 */
package com.cyrinix.livewp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the application context and resources, which LiveWallpaperService.onCreate sets, and loads
 * the wallpaper's assets through them.
 */
public class Application
{
	public static Context context = null;
	public static Resources res = null;

	/**
	 * Opens an asset; null when it cannot be opened.
	 */
	public static InputStream LoadAssetFile(String fileName)
	{
		try
		{
			// A null res throws NullPointerException here, which the catch, taking only
			// IOException, lets through.
			return res.getAssets().open(fileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes an image asset; null when it cannot be opened or decoded.
	 */
	public static Bitmap loadAssetImage(String fileName)
	{
		InputStream is = LoadAssetFile(fileName);
		if (is == null) return null;
		try
		{
			return BitmapFactory.decodeStream(is);
		}
		finally
		{
			// Closing in finally closes the stream whether decoding returns or throws.
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
