/*
 * Stand-in for the phone, and the start: it binds the wallpaper service, gives its engine a
 * 480x800 screen (ShadowBaseSurfaceHolder), shows it, lets time pass so that the engine's own 25 ms
 * loop draws, scrolls, taps and hides it, and saves the screen after each step as
 * target/screen-N.png. Run with: mvn -B test -Dtest=WallpaperHost
 */
package com.cyrinix.livewp.stubs;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cyrinix.livewp.main.LiveWallpaperService;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	/**
	 * Binds the service and shows its engine on the given screen, of the screen's size, as the
	 * phone does.
	 */
	public static WallpaperService.Engine show(Bitmap screen){
		ShadowBaseSurfaceHolder.setScreen(screen);
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * A finger down and up at one point, with no time between them.
	 */
	public static void tap(WallpaperService.Engine engine, float x, float y){
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
		// Calls the engine directly, so the taps arrive even if the engine never enabled touch
		// events, which Android requires before it delivers any.
		engine.onTouchEvent(down);
		engine.onTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	public static void pass(long millis){
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private Bitmap __screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private int __step = 0;

	private void save(String what) throws Exception {
		String file = "target/screen-" + (++__step) + ".png";
		try(FileOutputStream out = new FileOutputStream(file)){
			__screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("step " + __step + ", " + what + ": " + file);
	}

	@Test
	public void run() throws Exception {
		WallpaperService.Engine engine = show(__screen);
		pass(1000);
		save("shown, 1 s");
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -WIDTH / 2, 0);
		pass(1500);
		save("scrolled to the middle, 1.5 s");
		tap(engine, 120, 650);
		pass(500);
		save("tapped at 120,650, 0.5 s");
		tap(engine, 360, 650);
		pass(500);
		save("tapped at 360,650, 0.5 s");
		pass(3000);
		save("3 s more");
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		save("hidden");
	}
}
