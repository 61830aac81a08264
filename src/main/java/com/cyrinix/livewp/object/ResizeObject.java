/*
 * Computes a scale factor for a frame, moving from __fromSize toward __toSize by __rate percent of
 * the difference every __interval frames. size() returns 1.0 when either size is negative or the
 * timing settings are out of range. Under STOP it sets __finished and clears __active after the
 * last step. setActive records the value initActive() restores, and copy() takes another object's
 * settings with a cleared finished flag.
 */
package com.cyrinix.livewp.object;

import com.cyrinix.livewp.resource.Constants;

public class ResizeObject implements Cloneable{
	private int __interval = 0;	
	private int __rate = 0;
	private int __endEffect = Constants.STOP;
	private boolean __active = true;
	private boolean __initActive = false;
	private int __fromSize = 1;
	private int __toSize = 1;
	private boolean __finished = false;
	
	public ResizeObject() {
		super();
		
		__interval = 0;
		__rate = 0;
		__endEffect = Constants.STOP;
		__active = true;
		__finished = false;
	}
	
	public void setFromSize(int fromSize){
		__fromSize = fromSize;
	}
	
	public int getFromSize(){
		return __fromSize;
	}
	
	public void setToSize(int toSize){
		__toSize = toSize;
	}
	
	public int getToSize(){
		return __toSize;
	}
	
	public void setIsFinished(boolean bFinished){
		__finished = bFinished;
	}
	
	public boolean isFinished()
	{
		return __finished;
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
		__initActive = __active ;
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
	
	public void setInterval(int nInterval)
	{
		__interval = nInterval;
		
	}
	
	public int getInterval()
	{
		return __interval;
	}
	
	public void setRate(int nRate){
		__rate = nRate;
	}
	
	public int getRate()
	{
		return __rate;
	}
	
	/**
	 * Frame 0 returns __fromSize before the active check, and an inactive resize returns 1.0.
	 */
	public double size(int nFrameCount)
	{
		double size = 1.0;
		if(__fromSize < 0) return size;
		if(__toSize < 0) return size;
		if(__interval > 0){
			if(__rate > 0 && __rate <= 100){
				if(__finished){
					return __toSize;
				} 
				if(nFrameCount == 0) return __fromSize;
				if(!__active) return size;
				int offset = nFrameCount / __interval;
				double orderChange = __toSize - __fromSize;
				int flowCount = 100 / __rate + 1;
				int curPos = offset % flowCount;
				double curchange;
				
				switch(__endEffect){
				case Constants.STOP:
					// cycle holds 100/rate by integer division; at rate 50 it is 2, so offset 3
					// pins the size to __toSize.
					float cycle = 100 / __rate;
					if(offset <= cycle){
						// From 1 to 3 at rate 50, orderChange is 2, and offset 1 gives curPos 1
						// and change 1*2*50/100 = 1.0, so size 2.0; the remainder by |change|+1 =
						// 3 bounds the change, and the sign is then taken from orderChange.
						curchange = (curPos * orderChange * __rate) / 100 % (Math.abs(orderChange)+1);
						if(orderChange < 0){
							curchange = - Math.abs(curchange);
						} else {
							curchange = Math.abs(curchange);
						}
						size = __fromSize + curchange;
						break;
					} else 
					{
						__finished = true;
						__active = false;
						size = __toSize;
						break;
					}
				case Constants.RECYCLE:
					curchange = (curPos * orderChange * __rate) / 100 % (Math.abs(orderChange)+1);
					if(orderChange < 0){
						curchange = - Math.abs(curchange);
					} else {
						curchange = Math.abs(curchange);
					}
					size = __fromSize + curchange;
					break;
				case Constants.BACK_AND_FORTH:
					int cycle2 =  100 / __rate + 1 ;
					int curPos2 = offset % (cycle2 * 2);
					// The second half of each 2*flowCount period counts back: at rate 50 flowCount
					// is 3, and offset 3 gives curPos 0 and curPos2 3 > 2, so curPos becomes 2 and
					// the size is __toSize.
					if(curPos2 > 100 / __rate){
						curPos = 100 / __rate - curPos;
					}
					curchange = (curPos * orderChange * __rate) / 100 % (Math.abs(orderChange)+1);
					if(orderChange < 0){
						curchange = - Math.abs(curchange);
					} else {
						curchange = Math.abs(curchange);
					}
					size = __fromSize + curchange;
					break;
				}
				
			}
		}
		
		return size;
	}
	
	public void copy(ResizeObject resize){
		__interval = resize.getInterval();
		__rate = resize.getRate();
		__endEffect = resize.getEndEffect();
		setActive(resize.getInitActive());
		__finished = false;
		__fromSize = resize.getFromSize();
		__toSize = resize.getToSize();
	}

}
