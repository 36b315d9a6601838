/*
 * Turns one tab-separated record line into a PlotData. A line is rejected when its count,
 * latitude, longitude, direction or timestamp column fails its regex. Any columns past the fixed
 * seven are mapped onto the tag names the caller passes in. A second public constructor builds a
 * record from already-typed values and formats latitude and longitude to six decimals. Equality
 * and hashing both use toString, which covers only name, count, latitude and longitude text, so
 * records that differ only in direction, time, memo or tags compare equal.
 */
package data;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlotData {

	//表内の列位置を指定
	public static final int Colum_Name = 0;
	public static final int Colum_PhotoCount = 1;
	public static final int Colum_Lat = 2;
	public static final int Colum_Lon = 3;
	public static final int Colum_Direction = 4;
	public static final int Colum_DateAndTime = 5;
	public static final int Colum_Memo = 6;
	/**
	 * Number of fixed columns; tag columns start at this index.
	 */
	public static final int Colum_Size = 7;

	//パターン定義
	public static final Pattern Pattern_PhotoCount = Pattern.compile("[0-9]+");
	/**
	 * A dot with at least one digit before it is required and a sign is not allowed, so "35" and
	 * "-35.1" both fail a full match.
	 */
	public static final Pattern Pattern_LonLat = Pattern.compile("[0-9]+\\.[0-9]*");
	/**
	 * The dot is optional here, so an integer direction such as "90" passes.
	 */
	public static final Pattern Pattern_Direction = Pattern.compile("[0-9]+\\.*[0-9]*");
	/**
	 * Only the shape is checked, not ranges, so a month of 13 still matches.
	 */
	public static final Pattern Pattern_DateAndTime = Pattern.compile("([0-9][0-9][0-9][0-9])-([0-9][0-9])-([0-9][0-9]) ([0-9][0-9]):([0-9][0-9]):([0-9][0-9])");

	public static final String sepalater = "\t";

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Gives at least two integer digits and exactly six decimals, e.g. 5.1 becomes "05.100000"; US
	 * symbols keep '.' as the separator whatever the default locale is.
	 */
	private static final DecimalFormat numFormat = new DecimalFormat("#00.000000", DecimalFormatSymbols.getInstance(Locale.US));

	public String PhotoName;
	public int PhotoCount;
	public String Lon_String;
	public String Lat_String;
	public String Direction_String;
	public GPSPosition location;
	public GregorianCalendar dateAndTime;
	public String Memo;

	private HashMap<String,String> tagValue;

	public static PlotData parse(String Line , ArrayList<String> tagList){
		// One slot per fixed column plus one per tag; missing fields are padded with "" and extra
		// fields are dropped, e.g. with two tags a six-field line leaves memo and both tags empty.
		String[] Elem = new String[Colum_Size + tagList.size()];
		String[] in = Line.split(sepalater);
		for (int i = 0; i < Elem.length; i++){
			if (in.length > i){
				Elem[i] = in[i];
			} else {
				Elem[i] = "";
			}
		}
		// Checks stop at the first failure and return null instead of throwing, so callers must
		// test for null; a padded "" fails every one of them.
		if (!Pattern_PhotoCount.matcher(Elem[Colum_PhotoCount]).matches()){
			return null;//カメラの台数が数値でない場合はゴミデータとみなす。
		}
		if (!Pattern_LonLat.matcher(Elem[Colum_Lat]).matches()){
			return null;//緯度が不正な場合
		}
		if (!Pattern_LonLat.matcher(Elem[Colum_Lon]).matches()){
			return null;//経度が不正な場合
		}
		if (!Pattern_Direction.matcher(Elem[Colum_Direction]).matches()){
			return null;//方位が不正な場合
		}
		if (!Pattern_DateAndTime.matcher(Elem[Colum_DateAndTime]).matches()){
			return null;//時刻が不正な場合
		}
		HashMap<String,String> tags = new HashMap<>();
		// Elem[7] pairs with tagList.get(0), and so on; if a tag name repeats, the later column
		// wins.
		for (int i = Colum_Size; i < Elem.length ; i++){
			tags.put(tagList.get(i-Colum_Size), Elem[i]);
		}

		return new PlotData(Elem, tags);
	}
	/**
	 * Memo stays null and direction is "0"; plotpos is dereferenced, so it must not be null.
	 */
	public PlotData (String name , int count , GPSPosition plotpos , GregorianCalendar date , HashMap<String,String> _tagValue){
		this.PhotoName = name;
		this.PhotoCount = count;
		this.tagValue = _tagValue;
		this.location = plotpos;
		this.dateAndTime = date;

		// Index 0 is taken as latitude and index 1 as longitude.
		double[] ld = plotpos.getPositonByDoubleDegreeValue();
		this.Lat_String = numFormat.format(ld[0]);
		this.Lon_String = numFormat.format(ld[1]);
		this.Direction_String = "0";
	}

	private PlotData(String[] Elem , HashMap<String,String> _tagValue){
		this.tagValue = _tagValue;
		this.PhotoName = Elem[Colum_Name];
		// The regex allows any digit count, so a value beyond int range still throws here.
		this.PhotoCount = Integer.parseInt(Elem[Colum_PhotoCount]);
		this.Lon_String = Elem[Colum_Lon];
		this.Lat_String = Elem[Colum_Lat];
		this.Direction_String = Elem[Colum_Direction];
		double lon = Double.parseDouble(Elem[Colum_Lon]);
		double lat = Double.parseDouble(Elem[Colum_Lat]);
		double[] ld = {lat,lon,0};
		this.location = GPSPosition.parseFromDouble(ld);

		// parse has already validated this field, so the 1900 defaults apply only when this
		// constructor sees a non-matching value.
		Matcher dmc = Pattern_DateAndTime.matcher(Elem[Colum_DateAndTime]);
		int year = 1900;//Unknown.
		int month = 1;
		int dayOfMonth = 1;
		int hourOfDay = 0;
		int minute = 0;
		int second = 0;
		if (dmc.matches()){
			year = Integer.parseInt(dmc.group(1));
			month = Integer.parseInt(dmc.group(2));
			dayOfMonth = Integer.parseInt(dmc.group(3));
			hourOfDay = Integer.parseInt(dmc.group(4));
			minute = Integer.parseInt(dmc.group(5));
			second = Integer.parseInt(dmc.group(6));
		}
		//GregorianCalendarの月は0始まり
		this.dateAndTime = new GregorianCalendar(year, month - 1, dayOfMonth, hourOfDay, minute, second);
		this.Memo = Elem[Colum_Memo];
	}

	@Override
	public boolean equals(Object other){
		if (other instanceof PlotData){
			return other.toString().equals(this.toString());
		}
		return false;
	}
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString(){
		StringBuilder sbuf = new StringBuilder();
		sbuf.append(PhotoName);
		sbuf.append(sepalater);
		sbuf.append(PhotoCount);
		sbuf.append(sepalater);
		sbuf.append(Lat_String);
		sbuf.append(sepalater);
		sbuf.append(Lon_String);
		return sbuf.toString();
	}

	/**
	 * GPS緯度経度を取得します。
	 * @return
	 * @throws NumberFormatException
	 */
	public GPSPosition getGPSPosition() throws NumberFormatException{
		return location;
	}
	/**
	 * 観測日時を取得します。
	 * @return
	 * @throws NumberFormatException
	 */
	public GregorianCalendar getDate() throws NumberFormatException{
		return dateAndTime;
	}

	/**
	 * Milliseconds since the epoch, taken from the calendar.
	 */
	public long getTimeInLongValue(){
		return dateAndTime.getTime().getTime();
	}

	/**
	 * Returns null for a key not in the tag list; the stored values are Strings.
	 */
	public Object getKubunOf(String key){
		return this.tagValue.get(key);
	}

}
