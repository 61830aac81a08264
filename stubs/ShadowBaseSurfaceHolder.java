/*
 * Stand-in for the phone's screen surface. Under Robolectric nothing stands behind a wallpaper
 * engine's surface, so lockCanvas returns null and nothing is drawn. This shadow hands out a Canvas
 * over a Bitmap that the host sets, so the engine's own drawWallpaper draws into it.
 */
package com.cyrinix.livewp.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowBaseSurfaceHolder {
	private static Bitmap __screen = null;

	/**
	 * The bitmap that stands for the screen; null leaves the surface without a canvas.
	 */
	public static void setScreen(Bitmap screen){
		__screen = screen;
	}

	@Implementation
	protected Canvas lockCanvas(){
		return __screen == null ? null : new Canvas(__screen);
	}

	/**
	 * Posts nothing in this stub; on Android this shows the drawn canvas on the surface and
	 * unlocks it.
	 */
	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas){
	}

	@Resetter
	public static void reset(){
		__screen = null;
	}
}
