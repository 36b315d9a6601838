/*
 * Decodes one 12-byte TIFF/EXIF IFD entry into its tag ID, value type, value count and 4-byte
 * value-or-offset field. The constructor first puts the bytes into big-endian order. For
 * little-endian input it does this through swapRawData and swapByteArray. It then reads each field
 * with a ByteBuffer, which reads big-endian by default. Tag and type names come from static lookup
 * tables filled once at class load, and the IFD type passed in chooses between the main tag table
 * and the GPS table. The accessors, toString and getAsciiValue only read the fields the
 * constructor set.
 */
package data;

import java.nio.ByteBuffer;
import java.util.Hashtable;

public class ExifTag {

    /**
     * Selectors for the constructor's IFDType argument; any other value leaves the tag name null.
     */
    public final static int IFDTYPE_0TH = 0;
    public final static int IFDTYPE_GPS = 1;
    /**
     * Keyed by the unsigned 16-bit tag ID, the same form the constructor stores in tagID.
     */
    private static Hashtable<Integer, String> TagNameTable = new Hashtable<Integer, String>();
    private static Hashtable<Integer, String> GPSTagNameTable = new Hashtable<Integer, String>();
    /**
     * Entry bytes in big-endian order: tag ID at 0-1, type at 2-3, count at 4-7, value or offset
     * at 8-11.
     */
    private byte[] byteArray;
    private int tagID;
    private String tagIDName = null;
    private int valueType;
    private String valueTypeName = null;
    private int numOfValue;
    /**
     * Holds the value itself when it fits in four bytes, otherwise an offset; it is read as a
     * signed int.
     */
    private int value;
    public static Hashtable<Integer, String> ValueTypeNameTable = new Hashtable<Integer, String>();
    /**
     * Bytes per value for each type code. RATIONAL and SRATIONAL are two 4-byte integers, hence 8,
     * and -1 marks ASCII and UNDEFINED, which get no fixed size here.
     */
    public static Hashtable<Integer, Integer> ValueTypeSizeTable = new Hashtable<Integer, Integer>();

    static {
        TagNameTable.put(0x0100, "ImageWidth");
        TagNameTable.put(0x0101, "ImageLength");
        TagNameTable.put(0x0102, "BitsPerSample");
        TagNameTable.put(0x0103, "Compression");
        TagNameTable.put(0x0106, "PhotometricInterpretation");
        TagNameTable.put(0x0112, "Orientation");
        TagNameTable.put(0x0115, "SamplesPerPixel");
        TagNameTable.put(0x011C, "PlanarConfiguration");
        TagNameTable.put(0x0212, "YCbCrSubSampling");
        TagNameTable.put(0x0213, "YCbCrPositioning");
        TagNameTable.put(0x011A, "XResolution");
        TagNameTable.put(0x011B, "YResolution");
        TagNameTable.put(0x0128, "ResolutionUnit");
        TagNameTable.put(0x0111, "StripOffsets");
        TagNameTable.put(0x0116, "RowsPerStrip");
        TagNameTable.put(0x0117, "StripByteCounts");
        TagNameTable.put(0x0201, "JPEGInterchangeFormat");
        TagNameTable.put(0x0202, "JPEGInterchangeFormatLength");
        TagNameTable.put(0x012D, "TransferFunction");
        TagNameTable.put(0x013E, "WhitePoint");
        TagNameTable.put(0x013F, "PrimaryChromaticities");
        TagNameTable.put(0x0211, "YCbCrCoefficients");
        TagNameTable.put(0x0214, "ReferenceBlackWhite");
        TagNameTable.put(0x0132, "DateTime");
        TagNameTable.put(0x010E, "ImageDescription");
        TagNameTable.put(0x010F, "Make");
        TagNameTable.put(0x0110, "Model");
        TagNameTable.put(0x0131, "Software");
        TagNameTable.put(0x013B, "Artist");
        TagNameTable.put(0x8298, "Copyright");
        TagNameTable.put(0x8769, "ExifIFDPointer");
        TagNameTable.put(0x8825, "GPSInfoIFDPointer");
        TagNameTable.put(0x9000, "ExifVersion");
        TagNameTable.put(0xA000, "FlashPixVersion");
        TagNameTable.put(0xA001, "ColorSpace");
        TagNameTable.put(0x9101, "ComponentsConfiguration");
        TagNameTable.put(0x9102, "CompressedBitsPerPixel");
        TagNameTable.put(0xA002, "PixelXDimension");
        TagNameTable.put(0xA003, "PixelYDimension");
        TagNameTable.put(0x927C, "MakerNote");
        TagNameTable.put(0x9286, "UserComment");
        TagNameTable.put(0xA004, "RelatedSoundFile");
        TagNameTable.put(0x9003, "DateTimeOriginal");
        TagNameTable.put(0x9004, "DateTimeDigitized");
        TagNameTable.put(0x9290, "SubSecTime");
        TagNameTable.put(0x9291, "SubSecTimeOriginal");
        TagNameTable.put(0x9292, "SubSecTimeDigitized");
        TagNameTable.put(0x829A, "ExposureTime");
        TagNameTable.put(0x829D, "FNumber");
        TagNameTable.put(0x8822, "ExposureProgram");
        TagNameTable.put(0x8824, "SpectralSensitivity");
        TagNameTable.put(0x8827, "ISOSpeedRatings");
        TagNameTable.put(0x8828, "OECF");
        TagNameTable.put(0x9201, "ShutterSpeedValue");
        TagNameTable.put(0x9202, "ApertureValue");
        TagNameTable.put(0x9203, "BrightnessValue");
        TagNameTable.put(0x9204, "ExposureBiasValue");
        TagNameTable.put(0x9205, "MaxApertureValue");
        TagNameTable.put(0x9206, "SubjectDistance");
        TagNameTable.put(0x9207, "MeteringMode");
        TagNameTable.put(0x9208, "LightSource");
        TagNameTable.put(0x9209, "Flash");
        TagNameTable.put(0x920A, "FocalLength");
        TagNameTable.put(0xA20B, "FlashEnergy");
        TagNameTable.put(0xA20C, "SpatialFrequencyResponse");
        TagNameTable.put(0xA20E, "FocalPlaneXResolution");
        TagNameTable.put(0xA20F, "FocalPlaneYResolution");
        TagNameTable.put(0xA210, "FocalPlaneResolutionUnit");
        TagNameTable.put(0xA214, "SubjectLocation");
        TagNameTable.put(0xA215, "ExposureIndex");
        TagNameTable.put(0xA217, "SensingMethod");
        TagNameTable.put(0xA300, "FileSource");
        TagNameTable.put(0xA301, "SceneType");
        TagNameTable.put(0xA302, "CFAPattern");
        TagNameTable.put(0xA005, "InteroperabilityIFDPointer");
        TagNameTable.put(0xA405, "FocalLengthIn35mmFilm");
    }

    static {
        // Type codes 6 and 8 have no entry, so entries of those types keep a null valueTypeName.
        ValueTypeNameTable.put(1, "BYTE");
        ValueTypeNameTable.put(2, "ASCII");
        ValueTypeNameTable.put(3, "SHORT");
        ValueTypeNameTable.put(4, "LONG");
        ValueTypeNameTable.put(5, "RATIONAL");
        ValueTypeNameTable.put(7, "UNDEFINED");
        ValueTypeNameTable.put(9, "SLONG");
        ValueTypeNameTable.put(10, "SRATIONAL");
    }

    static {
        ValueTypeSizeTable.put(1, 1);
        ValueTypeSizeTable.put(2, -1);
        ValueTypeSizeTable.put(3, 2);
        ValueTypeSizeTable.put(4, 4);
        ValueTypeSizeTable.put(5, 8);
        ValueTypeSizeTable.put(7, -1);
        ValueTypeSizeTable.put(9, 4);
        ValueTypeSizeTable.put(10, 8);
    }

    static {
        // GPS IFD tag IDs start at zero; this table is looked up only when the constructor gets
        // IFDTYPE_GPS.
        GPSTagNameTable.put(0x0000, "GPSVersionID");
        GPSTagNameTable.put(0x0001, "GPSLatitudeRef");
        GPSTagNameTable.put(0x0002, "GPSLatitude");
        GPSTagNameTable.put(0x0003, "GPSLongitudeRef");
        GPSTagNameTable.put(0x0004, "GPSLongitude");
        GPSTagNameTable.put(0x0005, "GPSAltitudeRef");
        GPSTagNameTable.put(0x0006, "GPSAltitude");
        GPSTagNameTable.put(0x0007, "GPSTimeStamp");
        GPSTagNameTable.put(0x0008, "GPSSatellites");
        GPSTagNameTable.put(0x0009, "GPSStatus");
        GPSTagNameTable.put(0x000A, "GPSMeasureMode");
        GPSTagNameTable.put(0x000B, "GPSDOP");
        GPSTagNameTable.put(0x000C, "GPSSpeedRef");
        GPSTagNameTable.put(0x000D, "GPSSpeed");
        GPSTagNameTable.put(0x000E, "GPSTrackRef");
        GPSTagNameTable.put(0x000F, "GPSTrack");
        GPSTagNameTable.put(0x0010, "GPSImgDirectionRef");
        GPSTagNameTable.put(0x0011, "GPSImgDirection");
        GPSTagNameTable.put(0x0012, "GPSMapDatum");
        GPSTagNameTable.put(0x0013, "GPSDestLatitudeRef");
        GPSTagNameTable.put(0x0014, "GPSDestLatitude");
        GPSTagNameTable.put(0x0015, "GPSDestLongitudeRef");
        GPSTagNameTable.put(0x0016, "GPSDestLongitude");
        GPSTagNameTable.put(0x0017, "GPSBearingRef");
        GPSTagNameTable.put(0x0018, "GPSBearing");
        GPSTagNameTable.put(0x0019, "GPSDestDistanceRef");
        GPSTagNameTable.put(0x001A, "GPSDestDistance");
    }

    /**
     * Treats the entry as coming from the main IFD.
     */
    public ExifTag(byte[] rawdata, boolean bigEndian) {
        this(rawdata, IFDTYPE_0TH, bigEndian);
    }

    /**
     * rawdata must be a 12-byte entry; bigEndian tells whether it is already in the byte order
     * ByteBuffer reads by default.
     */
    public ExifTag(byte[] rawdata, int IFDType, boolean bigEndian) {
        if (bigEndian) {
            byteArray = rawdata;
        } else {
            // swapRawData builds a new array, so the caller's bytes stay untouched on this path,
            // while on the big-endian path byteArray refers to rawdata itself.
            byteArray = swapRawData(rawdata);
        }
        ByteBuffer TagID = ByteBuffer.allocate(2);
        TagID.put(byteArray, 0, 2);
        TagID.position(0);
        int key = TagID.getShort();
        // getShort is signed, so IDs of 0x8000 and above come out negative: 0x8769 reads as
        // -30871, and adding 65536 gives 34665, which is 0x8769 again.
        if (key < 0) {
            key = 65536 + key;
        }
        tagID = key;
        Hashtable<Integer, String> table = null;
        // An IFDType matching neither constant leaves table null, so tagIDName stays null.
        switch (IFDType) {
            case IFDTYPE_0TH:
                table = TagNameTable;
                break;
            case IFDTYPE_GPS:
                table = GPSTagNameTable;
                break;
        }
        if (table != null) {
            if (table.containsKey(key)) {
                tagIDName = table.get(key);
            }
        }

        ByteBuffer ValueType = ByteBuffer.allocate(2);
        ValueType.put(byteArray, 2, 2);
        ValueType.position(0);
        key = ValueType.getShort();
        if (key < 0) {
            key = 65536 + key;
        }
        valueType = key;
        if (ValueTypeNameTable.containsKey(key)) {
            valueTypeName = ValueTypeNameTable.get(key);
        }

        ByteBuffer NumofValue = ByteBuffer.allocate(4);
        NumofValue.put(byteArray, 4, 4);
        NumofValue.position(0);
        numOfValue = NumofValue.getInt();

        // For little-endian input this field was swapped as a whole, so a SHORT 3 stored as 03 00
        // 00 00 becomes 00 00 00 03 and reads as 3.
        ByteBuffer ValueorPointer = ByteBuffer.allocate(4);
        ValueorPointer.put(byteArray, 8, 4);
        ValueorPointer.position(0);
        value = ValueorPointer.getInt();
    }

    /**
     * Rebuilds the entry field by field with each field's bytes reversed, so the constructor can
     * read it big-endian; returns null for any length other than 12.
     */
    private byte[] swapRawData(byte[] rawdata) {
        if (rawdata.length == 12) {
            byte[] TagID = new byte[2];
            byte[] ValueType = new byte[2];
            byte[] NumOfValue = new byte[4];
            byte[] Value = new byte[4];
            for (int i = 0; i < TagID.length; i++) {
                TagID[i] = rawdata[i];
            }
            for (int i = 0; i < ValueType.length; i++) {
                ValueType[i] = rawdata[i + 2];
            }
            for (int i = 0; i < NumOfValue.length; i++) {
                NumOfValue[i] = rawdata[i + 4];
            }
            for (int i = 0; i < Value.length; i++) {
                Value[i] = rawdata[i + 8];
            }

            swapByteArray(TagID);
            swapByteArray(ValueType);
            swapByteArray(NumOfValue);
            ByteBuffer NumofValue = ByteBuffer.allocate(4);
            NumofValue.put(NumOfValue);
            NumofValue.position(0);
            // ValueType[1] is the low byte after swapping, so this tests type 2 (ASCII) with a
            // count of 4 or less. Short inline strings are kept in byte order because they are
            // characters, not a number.
            if ((ValueType[1] == 2) && (NumofValue.getInt() <= 4)) {
                //no swapping needed
            } else {//non-ASCII type or ASCII type over 4 chars
                swapByteArray(Value);
            }
            // Reassembles the swapped fields at their original offsets in a fresh array.
            byte[] swapdata = new byte[12];
            for (int i = 0; i < TagID.length; i++) {
                swapdata[i] = TagID[i];
            }
            for (int i = 0; i < ValueType.length; i++) {
                swapdata[i + 2] = ValueType[i];
            }
            for (int i = 0; i < NumOfValue.length; i++) {
                swapdata[i + 4] = NumOfValue[i];
            }
            for (int i = 0; i < Value.length; i++) {
                swapdata[i + 8] = Value[i];
            }

            return swapdata;
        } else {
            return null;
        }
    }

    /**
     * Reverses a 2- or 4-byte array in place, so {A,B,C,D} becomes {D,C,B,A}; other lengths are
     * left as they are.
     */
    private static void swapByteArray(byte[] bytearray) {
        if (bytearray.length == 2) {
            byte swap;
            swap = bytearray[0];
            bytearray[0] = bytearray[1];
            bytearray[1] = swap;
        } else if (bytearray.length == 4) {
            byte swap[] = new byte[2];
            swap[0] = bytearray[0];
            swap[1] = bytearray[1];
            bytearray[0] = bytearray[3];
            bytearray[1] = bytearray[2];
            bytearray[2] = swap[1];
            bytearray[3] = swap[0];
        }
    }

    /**
     * Hex dump of the stored entry, two upper-case digits per byte, after any swapping the
     * constructor did.
     */
    public String getByteArrayByString() {
        return printByteArray(byteArray);
    }

    private String printByteArray(byte[] bs) {
        StringBuilder buffer = new StringBuilder();
        StringBuilder sbuf;
        for (byte b : bs) {
            sbuf = new StringBuilder();
            // Integer.toHexString widens the signed byte, so 0x9A gives ffffff9a; the loops below
            // pad or trim to the last two digits, giving 9A, and 5 becomes 05.
            sbuf.append(Integer.toHexString(b).toUpperCase());
            while (sbuf.length() < 2) {
                sbuf.insert(0, "0");
            }
            while (sbuf.length() > 2) {
                sbuf.deleteCharAt(0);
            }
            buffer.append(sbuf);
        }
        return buffer.toString();
    }

    /**
     * Tab-separated tag, type, count and value, each in hex followed by its name or decimal in
     * parentheses; count and value are signed, so a negative one prints as eight hex digits.
     */
    @Override
    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(Integer.toHexString(tagID));
        if (tagIDName != null) {
            sbuf.append("(").append(tagIDName).append(")");
        }
        sbuf.append("\t");
        sbuf.append(Integer.toHexString(valueType));
        if (valueTypeName != null) {
            sbuf.append("(").append(valueTypeName).append(")");
        }
        sbuf.append("\t");
        sbuf.append(Integer.toHexString(numOfValue)).append("(").append(numOfValue).append(")");
        sbuf.append("\t");
        sbuf.append(Integer.toHexString(value)).append("(").append(value).append(")");
        return sbuf.toString();
    }

    public String getTagName() {
        return tagIDName;
    }

    public int getValueType() {
        return valueType;
    }

    public int getNumOfValues() {
        return numOfValue;
    }

    public int getTagValue() {
        return value;
    }

    /**
     * Builds the string from the four inline value bytes, one char per byte, with numOfValue
     * setting the length. This fits ASCII entries of 4 or fewer characters, the case swapRawData
     * leaves unswapped. A larger count runs past the 4-byte buffer and makes get throw
     * BufferUnderflowException. It also needs a known value type, since valueTypeName is null
     * otherwise.
     */
    public char[] getAsciiValue() {
        if (valueTypeName.equals("ASCII")) {
            ByteBuffer ValueorPointer = ByteBuffer.allocate(4);
            ValueorPointer.put(byteArray, 8, 4);
            ValueorPointer.position(0);
            char[] chars = new char[numOfValue];
            for (int c = 0; c < chars.length; c++) {
                chars[c] = (char) ValueorPointer.get();
            }
            return chars;
        } else {
            return null;
        }
    }
}
