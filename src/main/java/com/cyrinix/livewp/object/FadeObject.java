/*
 * Computes a per-frame alpha for a fade between two percentages, moving by __rate percent every
 * __interval frames and scaling to 0–255 with value*255/100. The setters hold the settings, and
 * alpha() reads them; under STOP it also sets __finished and clears __active after the last step.
 * setActive records the value initActive() later restores, and copy() takes another object's
 * settings with that initial active value and a cleared finished flag.
 */
package com.cyrinix.livewp.object;

import com.cyrinix.livewp.resource.Constants;


public class FadeObject implements Cloneable	{
	private int __interval = 0;
	private int __rate = 0;
	private int __endEffect = Constants.STOP;
	private boolean __active = true;
	private boolean __initActive = false;
	private int __fromAlpha = 0;
	private int __toAlpha = 0;
	private boolean __finished = false;
	
	public FadeObject() {
		super();
		
		__interval = 0;
		__rate = 0;
		__endEffect = Constants.STOP;
		__active = true;
		__finished = false;
	}
	
	public void setFromAlpha(int fromAlpha){
		__fromAlpha = fromAlpha;
	}
	
	public int getFromAlpha(){
		return __fromAlpha;
	}
	
	public void setToAlpha(int toAlpha){
		__toAlpha = toAlpha;
	}
	
	public int getToAlpha(){
		return __toAlpha;
	}
	
	public void setInterval(int nInterval)
	{
		__interval = nInterval;
		
	}
	
	public int getInterval()
	{
		return __interval;
	}
	
	public boolean getInitActive(){
		return __initActive;
	}
	public void initActive(){
		__active = __initActive ;
	}
	
	public void setActive(boolean bActive)
	{
		__active = bActive;
		__initActive = __active;
	}
	
	public void setIsFinished(boolean bFinished){
		__finished = bFinished;
	}
	
	public boolean isFinished()
	{
		return __finished;
	}
	
	public boolean getActive()
	{
		return __active;
	}
	
	public void setEndEffect(int nEndEffect){
		__endEffect = nEndEffect;
	}
	
	public int getEndEffect(){
		return __endEffect;
	}
	
	public void setRate(int nRate){
		__rate = nRate;
	}
	
	public int getRate()
	{
		return __rate;
	}
	
	
	/**
	 * An interval that is not positive, a rate outside 1..100 or a percentage outside 0..100 skips
	 * the animation and returns nOriginAlpha scaled; otherwise the finished, inactive, frame-0 and
	 * equal-ends cases each return before the step arithmetic.
	 */
	public int alpha(int nOriginAlpha,int nFrameCount)
	{
		int sourceAlpha = nOriginAlpha * 255/100;
		
		if (__interval > 0) {
			if(__rate > 0 && __rate <= 100){
				if(__toAlpha >= 0 && __toAlpha <= 100){
					if(__fromAlpha >= 0 && __fromAlpha <= 100){
						if(__finished){
							return  __toAlpha * 255/100;
						} 
						if(!__active) return nOriginAlpha * 255/100;
						if(nFrameCount == 0) return __fromAlpha * 255/100;
						if(__fromAlpha == __toAlpha)
							return __toAlpha * 255/100;
						
						// From 0 to 100 at rate 25 and interval 2, frame 6 gives offset 3,
						// flowCount 5 and curPos 3, so alpha is (0+75)*255/100 = 191.
						int offset = nFrameCount / __interval;
						int flowCount = (__toAlpha - __fromAlpha) / __rate +1;
						int curPos;
						// For a falling fade the dividend and the divisor are both negative, and
						// Java's remainder keeps the dividend's sign, so curPos is zero or
						// negative and steps downward; from 100 to 0 at rate 25, offset 3 gives -3
						// % -5 = -3 and alpha 63.
						if(__toAlpha - __fromAlpha < 0){
							curPos = (-offset) % ((__toAlpha - __fromAlpha)/__rate - 1);
						} else {
							curPos = offset % ((__toAlpha - __fromAlpha)/__rate + 1);
						}
						
						sourceAlpha = 0;
						switch(__endEffect){
						case Constants.STOP:
							// In the rising example there are 4 steps, so offset 5 pins alpha to
							// __toAlpha, and later calls return from the __finished check.
							int cycle = Math.abs(__toAlpha - __fromAlpha) / __rate;	
							if(Math.abs(offset) > cycle){
								sourceAlpha = __toAlpha * 255/100;
								__finished = true;
								__active = false;
							} else {
								sourceAlpha = (__fromAlpha + curPos * __rate) * 255/100 % 256;
							}
							break;
						case Constants.RECYCLE:	
							sourceAlpha = (__fromAlpha + curPos * __rate) * 255/100 % 256;	
							break;
						case Constants.BACK_AND_FORTH:
							int curPos2 ;
							// A rising fade counts back in the second half of each 2*flowCount
							// period: with flowCount 5, offset 5 gives curPos 4 (full) and offset
							// 9 gives 0.
							if(__toAlpha - __fromAlpha > 0) {
								curPos2 = offset % (flowCount * 2) ;
								if(curPos2 > flowCount - 1)
									curPos = flowCount - 1 - curPos;
								sourceAlpha = (__fromAlpha + curPos * __rate) * 255/100 % 256;
							} else {
								curPos2 = -offset % (((__toAlpha - __fromAlpha) / __rate - 1) * 2) ;
								if(curPos2 < flowCount - 1)
									curPos = flowCount - 1 - curPos;
								sourceAlpha = (__fromAlpha + curPos * __rate) * 255/100 % 256;
							}
							break;
						}
					}
				}
			}
		}

		return sourceAlpha;
	}
	
	public void copy(FadeObject fade){
		__interval = fade.getInterval();
		__rate = fade.getRate();
		__endEffect = fade.getEndEffect();
		setActive(fade.getInitActive());
		__finished = false;
		__fromAlpha = fade.getFromAlpha();
		__toAlpha = fade.getToAlpha();
	}
	
}
