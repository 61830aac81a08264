/*
 * Holds a mutable float x, y pair; the setters change it in place, so every holder of this Point
 * sees the change.
 */
package com.cyrinix.livewp.object;

/**
 * A point of two floats, in background pixels or screen pixels as its user gives them.
 */
public class Point {
	private float __x;
	private float __y;
	
	public Point(float x,float y){
		__x = x;
		__y = y;
	}
	
	public float getX(){
		return __x;
	}
	
	public void setX(float x){
		__x = x;
	}
	
	public float getY(){
		return __y;
	}
	
	public void setY(float y){
		__y = y;
	}
}
