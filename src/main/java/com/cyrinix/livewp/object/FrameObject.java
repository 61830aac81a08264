/*
 * Chooses the image for a frame: either a path from a list of frame images stepped every
 * __interval frames, or a bitmap drawn from a decoded GIF Movie at frameCount*25 ms. copy() takes
 * another object's settings and then calls init(), which decodes the Movie that changeGif and the
 * GIF branch of getDuration read. Under STOP, isFrameEnd compares the frame count with getDuration
 * and switches __active and __isFrameEnd, and __active in turn decides how getDuration measures.
 */
package com.cyrinix.livewp.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.cyrinix.livewp.resource.Constants;
import com.cyrinix.livewp.util.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FrameObject implements Cloneable
{
    private ArrayList<String> __bitmaps = null;
    private int __interval = 0;
    /**
     * Stays -1 until setImageType, so neither the GIF nor the frame-list branch matches it.
     */
    private int __imageType = -1 ;

    private int __endEffect = Constants.RECYCLE;

    private int __duration = 0;
    /**
     * Null until init() decodes a GIF file.
     */
    private Movie __movie = null;

    private boolean __active = true;

    private boolean __initActive = false;

    private boolean __isFrameEnd = false;
    private String __gifFile = "";

    public FrameObject()
    {
        super();

        __bitmaps = new ArrayList<>();
        __interval = 0;
        __imageType = -1;
        __endEffect = Constants.RECYCLE;
        __active = true;
        __isFrameEnd = false;
        __gifFile = "";
    }

    /**
     * The Movie is decoded only for type 0 with a non-empty file name, also while inactive, since
     * isFrameEnd may turn it on. changeGif, and getDuration for an active type 0, need it decoded.
     */
    public void init(){
        if(__imageType == Constants.USE_GIF && !"".equals(__gifFile)){
            try (InputStream is = Application.LoadAssetFile(__gifFile)) {
                __movie = Movie.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void addBitmap(String filePath)
    {
        __bitmaps.add(filePath);
    }

    public void setInterval(int interval)
    {
        __interval = interval;
    }

    public void setImageType(int imageType){
        __imageType = imageType;
    }

    public int getImageType(){
        return __imageType;
    }
    public void setGifFile(String gifFile){

        __gifFile = gifFile;
    }

    public String getGifFile (){
        return __gifFile;
    }

    public void setEndEffect(int nEndEffect){
        __endEffect = nEndEffect;
    }

    public int getEndEffect(){
        return __endEffect;
    }

    public void setDuration(int nDuration)
    {
        __duration = nDuration;
    }

    public void setActive(boolean bActive)
    {
        __active = bActive;
        __initActive = __active;
    }
    public void initActive()
    {
        __active = __initActive;
    }

    public boolean getInitActive()
    {
        return __initActive;
    }

    public boolean getActive()
    {
        return __active;
    }

    /**
     * The result is in frames. While inactive it is interval times image count, so interval 3 with
     * 4 images gives 12. An active GIF converts the Movie's milliseconds to 25 ms frames, so 1000
     * ms gives 40. Any other active type returns the stored or set value.
     */
    public int getDuration()
    {
        if(!__active){
            __duration = __interval * __bitmaps.size();
            return __duration;
        }
        if(__imageType == Constants.USE_GIF){
            __duration = __movie.duration()/25;
        }
        if(__imageType == Constants.USE_FRAMES){
            __duration = __interval * __bitmaps.size();
        }
        return __duration;
    }

    /**
     * Only STOP changes state: a count past the duration marks the end and deactivates, and a
     * count at or below it reactivates. Once inactive, the next check measures the duration as
     * interval times image count, even for a GIF. RECYCLE and other effects return the last stored
     * flag.
     */
    public boolean isFrameEnd(int frameCount){
        switch(getEndEffect()){
            case Constants.STOP:
                if(frameCount > getDuration()){
                    __isFrameEnd = true;
                    __active = false;
                } else {
                    __isFrameEnd = false;
                    __active = true;
                }
                break;
            case Constants.RECYCLE:
                break;
            default:
                break;
        }
        return __isFrameEnd;
    }

    public Bitmap changeGif(int frameCount){
        int duration = __movie.duration();
        int curTime;
        // A zero duration would make the remainder throw ArithmeticException, so time 0 is drawn
        // instead.
        if(__movie.duration() == 0){
            curTime = 0;
        } else {
            // 25 ms per frame
            curTime = (frameCount*25) % duration;
        }
        __movie.setTime(curTime);
        // Each call allocates a new ARGB_4444 bitmap of the Movie's size and draws into it.
        Bitmap bitmap = Bitmap.createBitmap(__movie.width(), __movie.height(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        __movie.draw(canvas, 0, 0);
        return bitmap;
    }


    public String changeFrame(int frameCount)
    {
        String bitmap ;

        // An empty path list fails in either branch: through get(0) here, or through the remainder
        // by size 0 below.
        if(__interval == 0) bitmap =  __bitmaps.get(0);
        else {
            // Interval 3 with 4 images: frame 14 gives step 4 and position 0, so the sequence
            // wraps back to the first image.
            frameCount	= frameCount / __interval;
            int nPos = frameCount % __bitmaps.size();
            bitmap =  __bitmaps.get(nPos);
        }
        return bitmap;
    }

    public ArrayList<String> getBitmap()
    {
        return __bitmaps;
    }

    public int getInterval()
    {
        return __interval;
    }

    public void copy(FrameObject frame)	{
        // The path list is shared by reference with the source, so adding to either one affects
        // both; init() below decodes a separate Movie.
        __bitmaps = frame.getBitmap();
        __interval = frame.getInterval();
        __imageType = frame.getImageType();
        __endEffect = frame.getEndEffect();
        __gifFile = frame.getGifFile();

        __isFrameEnd = false;

        setActive(frame.getInitActive());
        init();

    }
}
