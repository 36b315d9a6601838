/*
 * Holds one image's file, GPS position, capture time and sub-ID, and converts it to and from a
 * tab-separated line of nine fixed columns. parseLine reads such a line and looks for the image
 * file under the opened directory. When the file exists, the capture time comes from its EXIF data
 * or, failing that, from its modification time; printLine writes the nine columns back. Columns
 * past the ninth hold extra tag data: setTagID maps their header names to column indexes in a
 * shared static map, and each instance keeps that line's values under the same indexes.
 */
package data;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocationImage {

    public static final int ColumnID_Number = 0;
    public static final String ColumnString_Number = "#";
    public static final int ColumnID_DirName = 1;
    public static final String ColumnString_DirName = "DirName";
    public static final int ColumnID_FileName = 2;
    public static final String ColumnString_FileName = "FileName";
    public static final int ColumnID_Date = 3;
    public static final String ColumnString_Date = "Date";
    public static final int ColumnID_Time = 4;
    public static final String ColumnString_Time = "Time";
    public static final int ColumnID_Lat = 5;
    public static final String ColumnString_Lat = "Lat";
    public static final int ColumnID_Long = 6;
    public static final String ColumnString_Long = "Long";
    public static final int ColumnID_Height = 7;
    public static final String ColumnString_Height = "Height";
    public static final int ColumnID_SubID = 8;
    public static final String ColumnString_SubID = "SubID";
    public static final int ColumnCount = 9;
    public static final String ColumnSeparaterString = "\t";
    /**
     * Header names indexed by the ColumnID constants; the static block below fills this array and
     * joins the names into ColumnString.
     */
    public static String[] outputColumn;
    public static String ColumnString;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Always at least two integer digits and five decimals with a dot: 5.1 prints as 05.10000 and
     * -139.7 as -139.70000.
     */
    private static final DecimalFormat numFormat = new DecimalFormat("#00.00000", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Shared by every instance: maps a tag column's header name to its column index, which is also
     * the key into each instance's tagData.
     */
    private static HashMap<String, Integer> tagID = new HashMap<String, Integer>();

    /**
     * Takes the header line and registers each column from the tenth onward under its name,
     * skipping the nine fixed columns; a repeated name keeps the later index.
     */
    public static void setTagID(String line) {
        String[] elements = line.split(ColumnSeparaterString);
        for (int i = LocationImage.ColumnCount; i < elements.length; i++) {
            setTagID(elements[i], i);
        }
    }

    public static void setTagID(String key, int num) {
        tagID.put(key, num);
    }

    /**
     * An unregistered key makes get return null, and unboxing that null throws
     * NullPointerException.
     */
    public static int getTagID(String key) {
        return tagID.get(key).intValue();
    }

    /**
     * Returns a new list, so changes to it do not touch the map; its order follows the HashMap,
     * not the columns.
     */
    public static ArrayList<String> getTagKeySet() {
        ArrayList<String> keyList = new ArrayList<String>();
        keyList.addAll(tagID.keySet());
        return keyList;
    }

    static {
        // No separator follows SubID, so the header has nine names and eight tabs.
        StringBuilder sbuf = new StringBuilder();
        outputColumn = new String[ColumnCount];

        outputColumn[ColumnID_Number] = ColumnString_Number;
        sbuf.append(ColumnString_Number);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_DirName] = ColumnString_DirName;
        sbuf.append(ColumnString_DirName);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_FileName] = ColumnString_FileName;
        sbuf.append(ColumnString_FileName);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_Date] = ColumnString_Date;
        sbuf.append(ColumnString_Date);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_Time] = ColumnString_Time;
        sbuf.append(ColumnString_Time);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_Lat] = ColumnString_Lat;
        sbuf.append(ColumnString_Lat);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_Long] = ColumnString_Long;
        sbuf.append(ColumnString_Long);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_Height] = ColumnString_Height;
        sbuf.append(ColumnString_Height);
        sbuf.append(ColumnSeparaterString);

        outputColumn[ColumnID_SubID] = ColumnString_SubID;
        sbuf.append(ColumnString_SubID);

        ColumnString = sbuf.toString();
    }
    /**
     * When true, each EXIF read in the constructor prints its details to standard output.
     */
    private static boolean debug = true;
    private String colmunID;
    private File myFile;
    private GPSPosition myPosition;
    private GregorianCalendar dateAndTime;
    private String subID;
    private HashMap<Integer, String> tagData;

    /**
     * Expects at least nine tab-separated columns; Lat, Long and Height must parse as doubles or
     * Double.parseDouble throws NumberFormatException.
     */
    public static LocationImage parseLine(String line, File opendDir) {
        String[] elements = line.split(ColumnSeparaterString);
        File datafile1 = new File(opendDir.getPath() + File.separator + elements[LocationImage.ColumnID_DirName] + File.separator + elements[LocationImage.ColumnID_FileName]);
        File datafile2 = new File(opendDir.getPath() + File.separator + elements[LocationImage.ColumnID_FileName]);
        // Colons are removed as a second guess at the stored file name, e.g. 12:30.jpg becomes
        // 1230.jpg.
        String colondel = elements[LocationImage.ColumnID_FileName].replaceAll(":", "");
        File datafile3 = new File(opendDir.getPath() + File.separator + elements[LocationImage.ColumnID_DirName] + File.separator + colondel);
        File datafile4 = new File(opendDir.getPath() + File.separator + colondel);
        double lat = Double.parseDouble(elements[LocationImage.ColumnID_Lat]);
        double lon = Double.parseDouble(elements[LocationImage.ColumnID_Long]);
        double height = Double.parseDouble(elements[LocationImage.ColumnID_Height]);
        double[] position_d = {lat, lon, height};
        GPSPosition pos = GPSPosition.parseFromDouble(position_d);
        LocationImage img = null;

        // Tries dir/file, file, dir/file-without-colons and file-without-colons in that order. A
        // found file goes through the constructor's EXIF path, so the line's Date and Time columns
        // are ignored.
        if (datafile1.exists()) {
            img = new LocationImage(datafile1, pos, elements[LocationImage.ColumnID_SubID]);
        } else if (datafile2.exists()) {
            img = new LocationImage(datafile2, pos, elements[LocationImage.ColumnID_SubID]);
        } else if (datafile3.exists()) {
            img = new LocationImage(datafile3, pos, elements[LocationImage.ColumnID_SubID]);
        } else if (datafile4.exists()) {
            img = new LocationImage(datafile4, pos, elements[LocationImage.ColumnID_SubID]);
        } else {
            // No candidate exists, so the time comes from the Date and Time columns. If they fail
            // to parse, the error is logged and the calendar keeps the current time. datafile1 is
            // kept as the path even though it does not exist.
            GregorianCalendar date = new GregorianCalendar();
            try {//日時の設定
                SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateandtime = dateAndTimeFormat.parse(elements[LocationImage.ColumnID_Date] + " " + elements[LocationImage.ColumnID_Time]);
                date.setTime(dateandtime);
            } catch (ParseException ex) {
                Logger.getLogger(LocationImage.class.getName()).log(Level.SEVERE, null, ex);
            }
            img = new LocationImage(datafile1, pos, date, elements[LocationImage.ColumnID_SubID]);
        }
        // The # column is kept as text, and each column past the ninth goes into tagData under its
        // index.
        img.colmunID = elements[LocationImage.ColumnID_Number];
        for (int i = LocationImage.ColumnCount; i < elements.length; i++)
            img.tagData.put(i, elements[i]);

        return img;
    }

    public String getColumnID() {
        return colmunID;
    }

    public String getTagDataof(int key) {
        return tagData.get(key);
    }

    public File getMyFile() {
        return myFile;
    }

    public GPSPosition getMyPosition() {
        return myPosition;
    }

    public GregorianCalendar getPicturedTime() {

        return dateAndTime;
    }

    public String getSubID() {
        return subID;
    }

    /**
     * The sub-ID defaults to the four-letter string null, which printLine writes out as such.
     */
    public LocationImage(File datafile, GPSPosition position) {
        this(datafile, position, "null");
    }

    public LocationImage(File datafile, GPSPosition position, String sub) {
        this(datafile, position, null, sub);
    }

    /**
     * A non-null date is used as is and no file is read; a null date reads the capture time from
     * EXIF, falling back to the file's last-modified time.
     */
    public LocationImage(File datafile, GPSPosition position, GregorianCalendar date, String sub) {
        myFile = datafile;
        myPosition = position;
        subID = sub;
        tagData = new HashMap<Integer, String>();
        if (date != null) {
            dateAndTime = date;
        } else {
            ExifReader exifFile = new ExifReader(datafile);
            //撮影日時が取得できなければファイルの最終更新時間を撮影時刻に
            if (exifFile.getPicturedDate() != null) {
                dateAndTime = exifFile.getPicturedDate();
            } else {
                dateAndTime = new GregorianCalendar();
                dateAndTime.setTimeInMillis(myFile.lastModified());
            }
            if (debug) {
                // A missing capture date or any other null here is caught, so it only prints a
                // message.
                try {
                    System.out.println("ファイル名：" + myFile.getPath());
                    System.out.println("撮影日時：" + exifFile.getPicturedDate().getTime());
                    System.out.println("レンズの焦点距離：" + exifFile.getExifValueOf("FocalLength"));
                    System.out.println("モデル：" + exifFile.getExifValueOf("Model"));
                    if (exifFile.hasGPSData()) {
                        System.out.println("緯度：" + exifFile.getLatitudeByString());
                        System.out.println("経度：" + exifFile.getLongitudeByString());
                        System.out.println("測地系：" + exifFile.getDetum());
                    }
                } catch (NullPointerException e) {
                    System.out.println("NullPointerException:" + myFile.getPath());
                }
            }
        }
    }

    /**
     * Writes the nine fixed columns in ColumnID order, with number as the # column instead of the
     * stored column ID; tag columns are not written.
     */
    public String printLine(int number) {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(number);
        sbuf.append(ColumnSeparaterString);
        // The directory's name only: parseLine joins the DirName column onto opendDir.
        sbuf.append(myFile.getParentFile().getName());
        sbuf.append(ColumnSeparaterString);
        sbuf.append(myFile.getName());
        sbuf.append(ColumnSeparaterString);
        // The capture time is split into separate Date and Time columns, which parseLine joins
        // again with a space.
        sbuf.append(dateFormat.format(dateAndTime.getTime()));
        sbuf.append(ColumnSeparaterString);
        sbuf.append(timeFormat.format(dateAndTime.getTime()));
        sbuf.append(ColumnSeparaterString);
        double[] location = myPosition.getPositonByDoubleDegreeValue();
        // latitude, longitude, height
        sbuf.append(numFormat.format(location[0]));
        sbuf.append(ColumnSeparaterString);
        sbuf.append(numFormat.format(location[1]));
        sbuf.append(ColumnSeparaterString);
        sbuf.append(numFormat.format(location[2]));
        sbuf.append(ColumnSeparaterString);
        sbuf.append(subID);
        return sbuf.toString();
    }
}
