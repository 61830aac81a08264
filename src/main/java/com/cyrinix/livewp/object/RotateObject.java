/*
 * Computes a rotation angle in degrees for a frame, turning __rate degrees every __interval
 * frames; __direction 1 gives positive angles and any other value gives non-positive ones.
 * rotate() returns 0 while inactive or finished, at frame 0, or with out-of-range settings. Under
 * STOP it sets __finished and clears __active once past a full turn. setActive, initActive and
 * copy manage these flags as the other animation objects do.
 */
package com.cyrinix.livewp.object;

import com.cyrinix.livewp.resource.Constants;

public class RotateObject implements Cloneable{
	private int __interval = 0;
	private int __rate = 0;
	private int __direction = 0;
	private boolean __active = true;
	private boolean __initActive = false;
	private int __endEffect = Constants.STOP;
	private boolean __finished = false;
	
	public RotateObject() {
		super();
		
		__interval = 0;
		__rate = 0;
		__direction = 0;
		__active = true;
		__endEffect = Constants.STOP;
		__finished = false;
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
	
	public boolean getActive()
	{
		return __active;
	}
	
	public void setIsFinished(boolean bFinished){
		__finished = bFinished;
	}
	
	public boolean isFinished()
	{
		return __finished;
	}
	
	public void setInterval(int nInterval)
	{
		__interval = nInterval;
		
	}
	
	public int getInterval()
	{
		return __interval;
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
	
	public void setDirection(int nDirection){
		__direction = nDirection;
	}
	
	public int getDirection()
	{
		return __direction;
	}
	public double rotate(int nFrameCount)
	{
		double angle = 0;
		
		if (!__active) return angle;
		if (__finished) return angle;
		if (__interval > 0) {
			if(__rate > 0 && __rate <= 100){
				if( nFrameCount == 0 ) return angle;
				
				int offset = nFrameCount / __interval;
				
				switch(__endEffect){
				case Constants.STOP:
					// cycle is 360/rate by integer division, 12 at rate 30; offset 13 ends the
					// rotation, and that call already returns 0.
					float cycle = 360 / __rate;
					if(offset <= cycle){
						if(__direction == 1)
							angle = (__rate*offset)%360;
						else {
							// At rate 30, offset 5 gives ca 150 and cb 0, so the angle is -150;
							// offset 13 gives ca 390 and cb 1, so the angle is 360-390 = -30.
							int ca = __rate * offset;
							int	cb = ca / 361;
							angle = cb * 360 - ca;
						}
						break;
					}else {
						__finished = true;
						__active = false;
						break;
					}
				case Constants.RECYCLE:
					if(__direction == 1)
						angle = (__rate*offset)%360;
					else {
						int ca = __rate * offset;
						int	cb = ca / 361;
						angle = cb * 360 - ca;
					}
					break;
				case Constants.BACK_AND_FORTH:
					if(__direction == 1){
						// Direction 1 counts up to 720: at rate 30, offset 15 gives 450, which is
						// above 360, so the angle becomes 1*360-450 = -90.
						angle = (__rate*offset)%720;
						if(angle > 360){
							int ca = __rate * offset;
							int	cb = ca / 361;
							angle = cb * 360 - ca;
						}
					} else {
						int ca = __rate * offset;
						// The other direction uses 721 and 720: at rate 30, offset 25 gives ca 750
						// and cb 1, so the angle is 720-750 = -30.
						int	cb = ca / 721;
						angle = cb * 720 - ca;
						if(angle < -360){
							angle = (__rate*offset)%360;
						}	
					}
					break;
				}
			}
		}

		
		return angle;
	}
	
	public void copy(RotateObject rotate){
		__interval = rotate.getInterval();
		__rate = rotate.getRate();
		__direction = rotate.getDirection();
		setActive(rotate.getInitActive());
		__endEffect = rotate.getEndEffect();
		__finished = false;
	}

}
