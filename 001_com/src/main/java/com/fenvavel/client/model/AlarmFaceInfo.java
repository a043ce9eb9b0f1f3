/*
 * Carries AI face-detection data for an alarm as strings plus a support flag. getBodyCount parses
 * aiFaceCoordinate afresh on each call into a BodyCount. BodyCount splits a fixed-layout hex
 * string into fields and turns the point fields into android Point values. Changes made to that
 * BodyCount do not flow back into aiFaceCoordinate.
 */
package com.fenvavel.client.model;

import android.graphics.Point;

public class AlarmFaceInfo {

	
	private  String          	aiFaceDiscern;
	private  String          	aiFaceMark;
	private  String          	aiFaceCoordinate;
	private  boolean          	isSupportAi;
	private  BodyCount          bodyCount;
	




	public String getAiFaceDiscern() {
		return aiFaceDiscern;
	}
	public void setAiFaceDiscern(String aiFaceDiscern) {
		this.aiFaceDiscern = aiFaceDiscern;
	}
	public String getAiFaceMark() {
		return aiFaceMark;
	}
	public void setAiFaceMark(String aiFaceMark) {
		this.aiFaceMark = aiFaceMark;
	}
	public String getAiFaceCoordinate() {
		return aiFaceCoordinate;
	}
	public void setAiFaceCoordinate(String aiFaceCoordinate) {
		this.aiFaceCoordinate = aiFaceCoordinate;
	}
	public boolean isSupportAi() {
		return isSupportAi;
	}
	public void setSupportAi(boolean isSupportAi) {
		this.isSupportAi = isSupportAi;
	}
		
	public BodyCount getBodyCount() {
		// Builds a new object on every call from the current coordinate string. A null string
		// yields a BodyCount whose fields are all null, and its int and Point getters then throw.
		return new BodyCount(aiFaceCoordinate);
	}
	/**
	 * Inner, non-static class, so each instance is tied to an enclosing AlarmFaceInfo.
	 */
	public  class BodyCount {

		
	    private String state;
	    private String direction;
	    private String startPoint ;
	    private String endPoint ;
	    private String directionPoint ;
	    private String width;
	    private String height;
	    


		/**
		 * Needs at least 36 characters: 2 for state, 2 for direction, 8 each for the start, end
		 * and direction points, 4 for width and 4 for height. A shorter non-null string makes
		 * substring throw StringIndexOutOfBoundsException, and characters past 36 are ignored.
		 */
		public BodyCount(String string) {
			// 按固定位置解析十六进制编码的坐标串
			if(string != null){
				state  =  string.substring(0, 2);
				direction  =  string.substring(2, 4);
				startPoint  =  string.substring(4, 12);
				endPoint  =  string.substring(12, 20);
				directionPoint  =  string.substring(20, 28);
				width  =  string.substring(28, 32);
				height =  string.substring(32, 36);
				
			}
		}    
		    
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getDirection() {
			return direction;
		}
		public void setDirection(String direction) {
			this.direction = direction;
		}
		public Point getStartPoint(){
		
			return createPoint(startPoint);
		}
		private Point createPoint(String string) {
			Point ponit = new Point(); 
	    	// Each point is 8 hex digits, 4 for x followed by 4 for y; "000a0014" gives x 10 and y
	    	// 20.
	    	int x = Integer.parseInt(string.substring(0, 4), 16);
	    	int y = Integer.parseInt(string.substring(4, 8), 16);
	    	ponit.set(x, y);
	    	return ponit;
		}
		
		public void setStartPoint(Point startPoint) {
			
			// %04x pads to four lowercase hex digits, which mirrors createPoint for values 0 to
			// 65535. A larger value such as 70000 yields five digits and shifts the layout.
			this.startPoint = String.format("%04x", startPoint.x)+ String.format("%04x", startPoint.y);
		}
		public Point getEndPoint() {
			return createPoint(endPoint);
		}
		public void setEndPoint(Point endPoint) {
			this.endPoint = String.format("%04x", endPoint.x)+ String.format("%04x", endPoint.y);
		}
		public Point getDirectionPoint() {
			return createPoint(directionPoint);
		}
		public void setDirectionPoint(Point directionPoint) {
			this.directionPoint =  String.format("%04x", directionPoint.x)+ String.format("%04x", directionPoint.y);
		}
		public int getWidth() {
			// Width is 4 hex digits, so "0100" gives 256; a null width throws
			// NumberFormatException.
			return Integer.parseInt(width, 16 );
		}
		public void setWidth(String width) {
			this.width = width;
		}
		public int getHeight() {
			return Integer.parseInt(height, 16 );
		}
		public void setHeight(String height) {
			this.height = height;
		}
		
		
		/**
		 * Resets state, direction and the three points to zeros but leaves width and height
		 * unchanged.
		 */
		public void clear(){
			state = "00";
			direction = "00";
			startPoint  = "00000000";
			endPoint  =  "00000000";
			directionPoint  =  "00000000";
		}
		
		
		
	    
		 @Override
	    public String toString() {
		        // Concatenates the fields in parse order, so a string given to the constructor
		        // comes back as its first 36 characters; a null field prints as "null".
		        return  state + 
		        		direction + 
		        		startPoint + 
		        		endPoint + 
		        		directionPoint + 
		        		width + 
		        		height;
	    }
	}
	
}
