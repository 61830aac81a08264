/*
 * Names of the XML elements and attributes read from the wallpaper.xml asset, plus integer codes
 * for appearance modes, end effects and frame image types. Each integer group is compared against
 * its own field, so equal values in different groups do not clash.
 */
package com.cyrinix.livewp.resource;

public class Constants 
{
	public static final String ATTR_OBJECT_NAME = "name";
	
	/**
	 * Although named as nodes, basicImage, appearType, appearTime, transparency, maintainPosition
	 * and disappearAfterAllEnd are read as attributes of the basic element.
	 */
	public static final String NODE_BASICIMAGE = "basicImage";
	public static final String NODE_APPEARWAY = "appearType";
	public static final String NODE_APPEARTIME = "appearTime";
	public static final String NODE_ALPHA = "transparency";
	public static final String NODE_OBJECTS = "objects";
	public static final String NODE_OBJECT = "object";
	public static final String NODE_BACKGROUND = "background";
	
	public static final String NODE_FRAMES = "frames";
	public static final String NODE_FRAME = "frame";
	
	public static final String NODE_FADE = "fade";
	public static final String NODE_MOVE = "move";
	public static final String NODE_ROTATE = "rotate";
	public static final String NODE_RESIZE = "resize";
	
	public static final String NODE_MAINTAINPOSITION = "maintainPosition";
	public static final String NODE_DISAPPEARAFTERALLEND = "disappearAfterAllEnd";
	
	public static final String NODE_BASIC = "basic";
	public static final String NODE_ANIMATION = "animation";

	/**
	 * Attribute names shared by the animation, move, rotate, fade and resize elements; their
	 * values are parsed with Integer.parseInt or Boolean.parseBoolean.
	 */
	public static final String ATTR_ACTIVE = "activity";
	public static final String ATTR_AFTEREND = "afterEnd";
	public static final String ATTR_ANIMATIONTYPE = "animationType";
	
	public static final String ATTR_TOALPHA = "toTrans";
	public static final String ATTR_FROMALPHA = "fromTrans";
	
	public static final String ATTR_INTERVAL = "interval";
	
	public static final String ATTR_TOSIZE = "toMulti";
	public static final String ATTR_FROMSIZE = "fromMulti";

	public static final String ATTR_GIFFILE = "gifFile";


	public static final String ATTR_TOX = "toX";
	public static final String ATTR_TOY = "toY";
	public static final String ATTR_FROMX = "fromX";
	public static final String ATTR_FROMY = "fromY";
	
	public static final String ATTR_DIRECTION = "direction";
	public static final String ATTR_RATE = "step";
	
	public static final String ATTR_HEIGHT = "height";
	public static final String ATTR_WIDTH = "width";
	public static final String ATTR_LEFT = "left";
	public static final String ATTR_TOP = "top";
	
	
	public static final String WALLPAPER_RES = "wallpaper.xml";

	/**
	 * Appearance codes, stored through setAppearWay.
	 */
	public static final int APPEAR_FROM_START	= 0;				//无条件出现
	public static final int APPEAR_AFTER 		= 1;				//在指定时间后出现
	public static final int APPEAR_BY_CLICK 	= 2;				//触屏后出现
	/**
	 * End-effect codes used by each effect's afterEnd value; BACK_AND_FORTH shares the value 2
	 * with APPEAR_BY_CLICK but belongs to a different field.
	 */
	public static final int BACK_AND_FORTH 		= 2;						//往复
	public static final int RECYCLE 			= 1;							//重复
	public static final int STOP				= 0;
	/**
	 * Frame image types from the animationType attribute: 0 selects the GIF path in
	 * WallpaperObject.getBitmap, anything else uses the named frame list.
	 */
	public static final int USE_FRAMES 			= 1;
	public static final int USE_GIF 			= 0;
	
	public Constants()
	{
	}

}
