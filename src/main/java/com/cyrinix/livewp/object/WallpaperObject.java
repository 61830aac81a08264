/*
 * Models one animated wallpaper item: its position, size, base image, appearance settings and five
 * effect objects for frames, movement, rotation, fade and resize. The per-frame getters pass a
 * frame number to the matching effect and return its result. getActive, getForEnd, getEndEffect
 * and getDuration recompute their cached fields from the effects each time they are called.
 * getBitmap keeps one decoded bitmap and its file name, and loads a new image only when the
 * requested name changes. The copy method clones another object's configuration into the effects
 * this object already holds.
 */
package com.cyrinix.livewp.object;

import android.graphics.Bitmap;

import com.cyrinix.livewp.resource.Constants;
import com.cyrinix.livewp.util.Application;

public class WallpaperObject implements Cloneable
{
	private String __name = null;
	/**
	 * Decoded image for __bitmapFile; getBitmap recycles it before loading a different file, so
	 * callers should not keep an older returned bitmap.
	 */
	private Bitmap __bitmap = null;
	private String __bitmapFile = "";
	private Point __point = null;

	private int __width = 0;
	private int __height = 0;
	/**
	 * Starting value only; getEndEffect overwrites it with the frame effect's end effect.
	 */
	private int __endEffect = Constants.RECYCLE;		//缺省为recycle
	private int __duration = 0;
	private int __appearWay = Constants.APPEAR_FROM_START;
	/**
	 * Holds the value passed to setDelay divided by 25, not the raw value.
	 */
	private int __delay = 0;
	private int __start = 0;
	/**
	 * Base alpha handed to the fade effect by getAlpha; starts at 100.
	 */
	private int __currentAlpha = 100;
	private boolean __maintainOri = true;		//缺省为保存原初位置
	private boolean __disappearAfterEnd = false;
	private boolean __isFrameEnd = false;
	/**
	 * Recomputed by getActive from the five effects, so a value set through setActive lasts only
	 * until the next getActive call.
	 */
	private boolean __active = true;
	private boolean __startActive = false;
	private String __basicImage = "";
	private boolean __isClickedObject = false;
	private boolean __forEnd = false;

	//效果对象
	private FrameObject __frameObj = null;
	private MoveObject __moveObj = null;
	private RotateObject __rotateObj = null;
	private FadeObject __fadeObj = null;
	private ResizeObject __resizeObj = null;

	public FrameObject frameObject()
	{
		return this.__frameObj;
	}

	public MoveObject moveObject()
	{
		return this.__moveObj;
	}

	public RotateObject rotateObject()
	{
		return this.__rotateObj;
	}

	public FadeObject fadeObject()
	{
		return this.__fadeObj;
	}

	public ResizeObject resizeObject()
	{
		return this.__resizeObj;
	}

	/**
	 * Each effect setter copies into the effect instance created by the constructor, so the
	 * reference returned by frameObject() and the other getters stays the same object.
	 */
	public void setFrameObject(FrameObject frameObject)
	{
		this.__frameObj.copy(frameObject);
	}

	public void setMoveObject(MoveObject moveObject)
	{
		this.__moveObj.copy(moveObject);
	}

	public void setRotateObject(RotateObject rotateObject)
	{
		this.__rotateObj.copy(rotateObject);
	}
	
	public void setFadeObject(FadeObject fadeObject)
	{
		this.__fadeObj.copy(fadeObject);
	}

	public void setResizeObject(ResizeObject resizeObject)
	{
		this.__resizeObj.copy(resizeObject);
	}
	
	public WallpaperObject()
	{
		__name = "";
		__bitmap = null;
		__point = new Point(0.0F, 0.0F);
		__endEffect = Constants.RECYCLE;		//缺省为recycle
		__duration = 0;
		__appearWay = Constants.APPEAR_FROM_START;
		__currentAlpha = 100;
		__maintainOri = true;		//缺省为保存原初位置
		__disappearAfterEnd = false;
		__isFrameEnd = false;
		__active = true;
		__startActive = false;
		__basicImage = "";
		__isClickedObject = false;
		__forEnd = false;

		//效果对象
		__frameObj = new FrameObject();
		__moveObj = new MoveObject();
		__rotateObj = new RotateObject();
		__fadeObj = new FadeObject();
		__resizeObj = new ResizeObject();
	}

	public String getName()
	{
		return this.__name;
	}

	/**
	 * True only when each of the five effects is inactive or ends with STOP; one active effect
	 * that recycles or goes back and forth makes it false.
	 */
	public boolean getForEnd()
	{
		__forEnd = 
			(!this.frameObject().getActive() || this.frameObject().getEndEffect() == Constants.STOP) &&
			(!this.fadeObject().getActive() || this.fadeObject().getEndEffect() == Constants.STOP) &&
			(!this.moveObject().getActive() || this.moveObject().getEndEffect() == Constants.STOP) &&
			(!this.resizeObject().getActive() || this.resizeObject().getEndEffect() == Constants.STOP) &&
			(!this.rotateObject().getActive() || this.rotateObject().getEndEffect() == Constants.STOP);
		
		return __forEnd;
	}
	
	public void setName(String name)
	{
		this.__name = name;
	}
	
	public String getBasicImage()
	{
		return this.__basicImage;
	}
	
	public void setBasicImage(String basicImage)
	{
		this.__basicImage = basicImage;
	}
	
	/**
	 * Replaces the Point, so references obtained earlier from getPoint no longer follow this
	 * object.
	 */
	public void setPoint(int x, int y)
	{
		this.__point = new Point(x, y);
	}

	/**
	 * Copies the coordinates into the existing Point instead of storing the argument, so later
	 * changes to the argument do not move this object.
	 */
	public void setPoint(Point point)
	{
		this.__point.setX(point.getX());
		this.__point.setY(point.getY());
	}
	
	public double getRotation(int currentFrame)
	{
		return this.rotateObject().rotate(currentFrame);
	}

	/**
	 * The fade effect derives the frame's alpha from the base alpha in __currentAlpha and the
	 * frame number.
	 */
	public int getAlpha(int currentFrame)
	{
		return this.fadeObject().alpha(__currentAlpha, currentFrame);
	}
	
	public Point getCenterPoint(Point centerPoint, int currentFrame)
	{
		return this.moveObject().moveTo(centerPoint, currentFrame);
	}

	public double getResize(int currentFrame)
	{
		return this.resizeObject().size(currentFrame);
	}
	
	public Point getPoint()
	{
		return this.__point;
	}
	
	public int getWidth()
	{
		return this.__width;
	}
	
	public void setWidth(int width)
	{
		this.__width = width;
	}

	public int getHeight()
	{
		return this.__height;
	}

	public void setHeight(int height)
	{
		this.__height = height;
	}

	public int getCurrentAlpha()
	{
		return this.__currentAlpha;
	}
	
	public void setCurrentAlpha(int currentAlpha)
	{
		this.__currentAlpha = currentAlpha;
	}
	
	public int getAppearWay()
	{
		return this.__appearWay;
	}
	
	public void setAppearWay(int appearWay)
	{
		this.__appearWay = appearWay;
	}

	public boolean disappearAfterEnd()
	{
		return this.__disappearAfterEnd;
	}

	public void setDisappearAfterEnd(boolean disappearAfterEnd)
	{
		this.__disappearAfterEnd = disappearAfterEnd;
	}
	
	public boolean maintainOri()
	{
		return this.__maintainOri;
	}

	public void setMaintainOri(boolean maintainOri)
	{
		this.__maintainOri = maintainOri;
	}

	public int getDelay()
	{
		return this.__delay;
	}
	
	/**
	 * Integer division truncates: 1000 is stored as 40, and any value from 0 to 24 becomes 0.
	 */
	public void setDelay(int delay)
	{
		this.__delay = delay / 25;
	}

	/**
	 * An object counts as active when at least one of its five effects is active, and the result
	 * is also cached in __active.
	 */
	public boolean getActive()
	{
		__active = this.frameObject().getActive() || this.fadeObject().getActive() || this.moveObject().getActive() || this.resizeObject().getActive() || this.rotateObject().getActive();
		return __active;
	}

	public void initActive()
	{
		this.frameObject().initActive();
		this.fadeObject().initActive();
		this.moveObject().initActive();
		this.resizeObject().initActive();
		this.rotateObject().initActive();
	}

	public void setIsClickedObject(boolean isClickedObject)
	{
		this.__isClickedObject = isClickedObject;
	}
	
	public boolean isClickedObject()
	{
		return this.__isClickedObject;
	}

	public void setActive(boolean active)
	{
		this.__active = active;
	}

	public boolean getStartActive()
	{
		return this.__startActive;
	}
	
	public void setStartActive(boolean startActive)
	{
		this.__startActive = startActive;
	}

	public int getStart()
	{
		return this.__start;
	}

	public void setStart(int start)
	{
		this.__start = start;
	}

	/**
	 * Reads the frame effect only; the other effects' end effects are not considered here.
	 */
	public int getEndEffect()
	{
		__endEffect = this.frameObject().getEndEffect();
		return this.__endEffect;
	}

	public int getDuration()
	{
		__duration = this.frameObject().getDuration();
		return this.__duration;
	}
	
	public boolean isFrameEnd(int currentFrame)
	{
		__isFrameEnd = this.frameObject().isFrameEnd(currentFrame);
		return __isFrameEnd;
	}
	
	/**
	 * Returns the bitmap for the given frame, reloading from assets only when the chosen file name
	 * differs from __bitmapFile, ignoring case.
	 */
	public Bitmap getBitmap(int currentFrame)
	{
		// With no active frame animation the base image is shown on every frame, but it is loaded
		// only the first time or after a different file was shown.
		if (!this.frameObject().getActive())				//当该对象不存在效果集动画时
		{
			String sBitmap = __basicImage;					//直接采用其最初的图片
			if (!sBitmap.equalsIgnoreCase(__bitmapFile))	//检查是否与当前图片一致不一致需要装入
			{
				// Frees the previous bitmap's pixels before the reference is replaced, skipping
				// null or already-recycled bitmaps.
				if (__bitmap != null && !__bitmap.isRecycled()) __bitmap.recycle();
				__bitmapFile = sBitmap;						//设定本次图片给当前
				__bitmap = Application.loadAssetImage(__bitmapFile);
			}

			return __bitmap;
		}
		else
		{
			// In GIF mode the frame effect supplies the bitmap directly, and __bitmapFile is not
			// updated.
			if (this.frameObject().getImageType() == Constants.USE_GIF)
			{
				__bitmap = this.frameObject().changeGif(currentFrame);

				return __bitmap;
			}
			else
			{
				String sBitmap = this.frameObject().changeFrame(currentFrame);		//切換圖片

				if (!sBitmap.equalsIgnoreCase(__bitmapFile))						//檢查是否與當前圖片一致不一致需要裝入
				{
					if (__bitmap != null && !__bitmap.isRecycled()) __bitmap.recycle();
					__bitmapFile = sBitmap;											//設定本次圖片給當前
					__bitmap = Application.loadAssetImage(__bitmapFile);
				}

				return __bitmap;
			}
		}
	}
	
	/**
	 * Copies effects, name, position, size, appearance settings and base image from the source.
	 * Delay, start, click flag and the loaded bitmap are not copied.
	 */
	public void copy(WallpaperObject wallpaperObject)
	{
		this.setFrameObject(wallpaperObject.frameObject());
		this.setFadeObject(wallpaperObject.fadeObject());
		this.setMoveObject(wallpaperObject.moveObject());
		this.setResizeObject(wallpaperObject.resizeObject());
		this.setRotateObject(wallpaperObject.rotateObject());
		
		this.__name = wallpaperObject.getName();
		this.setPoint(wallpaperObject.getPoint());
		this.__endEffect = wallpaperObject.getEndEffect();
		this.__duration = wallpaperObject.getDuration();
		this.__appearWay = wallpaperObject.getAppearWay();
		this.__currentAlpha = wallpaperObject.getCurrentAlpha();
		this.__maintainOri = wallpaperObject.maintainOri();
		this.__disappearAfterEnd = wallpaperObject.disappearAfterEnd();
		this.__basicImage = wallpaperObject.getBasicImage();	
		
		// The copy always starts not start-active and active, whatever the source's flags were.
		this.__startActive = false;
		this.__active = true;
		this.__width = wallpaperObject.getWidth();
		this.__height = wallpaperObject.getHeight();
	}
}
