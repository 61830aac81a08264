/*
 * Stand-in for the phone's GIF decoder. Robolectric has no shadow of android.graphics.Movie, so
 * Movie.decodeStream returns null there. This shadow decodes the stream with the JDK's GIF reader:
 * the frames, laid over each other on the GIF's logical screen, and each frame's delay.
 */
package com.cyrinix.livewp.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(Movie.class)
public class ShadowMovie {
	/* ARGB pixels of each whole frame, and the time in ms at which each frame ends */
	private final ArrayList<int[]> __frames = new ArrayList<>();
	private final ArrayList<Integer> __ends = new ArrayList<>();
	private int __width = 0;
	private int __height = 0;
	private int __time = 0;

	@Implementation
	protected static Movie decodeStream(InputStream is){
		if(is == null) return null;
		try{
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(ImageIO.createImageInputStream(is));
			IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
			Movie movie = Shadow.newInstanceOf(Movie.class);
			ShadowMovie shadow = Shadow.extract(movie);
			shadow.__width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
			shadow.__height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
			BufferedImage whole = new BufferedImage(shadow.__width, shadow.__height, BufferedImage.TYPE_INT_ARGB);
			int end = 0;
			for(int i = 0; i < reader.getNumImages(true); i++){
				IIOMetadataNode tree = (IIOMetadataNode)reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode place = child(tree, "ImageDescriptor");
				IIOMetadataNode control = child(tree, "GraphicControlExtension");
				whole.getGraphics().drawImage(reader.read(i), Integer.parseInt(place.getAttribute("imageLeftPosition")),
						Integer.parseInt(place.getAttribute("imageTopPosition")), null);
				// GIF delays are in hundredths of a second
				end += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
				shadow.__frames.add(whole.getRGB(0, 0, shadow.__width, shadow.__height, null, 0, shadow.__width));
				shadow.__ends.add(end);
			}
			return shadow.__frames.isEmpty() ? null : movie;
		}
		catch(IOException e){
			e.printStackTrace();
			return null;
		}
	}

	private static IIOMetadataNode child(Object tree, String name){
		return (IIOMetadataNode)((IIOMetadataNode)tree).getElementsByTagName(name).item(0);
	}

	@Implementation
	protected int duration(){
		return __ends.get(__ends.size() - 1);
	}

	@Implementation
	protected int width(){
		return __width;
	}

	@Implementation
	protected int height(){
		return __height;
	}

	/**
	 * Always returns true and keeps the time as given in this stub; Android's Movie clamps the
	 * time to its duration and returns whether the time changed.
	 */
	@Implementation
	protected boolean setTime(int time){
		__time = time;
		return true;
	}

	/**
	 * Draws the frame that the set time falls in; from the end on, the last frame.
	 */
	@Implementation
	protected void draw(Canvas canvas, float x, float y){
		int index = 0;
		while(index < __frames.size() - 1 && __time >= __ends.get(index)) index++;
		Bitmap frame = Bitmap.createBitmap(__frames.get(index), __width, __height, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(frame, x, y, null);
	}
}
