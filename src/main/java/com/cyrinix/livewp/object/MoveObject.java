/*
 * Computes where an object lies on an ObjectPath as it moves from the from point toward the to
 * point, by __rate percent of the way every __interval frames. moveTo writes new coordinates into
 * the Point it is given and returns that Point, except at the start, at the end or once finished,
 * when it returns one of the path's own points. Under STOP, moveTo sets __finished and clears
 * __active after the last step. setActive, initActive and copy manage these flags as the fade,
 * resize and rotate objects do.
 */
package com.cyrinix.livewp.object;

import com.cyrinix.livewp.resource.Constants;

public class MoveObject  implements Cloneable{
	private int __interval = 0;
	private int __rate = 0;
	private int __endEffect = Constants.STOP;
	private boolean __active = true;
	private boolean __initActive = false;
	private boolean __finished = false;
	private ObjectPath __path = null;
	
	public MoveObject(){
		
		__interval = 0;
		__rate = 0;
		__endEffect = Constants.STOP;
		__active = true;
		__finished = false;
		__path = null;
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
	
	public void setObjectPath(ObjectPath path){
		__path = path;
	}
	
	public ObjectPath getObjectPath(){
		return __path;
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
	

	/**
	 * Out-of-range timing or a null path returns the given point unchanged. A finished move
	 * returns the to point and frame 0 returns the from point; both are the path's own objects, so
	 * a caller changing them changes the path.
	 */
	public Point moveTo(Point nOriginPoint,int nFrameCount)
	{
		Point sourcePoint = nOriginPoint;
		
		if (__interval > 0) {
			if(__rate > 0 && __rate <= 100){
				if(__path != null){
					if(__finished){
						return  __path.getToPoint();
					} 
					if(!__active) return nOriginPoint;
					if(nFrameCount == 0) return __path.getFromPoint();
							
					Point fromPoint = __path.getFromPoint();
					Point toPoint = __path.getToPoint();
					// setX/setY below modify the caller's Point, which is then returned.

					int offset = nFrameCount / __interval;
					float xLength = toPoint.getX() - fromPoint.getX(); 
					float yLength = toPoint.getY() - fromPoint.getY();
					
					// flowCount is the number of positions from 0% to 100% inclusive: rate 25
					// gives 5, at 0, 25, 50, 75 and 100 percent.
					int flowCount = 100 / __rate + 1;
					int curPos = offset % flowCount;
					float curXDistance;
					float curYDistance;
					
					switch(__endEffect){
					case Constants.STOP:
						int cycle = 100 / __rate;
						// At rate 25 the cycle is 4, so offset 5 snaps to the to point, and later
						// calls return it from the __finished check.
						if(offset > cycle){
							sourcePoint = toPoint;
							__finished = true;
							__active = false;
							break;
						}
						// The distance is curPos*rate percent of the length; the remainder by
						// |length|+1 keeps it within the segment, and the sign is then taken from
						// the length. With xLength -200, rate 25 and curPos 3, the result is -150,
						// so x lies 150 left of the start.
						curXDistance = (curPos * xLength * __rate) / 100 % (Math.abs(xLength)+1);
						curYDistance = (curPos * yLength * __rate) / 100 % (Math.abs(yLength)+1);
						if(xLength < 0){
							curXDistance = - Math.abs(curXDistance);
						} else {
							curXDistance = Math.abs(curXDistance);
						}
						if(yLength < 0){
							curYDistance = - Math.abs(curYDistance);
						} else {
							curYDistance = Math.abs(curYDistance);
						}
						nOriginPoint.setX(fromPoint.getX() + curXDistance);
						nOriginPoint.setY(fromPoint.getY() + curYDistance);
						sourcePoint = nOriginPoint;
						break;
					case Constants.RECYCLE:
						curXDistance = (curPos * xLength * __rate) / 100 % (Math.abs(xLength)+1);
						curYDistance = (curPos * yLength * __rate) / 100 % (Math.abs(yLength)+1);
						if(xLength < 0){
							curXDistance = - Math.abs(curXDistance);
						} else {
							curXDistance = Math.abs(curXDistance);
						}
						if(yLength < 0){
							curYDistance = - Math.abs(curYDistance);
						} else {
							curYDistance = Math.abs(curYDistance);
						}
						nOriginPoint.setX(fromPoint.getX() + curXDistance);
						nOriginPoint.setY(fromPoint.getY() + curYDistance);
						sourcePoint = nOriginPoint;
						break;
					case Constants.BACK_AND_FORTH:
						int cycle2 =  100 / __rate + 1 ;
						int curPos2 = offset % (cycle2 * 2);
						// The second half of each 2*flowCount period counts back: at rate 25,
						// offset 6 gives curPos 1 and curPos2 6 > 4, so curPos becomes 3, 75%
						// along.
						if(curPos2 > 100 / __rate){
							curPos = 100 / __rate - curPos;
						}
						curXDistance = (curPos * xLength * __rate) / 100 % (Math.abs(xLength)+1);
						curYDistance = (curPos * yLength * __rate) / 100 % (Math.abs(yLength)+1);
						if(xLength < 0){
							curXDistance = - Math.abs(curXDistance);
						} else {
							curXDistance = Math.abs(curXDistance);
						}
						if(yLength < 0){
							curYDistance = - Math.abs(curYDistance);
						} else {
							curYDistance = Math.abs(curYDistance);
						}
						nOriginPoint.setX(fromPoint.getX() + curXDistance);
						nOriginPoint.setY(fromPoint.getY() + curYDistance);
						sourcePoint = nOriginPoint;
						break;
					}
					
				}
			}
		}

		return sourcePoint;
	}
	
	public void copy(MoveObject move){
		__interval = move.getInterval();
		__rate = move.getRate();
		__endEffect = move.getEndEffect();
		setActive(move.getInitActive());
		__finished = false;
		// The ObjectPath is shared with the source object, not duplicated.
		__path = move.getObjectPath();
		
	}
	


}
