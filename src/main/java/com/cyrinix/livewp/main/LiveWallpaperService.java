/*
 * Runs an animated live wallpaper: the service stores the application context and resources in
 * Application and gives each surface its own WallpaperEngine. The engine redraws on visibility,
 * size and scroll changes, and while visible it reposts itself every 25 ms through the Handler,
 * which forms the animation loop. A single tap records its point and sets active. drawWallpaper
 * passes the tap point, the active flag and a time-based frame index to a lazily created
 * WallpaperPaint.
 */
package com.cyrinix.livewp.main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cyrinix.livewp.object.Point;
import com.cyrinix.livewp.util.Application;

public class LiveWallpaperService extends WallpaperService {

	private final int FRAME_COUNT = 40;
	/**
	 * Bound to the looper of the thread that creates the service, so drawThread runs there; each
	 * engine removes only its own runnable.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		// Filled before any engine exists because each engine's constructor calls init, which
		// builds its GestureDetector from Application.context.
		Application.context = getApplicationContext();
		Application.res = this.getResources();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine {
		private Paint paint = new Paint();
		private boolean visible = false;
		private double offset = 0;
		private int width = 0;
		private int height = 0;
		private GestureDetector gesture;
		private boolean active = false;
		private Point centerPoint = new Point(0f, 0f);
		private double touchX = -1;
		private double touchY = -1;
		private long startTime;
		private int frameIndex = 0;
		private Runnable drawThread = new Runnable() {
			public void run() {
				drawWallpaper();
			}
		};
		private WallpaperPaint wallpaperPaint = null;
		
		/**
		 * 获取绘图组件
		 */
		public WallpaperPaint getPainter(){
			// Created on first draw rather than in the constructor; constructing it runs
			// WallpaperResource.init.
			if(wallpaperPaint == null){
				wallpaperPaint = new WallpaperPaint();
			}
			return wallpaperPaint;
		}

		public WallpaperEngine() {
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			startTime = SystemClock.elapsedRealtime();

			init();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawThread);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Drawing here restarts the 25 ms loop; hiding only cancels the pending frame, so
			// nothing is scheduled while hidden.
			if (visible) {
				drawWallpaper();
			} else {
				handler.removeCallbacks(drawThread);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			drawWallpaper();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(drawThread);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Only the horizontal offset is used; WallpaperPaint multiplies it by the unused
			// bitmap width to pan the background.
			this.offset = xOffset;
			drawWallpaper();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// The coordinates are kept only while dragging; every other action resets them to -1.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				touchX = event.getX();
				touchY = event.getY();
			} else {
				touchX = -1;
				touchY = -1;
			}

			// Among the listeners below only onSingleTapUp returns true, so a tap sets active and
			// the next unhandled event clears it.
			active = gesture.onTouchEvent(event);
			super.onTouchEvent(event);
		}

		public void init() {
			gesture = new GestureDetector(Application.context, gestureTap);
			gesture.setOnDoubleTapListener(doubleTap);
		}

		private GestureDetector.OnDoubleTapListener doubleTap = new GestureDetector.OnDoubleTapListener() {
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		};

		GestureDetector.OnGestureListener gestureTap = new GestureDetector.OnGestureListener() {

			public boolean onSingleTapUp(MotionEvent e) {
				centerPoint.setX(e.getX());
				centerPoint.setY(e.getY());

				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			public void onLongPress(MotionEvent e) {
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			public void onShowPress(MotionEvent e) {
			}

			public boolean onDown(MotionEvent e) {
				return false;
			}
		};

		/**
		 * 根据经过的时间计算绘制的帧索引
		 */
		private void calcuFrameIndex() {
			// 帧间隔（毫秒）
			final int INTERVAL_TIME = 25;
			long time = SystemClock.elapsedRealtime();
			// At 10,000 ms after start this gives 10000 / 25 = frame 400; the modulo wraps the
			// index to 0 every 100000 frames, keeping it well inside int range.
			frameIndex = (int) ((time - startTime) / INTERVAL_TIME
					% 100000L);
		}

		public void drawWallpaper() {
			// 计算帧索引
			calcuFrameIndex();
			SurfaceHolder sh = getSurfaceHolder();
			Canvas c = null;
			try {
				// 锁定画布，进行内容填充
				c = sh.lockCanvas();
				if (c != null) {
					// 开始绘制壁纸
					getPainter().paint(c, paint, width, height, offset, frameIndex, active, centerPoint);
					// Cleared only once a canvas was drawn, so a tap arriving while lockCanvas
					// returns null still reaches the next successful frame.
					active = false;
				}
			} finally {
				if (c != null) {
					//填充完成释放画布
					sh.unlockCanvasAndPost(c);
				}
			}
			//先移除已排队的绘制任务，再添加新的绘制任务
			handler.removeCallbacks(drawThread);
			// Removing first keeps a single pending frame even though the offset, size and
			// visibility callbacks also call this method; without it each call would start another
			// loop.
			if(visible){
				handler.postDelayed(drawThread, 25);
			}
		}

	}
}
