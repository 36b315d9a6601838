package data;

public class GPSPosition {

	//緯度、経度、高度（度単位の10進数）
	private double latitude;
	private double longitude;
	private double height;

	/**
	 * position is {latitude, longitude, height} in decimal degrees.
	 */
	public static GPSPosition parseFromDouble(double[] position){
		GPSPosition pos = new GPSPosition();
		// position needs at least three elements, or this throws ArrayIndexOutOfBoundsException.
		pos.latitude = position[0];
		pos.longitude = position[1];
		pos.height = position[2];
		return pos;
	}

	/**
	 * Gives {latitude, longitude, height} in decimal degrees.
	 */
	public double[] getPositonByDoubleDegreeValue(){
		// A new array on each call, so callers can change it without moving the position.
		double[] ld = {latitude, longitude, height};
		return ld;
	}

}
