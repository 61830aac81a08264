/*
 * Draws one wallpaper frame: a crop of the background bitmap scaled to the screen, then each
 * WallpaperObject, whose positions are kept in background-bitmap pixels and converted to screen
 * pixels. The engine calls paint once per frame with a global frame index. Each object shifts that
 * index by its delay or its click start. A tap can arm a click object or queue a copy in
 * clickedObjects, and these copies join objects only at the start of the next paint call.
 */
package com.cyrinix.livewp.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyrinix.livewp.object.Point;
import com.cyrinix.livewp.object.WallpaperObject;
import com.cyrinix.livewp.resource.Constants;
import com.cyrinix.livewp.resource.WallpaperResource;
import com.cyrinix.livewp.util.Application;

import java.util.ArrayList;

/**
 * 默认壁纸的绘制
 * 
 */
public class WallpaperPaint {

	/* 壁纸对象集合 */
	private ArrayList<WallpaperObject> objects;	
	/**
	 * Tap copies made during one pass; merged into objects at the next pass, so they are first
	 * drawn one frame later.
	 */
	private ArrayList<WallpaperObject> clickedObjects;
	private final boolean REGISTER_FLAG = true;
	/**
	 * 背景图片名
	 */
	private String background = null;
	/**
	 * 背景位图 
	 */
	private Bitmap backgroundBitmap = null;
	
	/**
	 * 构造器
	 */
	public WallpaperPaint(){
		objects = new ArrayList<WallpaperObject>();
		clickedObjects = new ArrayList<WallpaperObject>();
		// Runs after both lists exist, so addObject can be used during it.
		WallpaperResource.init(this);
	}
	
	/**
	 * 重绘壁纸的输入参数
	 * @param canvas 画布
	 * @param paint 填充
	 * @param width 壁纸宽度
	 * @param height 壁纸高度
	 * @param offset 横向偏移
	 * @param ifCenterPos 点击的中心点
	 */
	public void paint(Canvas canvas, Paint paint, int width, int height, double offset, int frameIndex, boolean ifActive, Point ifCenterPos){
		/*记录绘制矩形大小*/
		Rect bitmapRect;
		Rect drawRect;	

		
		/* 绘制背景 */
		{
			Paint backPaint = new Paint();
			
			Bitmap bitmap = getBackgroundBitmap();
			//计算水平滚动距离
			int iDrawWidth = bitmap.getHeight() * width/height;	//绘制的宽度
			int iUnDrawWidth = bitmap.getWidth() - iDrawWidth;//不绘制的宽度			   
			int iDrawLeft = (int)(iUnDrawWidth * offset);//绘制的起点
			
			
			bitmapRect = new Rect(iDrawLeft, 0, iDrawWidth + iDrawLeft, bitmap.getHeight());
			drawRect = new Rect(0, 0, width, height);
			//绘制壁纸
			canvas.drawBitmap(this.getBackgroundBitmap(), bitmapRect, drawRect, backPaint);
			
			
			int i = 0;
			
			/* 此处用户点击过程中新增的点，不影响本地模板 */
			for(i = 0; i < clickedObjects.size(); i++){
				this.objects.add(clickedObjects.get(i));
			}
			// A fresh list collects the copies queued in this pass.
			clickedObjects = new ArrayList<WallpaperObject>();

			for(i = 0; i < this.objects.size(); i++){
				//当前要绘制的帧索引
				int index = frameIndex;
				
				WallpaperObject object = objects.get(i);
				boolean maintainOri = object.maintainOri();
				int appearWay = object.getAppearWay();
				//总是显示的
				{
					if(appearWay == Constants.APPEAR_FROM_START){
						object.setStartActive(true);
					}
				}
				//延迟显示
				{
					if(appearWay == Constants.APPEAR_AFTER){
						// Delay is compared with the global frame index: with delay 40 the object
						// stays hidden through frame 40, and at frame 100 it plays its own frame
						// 60.
						int delay = object.getDelay();
						//处于延迟显示中
						if(index <= delay){
							object.setStartActive(false);
						}
						//延迟显示中止，正常显示
						else{
							object.setStartActive(true);

							//调整当前帧
							index -= delay;
						}
					}
				}
				//点击显示(此处只是显示，需通过点击外部触发状态改变)
				{
					if(appearWay == Constants.APPEAR_BY_CLICK){
						// The single tap flag applies to every click-type object drawn in this
						// frame.
						//最开始
						if(object.getStartActive() == false){
							// The first tap arms the object and records the current global frame
							// as its start, so its own index starts at 0 now.
							if(ifActive){
								object.setStart(frameIndex);	
								object.setStartActive(true);
								if(maintainOri == false){
									// Screen tap to bitmap pixels: with screen height 800, bitmap
									// height 1600 and left 360, a tap at (100, 300) becomes
									// (100*2+360, 600) = (560, 600).
									Point point = new Point(ifCenterPos.getX() * bitmap.getHeight() / height + iDrawLeft, 
											ifCenterPos.getY() * bitmap.getHeight() / height);
									object.setPoint(point);
								}
							}
						}
						//已经显示时再次点击，在点击位置复制一个对象
						else if(ifActive == true && maintainOri == false){
							// The copy becomes a delayed object flagged as clicked, which lets the
							// removal branch below drop it once it has ended.
							WallpaperObject clickedObject = new WallpaperObject();
							clickedObject.copy(object);
							clickedObject.setDelay(frameIndex * 25);
							clickedObject.setStartActive(false);
							clickedObject.setAppearWay(Constants.APPEAR_AFTER);
							clickedObject.setIsClickedObject(true);
							if(maintainOri == false){
								Point point = new Point(ifCenterPos.getX() * bitmap.getHeight() / height + iDrawLeft, 
										ifCenterPos.getY() * bitmap.getHeight() / height);
								clickedObject.setPoint(point);
							}
							
							clickedObjects.add(clickedObject);
						}
						//保持原位置的对象，在原位置复制一个对象
						else if(ifActive == true && maintainOri == true){
							if(object.disappearAfterEnd() && object.getForEnd()){
								WallpaperObject clickedObject = new WallpaperObject();
								clickedObject.copy(object);
								clickedObject.setDelay(frameIndex * 25);
								clickedObject.setStartActive(false);
								clickedObject.setAppearWay(Constants.APPEAR_AFTER);
								clickedObject.setIsClickedObject(true);
								clickedObject.setPoint(object.getPoint());
								
								clickedObjects.add(clickedObject);
							}
						}
						
						//修正播放帧
						index -= object.getStart();
					}
				}
				
				if(object.getStartActive() == true){
					//播放完毕后消失的对象，不再显示；点击产生的对象被移除
					if(object.disappearAfterEnd() && object.getActive() == false){
						if(object.isClickedObject()){
							objects.remove(object);
							// Steps back so the element that moved into this slot is not skipped.
							i--;
						}
					}
					//显示该对象
					else{
						Bitmap frame;
						//如果播放结束，只取第一张
						if(object.isFrameEnd(index)){
							frame = object.getBitmap(0);
						}
						else{
							frame = object.getBitmap(index);
						}
						
						if(frame != null){
							
							double rotation = object.getRotation(index);
							// The engine's shared Paint keeps this alpha for later objects and
							// frames until another object sets it.
							int alpha = object.getAlpha(index);
							
							//设置当前要绘制的元素透明属性
							paint.setAlpha(alpha);
							
							
							//取得中心点与Rect信息
							Point point = object.getPoint();

							int iFrameWidth = object.getWidth();
							int iFrameHeight = object.getHeight();
							
							Point currentPoint = new Point(point.getX(), point.getY());
							
							//调整中心点位置
							Point centerPoint = object.getCenterPoint(currentPoint, index);
							double resize = object.getResize(index);
							
							//调整Point信息
							if(resize <= 0){
								// A non-positive scale leaves the object undrawn in this frame.
								continue;
							}
							
							iFrameWidth *= resize;
							iFrameHeight *= resize;
							
							//调整好中心后换算成左上角的位置
							int iFrameLeft = (int)(centerPoint.getX() - iFrameWidth/2);
							int iFrameTop = (int)(centerPoint.getY() - iFrameHeight/2);
							
							//考虑整体偏移
							{
								// Continuing the example, a 100-pixel-wide box centred at x 560
								// has left 510, which becomes 150 after the crop and 150*800/1600
								// = 75 on screen.
								iFrameLeft -= iDrawLeft;	
							}
							
							//要用图片的像素点转换成在手机屏幕中的实际像素点
							int frameLeftOnScreen = iFrameLeft * height / bitmap.getHeight();
							int frameTopOnScreen = iFrameTop * height / bitmap.getHeight();
							int frameRightOnScreen = frameLeftOnScreen + iFrameWidth * height / bitmap.getHeight();
							int frameBottomOnScreen = frameTopOnScreen + iFrameHeight * height / bitmap.getHeight();
							
							
							//换算中心点，适用与旋转
							float pointLeftOnScreen = (iFrameWidth/2 + iFrameLeft) * height / bitmap.getHeight();
							float pointTopOnScreen = (iFrameHeight/2 + iFrameTop) * height / bitmap.getHeight();
							
							

							Rect frameRect = new Rect(0, 0, frame.getWidth(), frame.getHeight());
							Rect drawFrameRect = new Rect(frameLeftOnScreen, frameTopOnScreen, frameRightOnScreen, frameBottomOnScreen);

							// Save and restore limit the rotation to this object.
							canvas.save();
							//修改旋转角度
							if(rotation != 0){
								canvas.rotate((float)rotation, pointLeftOnScreen, pointTopOnScreen);					
							}

							canvas.drawBitmap(frame, frameRect, drawFrameRect, paint);
							canvas.restore();
						}
					}
				}

			}
		}
		
	}
	
	
	public void setBackground(String background){
		this.background = background;
	}
	

	/**
	 * 添加一个帧元素
	 * @param object
	 */
	public void addObject(WallpaperObject object){
		this.objects.add(object);
	}

	
	private Bitmap getBackgroundBitmap(){
		// Reloads when the bitmap is absent or recycled, so after clearBackgroundBitmap frees it
		// the next paint loads it again.
		if(backgroundBitmap == null || backgroundBitmap.isRecycled()){
			backgroundBitmap = Application.loadAssetImage(background);
		}
		return backgroundBitmap;
	}
	
	public void clearBackgroundBitmap(){
		if(backgroundBitmap == null){
			return;
		}
		//默认位图可以被释放
		if(backgroundBitmap.isRecycled() == false){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}
}
