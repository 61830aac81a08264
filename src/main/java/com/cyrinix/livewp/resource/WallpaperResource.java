/*
 * Builds the wallpaper scene from the wallpaper.xml asset with a DOM parser. The root's children
 * are scanned for a background element and an objects element, then each object element under
 * objects becomes a WallpaperObject added to the painter. Each child of an object element fills
 * the object's basic settings or one of its five effects. Attribute values are converted with
 * Integer.parseInt and Boolean.parseBoolean, and any exception outside the frame list stops the
 * whole load, leaving the objects added up to that point.
 */
package com.cyrinix.livewp.resource;

import android.util.Log;

import com.cyrinix.livewp.main.WallpaperPaint;
import com.cyrinix.livewp.object.ObjectPath;
import com.cyrinix.livewp.object.Point;
import com.cyrinix.livewp.object.WallpaperObject;
import com.cyrinix.livewp.util.Application;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WallpaperResource
{
	public static void init(WallpaperPaint wallpaper)
	{
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();

		try
		{
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			
			Document doc;
			// The asset stream is closed right after parsing, because try-with-resources closes it
			// even when parse throws.
			try (InputStream is = Application.LoadAssetFile(Constants.WALLPAPER_RES))
			{
				doc = dombuilder.parse(is);
			}
			
			Element root=doc.getDocumentElement();
			Node objects=null;

			NodeList configs=root.getChildNodes();
			// An empty root returns before objects is dereferenced.
			if (configs == null || configs.getLength() == 0) return;
			
			for (int x = 0; x < configs.getLength(); x++)
			{
				Node config = configs.item(x);
				// Element names are matched ignoring case here and throughout.
				if (config.getNodeName().equalsIgnoreCase(Constants.NODE_BACKGROUND))
				{
					String sBackground = getNodeValue(config);
					Log.i(null,"background:" + sBackground);
					
					wallpaper.setBackground(sBackground);
				}
				
				if (config.getNodeName().equalsIgnoreCase(Constants.NODE_OBJECTS))
				{
					objects = config;
					Log.i(null,"get config.");
					
					// Scanning stops at the objects element, so a background element placed after
					// it is never applied.
					break;
				}
			}

			// If no objects element was found, objects is null and this throws, which the outer
			// catch prints and swallows.
			for (Node object = objects.getFirstChild(); object != null; object = object.getNextSibling())
			{
				if (object.getNodeName().equalsIgnoreCase(Constants.NODE_OBJECT))
				{
					//建立对象
					WallpaperObject wpObject = new WallpaperObject();
					// The object is added before its attributes are read, so if a later parse
					// fails it stays in the wallpaper partly configured.
					wallpaper.addObject(wpObject);
					
					for (Node child = object.getFirstChild(); child != null; child = child.getNextSibling())
					{
						if (child.getNodeName().equalsIgnoreCase(Constants.NODE_BASIC))
						{
							Log.i(null,"basic node.");
							
							String sDisappearAfterAllEnd = WallpaperResource.getAttribute(child, Constants.NODE_DISAPPEARAFTERALLEND);
							String sMaintainPosition = WallpaperResource.getAttribute(child, Constants.NODE_MAINTAINPOSITION);
							String sAppearTime = WallpaperResource.getAttribute(child, Constants.NODE_APPEARTIME);
							String sAppearWay = WallpaperResource.getAttribute(child, Constants.NODE_APPEARWAY);
							String sTransparency = WallpaperResource.getAttribute(child, Constants.NODE_ALPHA);
							String sBasicImage = WallpaperResource.getAttribute(child, Constants.NODE_BASICIMAGE);
							
							// Missing attributes make getAttribute throw, and non-numeric values
							// make Integer.parseInt throw; both end the load in the outer catch.
							String sPointX = WallpaperResource.getAttribute(child, Constants.ATTR_LEFT);
							String sPointY = WallpaperResource.getAttribute(child, Constants.ATTR_TOP);
							String sWidth = WallpaperResource.getAttribute(child, Constants.ATTR_WIDTH);
							String sHeight = WallpaperResource.getAttribute(child, Constants.ATTR_HEIGHT);
							
							int l_width = Integer.parseInt(sWidth);
							int l_height = Integer.parseInt(sHeight);
							wpObject.setWidth(l_width);
							wpObject.setHeight(l_height);
							
							wpObject.setBasicImage(sBasicImage);
							// Stores the centre rather than the top-left corner: left 100, top 40,
							// width 50, height 30 gives the point (125, 55). Odd sizes round down,
							// so width 51 also adds 25.
							wpObject.setPoint(Integer.parseInt(sPointX) + l_width / 2, Integer.parseInt(sPointY) + l_height / 2);
							wpObject.setCurrentAlpha(Integer.parseInt(sTransparency));
							wpObject.setAppearWay(Integer.parseInt(sAppearWay));
							// setDelay divides this value by 25 before storing it.
							wpObject.setDelay(Integer.parseInt(sAppearTime));
							// Boolean.parseBoolean yields true only for the text true in any case;
							// any other value, including yes or 1, gives false.
							wpObject.setMaintainOri(Boolean.parseBoolean(sMaintainPosition));
							wpObject.setDisappearAfterEnd(Boolean.parseBoolean(sDisappearAfterAllEnd));
						}

						if (child.getNodeName().equalsIgnoreCase(Constants.NODE_ANIMATION))
						{
							Log.i(null,"animation node.");

							String sInterval = WallpaperResource.getAttribute(child, Constants.ATTR_INTERVAL);
							String sGifFile = WallpaperResource.getAttribute(child, Constants.ATTR_GIFFILE);
							String sAfterEnd = WallpaperResource.getAttribute(child, Constants.ATTR_AFTEREND);
							String sAnimationType = WallpaperResource.getAttribute(child, Constants.ATTR_ANIMATIONTYPE);
							String sActive = WallpaperResource.getAttribute(child, Constants.ATTR_ACTIVE);
							Log.i(null, "frame interval:" + sInterval);

							wpObject.frameObject().setInterval(Integer.parseInt(sInterval));
							wpObject.frameObject().setGifFile(sGifFile);
							wpObject.frameObject().setEndEffect(Integer.parseInt(sAfterEnd));
							wpObject.frameObject().setActive(Boolean.parseBoolean(sActive));

							// 0 selects GIF frames and any other number selects the named frame
							// list, matching Constants.USE_GIF and USE_FRAMES.
							int imageType = Integer.parseInt(sAnimationType);
							wpObject.frameObject().setImageType(imageType);
							// init runs only for the GIF type, and only after the GIF file and
							// image type have been set on the frame effect.
							if (imageType == Constants.USE_GIF)
								wpObject.frameObject().init();
							
							for (Node frames = child.getFirstChild(); frames != null; frames = frames.getNextSibling())
							{
								if (frames.getNodeName().equalsIgnoreCase(Constants.NODE_FRAMES))
								{
									//get all frames
									try
									{
										for(Node frame = frames.getFirstChild(); frame!=null; frame=frame.getNextSibling())
										{
											if (frame.getNodeName().equalsIgnoreCase(Constants.NODE_FRAME))
											{
												String sBitmap = getNodeValue(frame);
												Log.i(null,"frame:" + sBitmap);
												
												// Frames are added in document order, which is the
												// order the frame effect steps through them.
												wpObject.frameObject().addBitmap(sBitmap);
											}
										}
									}
									catch (Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
						
						if (child.getNodeName().equalsIgnoreCase(Constants.NODE_MOVE))
						{
							Log.i(null,"move node.");

							String sInterval = WallpaperResource.getAttribute(child, Constants.ATTR_INTERVAL);
							String sRate = WallpaperResource.getAttribute(child, Constants.ATTR_RATE);
							String sEndEffect = WallpaperResource.getAttribute(child, Constants.ATTR_AFTEREND);
							String sActive = WallpaperResource.getAttribute(child, Constants.ATTR_ACTIVE);
							String sToX = WallpaperResource.getAttribute(child, Constants.ATTR_TOX);
							String sToY = WallpaperResource.getAttribute(child, Constants.ATTR_TOY);
							String sFromX = WallpaperResource.getAttribute(child, Constants.ATTR_FROMX);
							String sFromY = WallpaperResource.getAttribute(child, Constants.ATTR_FROMY);
	
							//对象相关
							wpObject.moveObject().setInterval(Integer.parseInt(sInterval));
							wpObject.moveObject().setRate(Integer.parseInt(sRate));
							wpObject.moveObject().setEndEffect(Integer.parseInt(sEndEffect));
							wpObject.moveObject().setActive(Boolean.parseBoolean(sActive));
							
							// Move coordinates are read as given, with no adjustment for the
							// object's size, unlike the centre computed from the basic element.
							Point fromPoint = new Point(Integer.parseInt(sFromX), Integer.parseInt(sFromY));
							Point toPoint = new Point(Integer.parseInt(sToX), Integer.parseInt(sToY));
							
							// The move effect is given the path built from these two points.
							ObjectPath path = new ObjectPath(fromPoint, toPoint);
							wpObject.moveObject().setObjectPath(path);
						}

						if (child.getNodeName().equalsIgnoreCase(Constants.NODE_ROTATE))
						{
							Log.i(null,"rotate node.");

							String sInterval = WallpaperResource.getAttribute(child, Constants.ATTR_INTERVAL);
							String sRate = WallpaperResource.getAttribute(child, Constants.ATTR_RATE);
							String sEndEffect = WallpaperResource.getAttribute(child, Constants.ATTR_AFTEREND);
							String sActive = WallpaperResource.getAttribute(child, Constants.ATTR_ACTIVE);
							String sDirection = WallpaperResource.getAttribute(child, Constants.ATTR_DIRECTION);
	
							Log.i(null, "rotate interval:" + sInterval);
							Log.i(null, "rotate rate:" + sRate);
							Log.i(null, "rotate direction:" + sDirection);

							wpObject.rotateObject().setInterval(Integer.parseInt(sInterval));
							wpObject.rotateObject().setRate(Integer.parseInt(sRate));
							wpObject.rotateObject().setEndEffect(Integer.parseInt(sEndEffect));
							wpObject.rotateObject().setActive(Boolean.parseBoolean(sActive));
							// The direction is stored as a raw integer and interpreted by the
							// rotate effect.
							wpObject.rotateObject().setDirection(Integer.parseInt(sDirection));
						}
						
						if (child.getNodeName().equalsIgnoreCase(Constants.NODE_FADE))
						{
							Log.i(null,"fade node.");

							String sInterval = WallpaperResource.getAttribute(child, Constants.ATTR_INTERVAL);
							String sRate = WallpaperResource.getAttribute(child, Constants.ATTR_RATE);
							String sEndEffect = WallpaperResource.getAttribute(child, Constants.ATTR_AFTEREND);
							String sActive = WallpaperResource.getAttribute(child, Constants.ATTR_ACTIVE);
							String sToAlpha = WallpaperResource.getAttribute(child, Constants.ATTR_TOALPHA);
							String sFromAlpha = WallpaperResource.getAttribute(child, Constants.ATTR_FROMALPHA);
	
							wpObject.fadeObject().setInterval(Integer.parseInt(sInterval));
							wpObject.fadeObject().setRate(Integer.parseInt(sRate));
							wpObject.fadeObject().setEndEffect(Integer.parseInt(sEndEffect));
							wpObject.fadeObject().setActive(Boolean.parseBoolean(sActive));
							wpObject.fadeObject().setFromAlpha(Integer.parseInt(sFromAlpha));
							wpObject.fadeObject().setToAlpha(Integer.parseInt(sToAlpha));
						}

						if (child.getNodeName().equalsIgnoreCase(Constants.NODE_RESIZE))
						{
							Log.i(null,"resize node.");

							String sInterval = WallpaperResource.getAttribute(child, Constants.ATTR_INTERVAL);
							String sRate = WallpaperResource.getAttribute(child, Constants.ATTR_RATE);
							String sEndEffect = WallpaperResource.getAttribute(child, Constants.ATTR_AFTEREND);
							String sActive = WallpaperResource.getAttribute(child, Constants.ATTR_ACTIVE);
							String sFromsize = WallpaperResource.getAttribute(child, Constants.ATTR_FROMSIZE);
							String sToSize = WallpaperResource.getAttribute(child, Constants.ATTR_TOSIZE);
	
							wpObject.resizeObject().setInterval(Integer.parseInt(sInterval));
							wpObject.resizeObject().setRate(Integer.parseInt(sRate));
							wpObject.resizeObject().setEndEffect(Integer.parseInt(sEndEffect));
							wpObject.resizeObject().setActive(Boolean.parseBoolean(sActive));
							// Sizes are parsed as integers, so fromMulti and toMulti must be whole
							// numbers or the load stops.
							wpObject.resizeObject().setFromSize(Integer.parseInt(sFromsize));
							wpObject.resizeObject().setToSize(Integer.parseInt(sToSize));
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first child whose value is not blank, untrimmed, or an empty string when the
	 * node has no such child.
	 */
	private static String getNodeValue(Node node)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			String sValue = child.getNodeValue();
			if (!sValue.trim().equals("")) return sValue;
		}
		
		return "";
	}
	
	/**
	 * getNamedItem returns null for an absent attribute, so a missing attribute throws a
	 * NullPointerException here instead of returning a default.
	 */
	private static String getAttribute(Node node, String attr)
	{
		return node.getAttributes().getNamedItem(attr).getNodeValue();
	}
}
