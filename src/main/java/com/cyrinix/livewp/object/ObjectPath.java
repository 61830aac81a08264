/*
 * Holds the start and end points of a MoveObject path; its getters return the stored Point objects
 * themselves, so changing a returned point changes the path.
 */
package com.cyrinix.livewp.object;

public class ObjectPath {
	private Point __fromPoint;
	private Point __toPoint;
	
	public ObjectPath(Point fromPoint,Point toPoint){
		__fromPoint = fromPoint;
		__toPoint = toPoint;
	}
	
	public void setFromPoint(Point fromPoint){
		__fromPoint = fromPoint;
	}
	
	public Point getFromPoint(){
		return __fromPoint;
	}
	
	public void setToPoint(Point toPoint){
		__toPoint = toPoint;
	}
	
	public Point getToPoint(){
		return __toPoint;
	}
}
