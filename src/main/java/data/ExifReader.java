/*
 * Parses the Exif block of an image file once, in the constructor, through a single stream that
 * only moves forward. It checks the leading headers, takes the byte order from the TIFF header,
 * reads the first IFD, then reads the Exif and GPS IFDs in ascending offset order, and records the
 * original capture time and the GPS position. readByteCount carries the current offset from the
 * TIFF header start between the helper methods, so each helper skips forward to its target and
 * returns the new offset. Tags from the first and Exif IFDs are kept by name, and getExifValueOf
 * later decodes them by reopening the file through readPointerValue. If a header check fails or an
 * IOException is caught, parsing stops with whatever was set so far.
 */
package data;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExifReader {

	public static String GPS_DATUM_WGS84 = "WGS-84";
	private static byte[] TIFFHeaderBigEndian = {0x4D,0x4D};
	private static byte[] TIFFHeaderLittleEndian = {0x49,0x49};
	private static byte[] TIFFIDCode = {0x00,0x2A};
	/**
	 * Offsets stored in tags count from the TIFF header, so readPointerValue adds these bytes that
	 * come before it in the file.
	 */
	public static final int TIFFHEADERSIZE = 12;
	/**
	 * Degrees get at least two digits (5 gives "05", 135 gives "135") and minutes exactly two
	 * whole digits. Seconds get one decimal with a US decimal point whatever the default locale,
	 * so 12.34 gives "12.3".
	 */
	private static DecimalFormat DegFormat = new DecimalFormat("#00");
	private static DecimalFormat MinFormat = new DecimalFormat("00");
	private static DecimalFormat SecFormat = new DecimalFormat("00.0", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Set only by setDateFromExifHeader; getPicturedDate returns null while it is unset.
	 */
	private GregorianCalendar dayAndTime;
	/**
	 * Becomes true only after both latitude and longitude have been decoded in readGPSData.
	 */
	private boolean dataHasGPSPositionExifFormat = false;
	/**
	 * Taken from the TIFF byte-order mark; when false, every multi-byte field read afterwards,
	 * here and in readPointerValue, is swapped into big-endian order.
	 */
	private boolean bigEndian = true;
	private String LatitudeRef;
	/**
	 * Degrees, minutes and seconds, each the quotient of one rational's two ints.
	 */
	private double[] LatitudeArray;
	private String LatitudeString;
	private String LongitudeRef;
	private double[] LongitudeArray;
	private String LongitudeString;
	private double GPSHeight = -1; //未サポート
	/**
	 * Stays null unless the GPS IFD has a GPSMapDatum tag.
	 */
	private String GPSMapDatum;
	/**
	 * Kept so readPointerValue can reopen the file and checkValueSize can compare sizes against
	 * its length.
	 */
	private File myfile;
	/**
	 * Tags of the first IFD and the Exif IFD, keyed by ExifTag name; when a name occurs in both,
	 * put keeps the Exif IFD entry because that IFD is read later. GPS tags go to a separate table
	 * inside readGPSData.
	 */
	private Hashtable<String,ExifTag> EixfTags = new Hashtable<>();
	
	/**
	 * The reads must follow file order because the stream cannot move back. Any IOException,
	 * including one from checkValueSize, is caught here, which leaves the object partly filled.
	 */
	public ExifReader(File datafile) {
		// Bytes read since the start of the TIFF header, which is the current position in the
		// numbering that tag offsets use.
		int readByteCount = 0;
		myfile = datafile;

		try (DataInputStream reader = new DataInputStream(new FileInputStream(datafile))) {
			// Expected first four bytes, built from two shorts in ByteBuffer's default big-endian
			// order.
			ByteBuffer RightHeaderJPG = ByteBuffer.allocate(4);
			RightHeaderJPG.putShort((short)-40);
			RightHeaderJPG.putShort((short)-31);
			byte[] formatHeader = new byte[4];
			reader.readFully(formatHeader);
			if(byteArrayComp(formatHeader,RightHeaderJPG.array())){
				// These are the two bytes before the six-byte Exif header. Together with the four
				// bytes above and the six below, they make the 12 bytes before the TIFF header
				// that TIFFHEADERSIZE accounts for in readPointerValue.
				reader.readFully(new byte[2]);//2byte分読み飛ばす
				//ヘッダが正しい場合
				ByteBuffer RightHeaderExif = ByteBuffer.allocate(6);
				RightHeaderExif.put((byte)69);
				RightHeaderExif.put((byte)120);
				RightHeaderExif.put((byte)105);
				RightHeaderExif.put((byte)102);
				RightHeaderExif.put((byte) 0);
				RightHeaderExif.put((byte) 0);
				//リトルエンディアンかビッグエンディアンの判断
				byte[] ExifHeader = new byte[6];
				reader.readFully(ExifHeader);
				if(byteArrayComp(ExifHeader, RightHeaderExif.array())){
					// The byte-order mark opens the TIFF header; any mark other than the two known
					// ones ends parsing.
					byte[] TiffHeader = new byte[2];
					reader.readFully(TiffHeader);
					readByteCount += 2;
					if(byteArrayComp(TiffHeader, TIFFHeaderBigEndian)){
						bigEndian = true;
					}else if(byteArrayComp(TiffHeader, TIFFHeaderLittleEndian)){
						bigEndian = false;
					}else{
						//不正な場合
						return;
					}
					//TIFF識別コードのチェック
					byte[] TiffHeaderID = new byte[2];
					reader.readFully(TiffHeaderID);
					readByteCount += 2;
					// Swapping a little-endian ID makes it comparable with the big-endian
					// TIFFIDCode.
					if(!bigEndian){
						swapByteArray(TiffHeaderID);
					}
					if(byteArrayComp(TiffHeaderID, TIFFIDCode)){
						byte[] IFDPointer = new byte[4];
						reader.readFully(IFDPointer);
						readByteCount += 4;
						if(!bigEndian){
							//ここで4Byte分のバイトスワップ
							swapByteArray(IFDPointer);
						}
						//0次IFD読み込み
						int offset = ByteBuffer.wrap(IFDPointer).getInt() - 8;
						if(offset > 0){
							reader.skipBytes(offset);
							readByteCount += offset;
						}
						byte[] IFDNumOfTags = new byte[2];
						reader.readFully(IFDNumOfTags);
						readByteCount += 2;
						if(!bigEndian){
							//ここで2Byte分のバイトスワップ
							swapByteArray(IFDNumOfTags);
						}
						int TagNum = ByteBuffer.wrap(IFDNumOfTags).getShort();
						// Each IFD entry is a fixed 12 bytes, which ExifTag decodes using the byte
						// order.
						for(int i = 0; i < TagNum; i++){
							byte[] Tagbuf = new byte[12];
							reader.readFully(Tagbuf);
							readByteCount += 12;
							ExifTag tag = new ExifTag(Tagbuf, bigEndian);
							// Entries that ExifTag cannot name are dropped.
							if(tag.getTagName() != null){
								EixfTags.put(tag.getTagName(), tag);
							}
						}
						// -1 marks a missing pointer.
						int GPSPointer = -1;
						if(EixfTags.containsKey("GPSInfoIFDPointer")){
							GPSPointer = EixfTags.get("GPSInfoIFDPointer").getTagValue();
						}
						int ExifPointer = -1;
						if(EixfTags.containsKey("ExifIFDPointer")){
							ExifPointer = EixfTags.get("ExifIFDPointer").getTagValue();
						}
						// The stream only moves forward, so the IFD at the lower offset is read
						// first. For example, Exif at 200 and GPS at 800 takes the middle branch,
						// and GPS at 150 takes the last one. In every branch the date is read
						// right after the Exif IFD.
						if(GPSPointer == -1){
							//ExifIFDのタグのみ 読み込み
							readByteCount = readExifHeaderTags(reader, ExifPointer,readByteCount);
							readByteCount = setDateFromExifHeader(reader, readByteCount);
						}else if(GPSPointer > ExifPointer){
							readByteCount = readExifHeaderTags(reader, ExifPointer,readByteCount);
							readByteCount = setDateFromExifHeader(reader, readByteCount);
							readByteCount = readGPSData(reader, GPSPointer,readByteCount);
						}else{
							readByteCount = readGPSData(reader, GPSPointer,readByteCount);
							readByteCount = readExifHeaderTags(reader, ExifPointer,readByteCount);
							readByteCount = setDateFromExifHeader(reader, readByteCount);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Errors only print a stack trace; the object remains usable with whatever fields were
			// set.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Needs the Exif IFD to have been read, since DateTimeOriginal is one of its tags, and the
	 * value's offset must lie ahead of readByteCount. The text becomes a GregorianCalendar in the
	 * default time zone.
	 */
	private int setDateFromExifHeader(DataInputStream reader, int readByteCount) throws IOException {
		if(EixfTags.containsKey("DateTimeOriginal")){
			int DateSize =  EixfTags.get("DateTimeOriginal").getNumOfValues();
			int DataType = EixfTags.get("DateTimeOriginal").getValueType(); //ここではテーブルの値をもとめている
			int DatePointer = EixfTags.get("DateTimeOriginal").getTagValue();
					
			// Any value type other than ASCII leaves dayAndTime null.
			if(ExifTag.ValueTypeNameTable.get(DataType).equals("ASCII")){
				// Rejects a count of zero (size -1) or one longer than the file before the array
				// below is sized by it.
				checkValueSize(DateSize - 1L);
				reader.skipBytes(DatePointer - readByteCount);
				readByteCount += DatePointer - readByteCount;
				byte[] DateByteArray = new byte[DateSize - 1]; //末尾にnullが付くのを取る
				reader.readFully(DateByteArray);
				readByteCount += DateSize - 1;
				String DateString = new String(DateByteArray,"US-ASCII");
				// Drops any further trailing nulls that the count included.
				while(DateString.charAt(DateString.length() - 1) == 0){
					DateString = DateString.substring(0,DateString.length()-1);
				}
				
				// Text shaped like "YYYY:MM:DD HH:MM:SS" splits into three date and three time
				// fields. Text without a space, or with fewer fields, raises an unchecked
				// exception that the constructor does not catch.
				String[] dateString = DateString.split(" ")[0].split(":");
				String[] TimeString = DateString.split(" ")[1].split(":");
				int[] date = new int[3];
				int[] time = new int[3];
				for(int i = 0; i < 3; i++){
					date[i] = Integer.parseInt(dateString[i]);
					time[i] = Integer.parseInt(TimeString[i]);
				}
				// The month is lowered by one because GregorianCalendar months start at zero, so a
				// month field of 03 becomes 2.
				this.dayAndTime = new GregorianCalendar(date[0], date[1]-1, date[2], time[0], time[1], time[2]);
			}
		}
		return readByteCount;
	}

	/**
	 * Reads the IFD at ExifPointer the same way as the first IFD and adds its named tags to the
	 * shared table; the pointer must not lie behind readByteCount.
	 */
	private int readExifHeaderTags(DataInputStream reader, int ExifPointer, int readByteCount) throws IOException {
		reader.skipBytes(ExifPointer - readByteCount);
		readByteCount += ExifPointer - readByteCount;
		byte[] IFDNumOfTags = new byte[2];
		reader.readFully(IFDNumOfTags);
		readByteCount += 2;
		if(!bigEndian){
			//ここで2Byte分のバイトスワップ
			swapByteArray(IFDNumOfTags);
		}
		int TagNum = ByteBuffer.wrap(IFDNumOfTags).getShort();
		for(int i = 0; i < TagNum; i++){
			byte[] Tagbuf = new byte[12];
			reader.readFully(Tagbuf);
			readByteCount += 12;
			ExifTag tag = new ExifTag(Tagbuf, bigEndian);
			if(tag.getTagName() != null){
				EixfTags.put(tag.getTagName(), tag);
			}
		}
		return readByteCount;
	}

	/**
	 * This reads the GPS IFD, then latitude, longitude and map datum, in that order. Their value
	 * offsets must also ascend, because each one is reached by skipping forward. Without latitude
	 * or longitude and their refs there is no GPS data; without a map datum getDetum() gives null.
	 */
	private int readGPSData(DataInputStream reader, int GPSPointer,int readByteCount) throws IOException{
		reader.skipBytes(GPSPointer - readByteCount);
		readByteCount += GPSPointer - readByteCount;
		byte[] GPSIFDNumOfTags = new byte[2];
		reader.readFully(GPSIFDNumOfTags);
		readByteCount += 2;
		
		if(!bigEndian){
			//ここで2Byte分のバイトスワップ
			swapByteArray(GPSIFDNumOfTags);
		}
		int GPSIDFTagNum = ByteBuffer.wrap(GPSIFDNumOfTags).getShort();
		// Passing IFDTYPE_GPS makes ExifTag use GPS tag names. The table is local, so these tags
		// never reach getExifValueOf.
		Hashtable<String,ExifTag> GPSIFDTagTable = new Hashtable<>();
		for(int i = 0; i < GPSIDFTagNum; i++){
			byte[] Tagbuf = new byte[12];
			reader.readFully(Tagbuf);
			readByteCount += 12;
			ExifTag tag = new ExifTag(Tagbuf, ExifTag.IFDTYPE_GPS, bigEndian);
			if(tag.getTagName() != null){
				GPSIFDTagTable.put(tag.getTagName(), tag);
			}
		}
		
		if(!GPSIFDTagTable.containsKey("GPSLatitude") || !GPSIFDTagTable.containsKey("GPSLatitudeRef")
				|| !GPSIFDTagTable.containsKey("GPSLongitude") || !GPSIFDTagTable.containsKey("GPSLongitudeRef")){
			return readByteCount;
		}
		//GPS値の取得(Byte配列で読み込んで適切な型に読み替える)
		int GPSLatPointer = GPSIFDTagTable.get("GPSLatitude").getTagValue();
		reader.skipBytes(GPSLatPointer - readByteCount);
		readByteCount += GPSLatPointer - readByteCount;
		// Three rationals of 8 bytes each: a 4-byte numerator followed by a 4-byte denominator.
		byte[] GPSLat = new byte[24];
		reader.readFully(GPSLat);
		readByteCount += 24;
		// Each 4-byte int is reversed on its own, so every numerator stays in front of its
		// denominator.
		if(!bigEndian){
			//ここで4Byte分を単位にしてのバイトスワップ
			swapByteArray(GPSLat,4);
		}
		StringBuilder Latitude = new StringBuilder();
		char[] LatRef = GPSIFDTagTable.get("GPSLatitudeRef").getAsciiValue();
		// Only the first character of the reference is kept.
		this.LatitudeRef = Character.toString(LatRef[0]);
		Latitude.append(LatitudeRef);
		ByteBuffer byteBuf = ByteBuffer.wrap(GPSLat);
		byteBuf.position(0);
		double[] lat = new double[3];
		// Numerators and denominators are read as signed ints; for example, 35/1, 40/1 and
		// 1234/100 give 35.0, 40.0 and 12.34.
		for(int i = 0; i < 3; i++){
			int first = byteBuf.getInt();
			int second = byteBuf.getInt();
			lat[i] = (double)first / (double)second;
		}
		this.LatitudeArray = lat;
		Latitude.append(DegFormat.format(this.LatitudeArray[0]));
		Latitude.append(".");
		Latitude.append(MinFormat.format(this.LatitudeArray[1]));
		Latitude.append(".");
		Latitude.append(SecFormat.format(this.LatitudeArray[2]));
		this.LatitudeString = Latitude.toString();
		
		// Longitude repeats the latitude steps, and its offset must lie past the latitude value.
		int GPSLongPointer = GPSIFDTagTable.get("GPSLongitude").getTagValue();
		reader.skipBytes(GPSLongPointer - readByteCount);
		readByteCount += GPSLongPointer - readByteCount;
		byte[] GPSLong = new byte[24];
		reader.readFully(GPSLong);
		readByteCount += 24;
		if(!bigEndian){
			//ここで4Byte分を単位にしてのバイトスワップ
			swapByteArray(GPSLong,4);
		}
		StringBuilder Longitude = new StringBuilder();
		char[] LonRef = GPSIFDTagTable.get("GPSLongitudeRef").getAsciiValue();
		this.LongitudeRef = Character.toString(LonRef[0]);
		Longitude.append(LongitudeRef);
		ByteBuffer byteBufLon = ByteBuffer.wrap(GPSLong);
		byteBufLon.position(0);
		double[] lon = new double[3];
		for(int i = 0; i < 3; i++){
			int first = byteBufLon.getInt();
			int second = byteBufLon.getInt();
			lon[i] = (double)first / (double)second;
		}
		this.LongitudeArray = lon;
		Longitude.append(DegFormat.format(this.LongitudeArray[0]));
		Longitude.append(".");
		Longitude.append(MinFormat.format(this.LongitudeArray[1]));
		Longitude.append(".");
		Longitude.append(SecFormat.format(this.LongitudeArray[2]));
		this.LongitudeString = Longitude.toString();
		
		// A missing datum still counts as GPS data.
		if(!GPSIFDTagTable.containsKey("GPSMapDatum")){
			this.dataHasGPSPositionExifFormat = true;
			return readByteCount;
		}
		int DatumSize = GPSIFDTagTable.get("GPSMapDatum").getNumOfValues();
		int DatumPointer = GPSIFDTagTable.get("GPSMapDatum").getTagValue();
		// Rejects a count of zero, which would make byteToString's array length negative, and a
		// count longer than the file.
		checkValueSize(DatumSize - 1L);
		reader.skipBytes(DatumPointer - readByteCount);
		readByteCount += DatumPointer - readByteCount;
		byte[] DatumDataArray = new byte[DatumSize];
		reader.readFully(DatumDataArray);
		readByteCount += DatumSize;
		// The last byte, counted as a terminator, is left out.
		char[] GPSDatum = byteToString(DatumDataArray, DatumSize);
		this.GPSMapDatum = new String(GPSDatum);
		
		this.dataHasGPSPositionExifFormat = true;
		
		return readByteCount;
	}

	/**
	 * Throws IOException for a negative size or one larger than the whole file, so a count that
	 * cannot fit in the file is refused before any array is sized by it.
	 */
	private void checkValueSize(long size) throws IOException {
		if(size < 0 || size > myfile.length()){
			throw new IOException("Invalid value size: " + size);
		}
	}

	/**
	 * Reverses a 2- or 4-byte array in place, so 01 02 03 04 becomes 04 03 02 01; arrays of any
	 * other length are left as they are.
	 */
	private static void swapByteArray(byte[] bytearray) {
		if(bytearray.length == 2){
			byte swap = bytearray[0];
			bytearray[0] = bytearray[1];
			bytearray[1] = swap;
		}else if(bytearray.length == 4){
			byte[] swap = new byte[2];
			swap[0] = bytearray[0];
			swap[1] = bytearray[1];
			bytearray[0] = bytearray[3];
			bytearray[1] = bytearray[2];
			bytearray[2] = swap[1];
			bytearray[3] = swap[0];
		}
	}
	
	/**
	 * Same reversal for boxed bytes, as built by readPointerValue.
	 */
	private static void swapByteArray(Byte[] bytearray) {
		if(bytearray.length == 2){
			byte swap = bytearray[0];
			bytearray[0] = bytearray[1];
			bytearray[1] = swap;
		}else if(bytearray.length == 4){
			byte[] swap = new byte[2];
			swap[0] = bytearray[0];
			swap[1] = bytearray[1];
			bytearray[0] = bytearray[3];
			bytearray[1] = bytearray[2];
			bytearray[2] = swap[1];
			bytearray[3] = swap[0];
		}
	}
	
	/**
	 * Reverses each consecutive chunk of sepalateSize bytes in place; with size 4, 24 bytes become
	 * six reversed ints. Bytes past the last whole chunk are untouched, and a chunk size other
	 * than 2 or 4 changes nothing.
	 */
	private static void swapByteArray(byte[] bytearray, int sepalateSize){
		byte[][] temp = new byte[bytearray.length / sepalateSize][sepalateSize];
		for(int i = 0; i < temp.length; i++){
			for(int j = 0; j < sepalateSize; j++){
				temp[i][j] = bytearray[i * sepalateSize + j];
			}
			swapByteArray(temp[i]);
		}
		for(int i = 0; i < temp.length; i++){
			for(int j = 0; j < sepalateSize; j++){
				 bytearray[i * sepalateSize + j] = temp[i][j];
			}
		}
	}
	
	/**
	 * Boxed counterpart used by readPointerValue; with a chunk size of 1, nothing changes.
	 */
	private static void swapByteArray(Byte[] bytearray, int sepalateSize){
		Byte[][] temp = new Byte[bytearray.length / sepalateSize][sepalateSize];
		for(int i = 0; i < temp.length; i++){
			for(int j = 0; j < sepalateSize; j++){
				temp[i][j] = bytearray[i * sepalateSize + j];
			}
			swapByteArray(temp[i]);
		}
		for(int i = 0; i < temp.length; i++){
			for(int j = 0; j < sepalateSize; j++){
				 bytearray[i * sepalateSize + j] = temp[i][j];
			}
		}
	}
	
	/*
	 * Byte配列を文字列に読み替える
	 */
	private char[] byteToString(byte[] byteDataArray, int numOfValues) {
		// Returns the first numOfValues - 1 bytes, one char per byte, leaving off the final byte.
		ByteBuffer ValueorPointer = ByteBuffer.wrap(byteDataArray);
		char[] chars = new char[numOfValues - 1];
		for(int c = 0; c < chars.length; c++){
			chars[c] = (char)ValueorPointer.get();
		}
		return chars;
	}

	/**
	 * Hex dump with two uppercase digits per byte. toHexString sign-extends, so -1 gives FFFFFFFF,
	 * which is cut to FF, while 10 gives A, which is padded to 0A.
	 */
	public String printByteArray(byte[] bs){
		StringBuilder buffer = new StringBuilder();
		for(byte b: bs){
			StringBuilder sbuf = new StringBuilder();
			sbuf.append(Integer.toHexString(b).toUpperCase());
			while(sbuf.length() < 2){
				sbuf.insert(0, "0");
			}
			//2文字を超える場合は先頭から消して2文字にする
			while(sbuf.length() > 2){
				sbuf.deleteCharAt(0);
			}
			buffer.append(sbuf);
		}
		return buffer.toString();
	}

	/**
	 * True only when the lengths match and every byte matches.
	 */
	private boolean byteArrayComp(byte[] array1, byte[] array2) {
		if(array1.length != array2.length){
			return false;
		}
		for(int r = 0; r < array1.length; r++){
			if(array1[r] != array2[r]){
				return false;
			}
		}
		return true;
	}

	public String getLongitudeByString() {
		return LongitudeString;
	}

	public String getLatitudeByString() {

		return LatitudeString;
	}

	public double getGPSHeight() {
		//return 三次元の高度（未サポート）
		return GPSHeight;
	}
	public String getDetum() {
		return GPSMapDatum;
	}
	public boolean hasGPSData() {
		return dataHasGPSPositionExifFormat;
	}
	public GregorianCalendar getPicturedDate() {
		return dayAndTime ;
	}

	/**
	 * Epoch milliseconds of the capture time; this needs dayAndTime to have been set from
	 * DateTimeOriginal.
	 */
	public long getPicturedDateByLong(){
		return dayAndTime.getTime().getTime();
	}

	/*
	 * Byteの値を変換
	 */
	public int toUnsignedInt(Byte b) {
		// toHexString sign-extends, so keeping the last two hex digits gives the unsigned value:
		// -1 becomes "0ffffffff", then "ff", then 255. The leading "0" pads one-digit values, so 5
		// becomes "05".
		String byteString = "0" + Integer.toHexString(b.byteValue());
		return Integer.parseInt(byteString.substring(byteString.length() - 2), 16);
	}

	/*
	 * Byte配列の値を読み次第変換 unsigned long値
	 */
	public long toUnsignedIntValue(Byte[] bytes) {
		// bytes[0] is the most significant byte. The long cast on it keeps FF 00 00 01 at
		// 4278190081 instead of a negative int.
		long longValue = toUnsignedInt(bytes[3]);
		longValue += toUnsignedInt(bytes[2]) << 8;
		longValue += toUnsignedInt(bytes[1]) << 16;
		longValue += (long) toUnsignedInt(bytes[0]) << 24;
		return longValue;
	}

	/*
	 * Byte配列の値を読み次第変換 signed long値
	 */
	public int toSignedIntValue(Byte[] bytes) {
		// Like toUnsignedIntValue, bytes[0] is the most significant byte; its top bit gives the sign.
		StringBuilder sbuf = new StringBuilder();
		String byteString;
		byteString = "0" + Integer.toHexString(bytes[0].byteValue());
		sbuf.append(byteString.substring(byteString.length() - 2));
		byteString = "0" + Integer.toHexString(bytes[1].byteValue());
		sbuf.append(byteString.substring(byteString.length() - 2));
		byteString = "0" + Integer.toHexString(bytes[2].byteValue());
		sbuf.append(byteString.substring(byteString.length() - 2));
		byteString = "0" + Integer.toHexString(bytes[3].byteValue());
		sbuf.append(byteString.substring(byteString.length() - 2));
		// Eight hex digits parsed as unsigned bits give an int that keeps the sign, so FF FF FF FE
		// becomes "fffffffe" and then -2.
		return Integer.parseUnsignedInt(sbuf.toString(), 16);
	}

	/*
	 * Byte配列の値を読み次第変換 unsigned short値
	 */
	public int toUnsignedShortValue(Byte[] bytes) {
		// bytes[0] is the high byte, so 01 02 gives 258.
		int intValue = toUnsignedInt(bytes[1]);
		intValue += toUnsignedInt(bytes[0]) << 8;
		return intValue;
	}

	/*
	 * 指定されたタグの値を対応する型に読み替えて返す
	 */
	public ArrayList<Object> getExifValueOf(String key) {
		// Decodes a tag from the first or Exif IFD by its value type into one list entry per
		// value. It returns an empty list for an unknown key, an unhandled type or a logged
		// IOException, and null when a value's byte count does not fit its type.
		ArrayList<Object> returnList = new ArrayList<>();
		ArrayList<Byte[]> datalist;

		if(EixfTags.containsKey(key)){
			ExifTag tag = EixfTags.get(key);
			try {
				datalist = readPointerValue(tag);
				// Type numbers follow the TIFF value types. The arrays from readPointerValue are
				// already in big-endian order, so every branch reads bytes[0] as most significant.
				switch (tag.getValueType()) {
				case 1://1-byte unsigned int
					for (Byte[] b: datalist) {
						if (b.length != 1) {
							System.err.println("Data Size Error");
							return null;
						}
						returnList.add(toUnsignedInt(b[0]));
					}
					break;
				case 2: //ASCII文字列
					for (Byte[] stringByte: datalist) {
						StringBuilder asciistring = new StringBuilder();
						for (byte b:stringByte) {
							// Each byte becomes one char, so each array yields one string.
							asciistring.append(Character.toChars(b));
						}
						returnList.add(asciistring.toString());
					}
					break;
				case 3: //2-byte unsigned short
					for (Byte[] bytes : datalist) {
						if (bytes.length != 2) {
							System.err.println("Data Size Error");
							return null;
						}
						returnList.add(toUnsignedShortValue(bytes));
					}
					break;
				case 4: //4-byte unsigned long
					for (Byte[] bytes : datalist) {
						if (bytes.length != 4) {
							System.err.println("Data Size Error");
							return null;
						}
						returnList.add(toUnsignedIntValue(bytes));
					}
					break;
				case 5: //8-byte unsigned rationality
					for (Byte[] bytes : datalist) {
						if (bytes.length != 8) {
							System.err.println("Data Size Error");
							return null;
						}
						// The first four bytes are the numerator and the last four the
						// denominator; for example, 00 00 00 23 00 00 00 0A gives 35 / 10 = 3.5.
						Byte[] baseBytes = new Byte[4];
						for (int i = 0; i < 4; i++) {
							baseBytes[i] = bytes[i];
						}
						long baseValue = toUnsignedIntValue(baseBytes);
						Byte[] DivBytes = new Byte[4];
						for (int i = 0; i < 4; i++) {
							DivBytes[i] = bytes[i + 4];
						}
						long divValue = toUnsignedIntValue(DivBytes);
						returnList.add((double)baseValue / (double)divValue);
					}
					break;
				case 9: //4-byte signed long
					for (Byte[] bytes : datalist) {
						if (bytes.length != 4) {
							System.err.println("Data Size Error");
							return null;
						}
						returnList.add(toSignedIntValue(bytes));
					}
					break;
				case 10: //8-byte signed rationality
					for (Byte[] bytes : datalist) {
						if (bytes.length != 8) {
							System.err.println("Data Size Error");
							return null;
						}
						// Both halves are signed, so FF FF FF FE over 00 00 00 04 gives -2 / 4 =
						// -0.5.
						Byte[] baseBytes = new Byte[4];
						for (int i = 0; i < 4; i++) {
							baseBytes[i] = bytes[i];
						}
						int baseValue = toSignedIntValue(baseBytes);
						Byte[] DivBytes = new Byte[4];
						for (int i = 0; i < 4; i++) {
							DivBytes[i] = bytes[i + 4];
						}
						int divValue = toSignedIntValue(DivBytes);
						returnList.add((double)baseValue / (double)divValue);
					}
					break;
				default:
				}
			} catch (FileNotFoundException ex) {
				Logger.getLogger(ExifReader.class.getName()).log(Level.SEVERE, null, ex);
			} catch (IOException ex) {
				Logger.getLogger(ExifReader.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return returnList;
	}
	
	/**
	 * Returns the bytes of i in big-endian order, most significant first, so 258 gives 00 00 01
	 * 02.
	 */
	private static byte[] int2bytes(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) ((i >>> 24) & 0xff);
        b[1] = (byte) ((i >>> 16) & 0xff);
        b[2] = (byte) ((i >>> 8) & 0xff);
        b[3] = (byte) ((i >>> 0) & 0xff);
        return b;
    } 
	
	/*
	 * 値を読み込む
	 */
	public ArrayList<Byte[]> readPointerValue(ExifTag tag) throws FileNotFoundException, IOException{
		// Returns the raw bytes of each value of tag, each array in big-endian order. Values
		// totalling up to 4 bytes are split from the tag's own field, larger ones are read at
		// their offset through a new stream, and a type without a fixed size comes back as one
		// array of count bytes. It works any time after construction because it reopens myfile.
		ArrayList<Byte[]> bytelist = new ArrayList<>();
		int Type = tag.getValueType();
		// A size of -1 in the table marks a type without a fixed size; for such a type the count
		// is taken as a byte count.
		int readSize = ExifTag.ValueTypeSizeTable.get(Type);
		int count = tag.getNumOfValues();
		checkValueSize(readSize != -1 ? (long) count * readSize : count);
		if (readSize != -1) { //サイズが不定でないとき
			// Values that fit in 4 bytes sit inside the tag's value field itself, taken here as
			// big-endian bytes of getTagValue(). ExifTag reverses a little-endian field whole, so
			// there the values stand at its end, the first value last.
			if ((long) count * readSize <= 4) { //値がゼロはありえないので＞＝は省略
				byte[] bytevalue = int2bytes(tag.getTagValue());
				for (int i = 0; i < count; i++ ) {
					Byte [] DataArray = new Byte[readSize];
					for(int j = 0; j < readSize; j++){
						// For two 2-byte values in little-endian order, value 0 takes
						// bytevalue[2..3] and value 1 takes [0..1]; in big-endian order they take
						// [0..1] and then [2..3].
						DataArray[j] = bytevalue[(bigEndian ? i * readSize : 4 - (i + 1) * readSize) + j];
					}
					bytelist.add(DataArray);
				}
			} else {
				int offset = tag.getTagValue();
				try (DataInputStream reader = new DataInputStream(new FileInputStream(myfile))) {
					//TIFFヘッダーより前の12byte分を足す
					reader.skipBytes(offset + TIFFHEADERSIZE);
					for (int i = 0; i < count; i++ ) {
						// Swapping in units of at most 4 bytes turns an 8-byte rational into two
						// separately reversed ints, so the numerator stays first.
						Byte [] DataArray = new Byte[readSize];
						for(int b = 0; b < readSize; b++){
							DataArray[b] = reader.readByte();
						}
						//リトルエンディアンの場合
						if(!bigEndian){
							//ここで値の型の大きさ（最大4Byte）を単位にしてのバイトスワップ
							swapByteArray(DataArray,Math.min(readSize, 4));
						}
						bytelist.add(DataArray);
					}
				}
			}
		} else { //サイズが不定長のとき
			int offset = tag.getTagValue();
			try (DataInputStream reader = new DataInputStream(new FileInputStream(myfile))) {
				// Data without a fixed size is returned as stored, with no byte swap.
				reader.skipBytes(offset + TIFFHEADERSIZE);
				ArrayList<Byte> readList = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					readList.add(reader.readByte());
				}
				// All the bytes form a single list entry.
				bytelist.add(readList.toArray(new Byte[0]));
			}
		}
		return bytelist;//値をByte列で返す
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
			// Reads the file named by the first argument, or a fixed path when there is none. It
			// prints the capture time, focal length, model and, when present, the GPS position.
			ExifReader exifFile = new ExifReader(new File(args.length > 0 ? args[0] : "C:\\Users\\user\\Documents\\作業結果\\150325\\まみあな調査分類\\写真\\test.txt"));
			// getPicturedDate is null when no date was parsed, so it is checked before getTime is
			// called.
			System.out.println("撮影日時：" + (exifFile.getPicturedDate() != null ? exifFile.getPicturedDate().getTime() : null));
			System.out.println("レンズの焦点距離：" + exifFile.getExifValueOf("FocalLength"));
			System.out.println("モデル：" + exifFile.getExifValueOf("Model"));
			if (exifFile.hasGPSData()) {
				System.out.println("緯度：" + exifFile.getLatitudeByString());
				System.out.println("経度：" + exifFile.getLongitudeByString());
				System.out.println("測地系：" + exifFile.getDetum());
			}
	}

}
