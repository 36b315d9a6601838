/*
 * Runs ExifReader over JPEGs that ExifJpeg writes in both byte orders, checking the shot date, GPS
 * strings and datum, values looked up by tag name and what main prints, and over a text file that
 * is not a JPEG.
 */
package data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExifReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsDateAndGPSFromBigAndLittleEndianFiles() throws Exception {
        for (ByteOrder order : new ByteOrder[]{ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN}) {
            ExifReader exif = new ExifReader(ExifJpeg.write(tmp.newFile(), order, true));
            // Months count from 0, so 2 is March, matching the 2015:03:25 10:20:30 date ExifJpeg
            // writes.
            GregorianCalendar expected = new GregorianCalendar(2015, 2, 25, 10, 20, 30);
            assertEquals(order.toString(), expected, exif.getPicturedDate());
            assertEquals(expected.getTimeInMillis(), exif.getPicturedDateByLong());
            assertTrue(exif.hasGPSData());
            // 35/1, 39/1 and 292/10 give 35 degrees, 39 minutes and 29.2 seconds, joined by dots
            // after the N ref.
            assertEquals("N35.39.29.2", exif.getLatitudeByString());
            assertEquals("E139.44.25.5", exif.getLongitudeByString());
            assertEquals(ExifReader.GPS_DATUM_WGS84, exif.getDetum());
        }
    }

    @Test
    public void gpsDataWithoutMapDatumOrPositionAndInlineAsciiRefs() throws Exception {
        // The first 12 items are four entries, both refs and both coordinates, leaving out the
        // 0x0012 datum entry.
        ExifReader noDatum = new ExifReader(ExifJpeg.write(tmp.newFile(), ByteOrder.LITTLE_ENDIAN, Arrays.copyOf(ExifJpeg.GPS, 12)));
        assertTrue(noDatum.hasGPSData());
        assertEquals("E139.44.25.5", noDatum.getLongitudeByString());
        assertNull(noDatum.getDetum());
        // A GPS IFD holding only the version entry counts as no GPS data, yet the date still comes
        // from the Exif IFD.
        ExifReader versionOnly = new ExifReader(ExifJpeg.write(tmp.newFile(), ByteOrder.BIG_ENDIAN, new Object[]{0x0000, ExifJpeg.BYTE, new int[]{2, 2, 0, 0}}));
        assertFalse(versionOnly.hasGPSData());
        assertEquals(new GregorianCalendar(2015, 2, 25, 10, 20, 30), versionOnly.getPicturedDate());
        // An ASCII value of four bytes stands in the entry itself, in file order in II files too.
        ExifTag ref = new ExifTag(new byte[]{1, 0, 2, 0, 4, 0, 0, 0, 'A', 'B', 'C', 0}, ExifTag.IFDTYPE_GPS, false);
        // The twelve bytes are a little-endian entry: tag 1, type 2 (ASCII), count 4, then the
        // four characters.
        assertArrayEquals(new char[]{'A', 'B', 'C', 0}, ref.getAsciiValue());
    }

    @Test
    public void readsEachValueTypeAlikeFromBigAndLittleEndianFiles() throws Exception {
        for (ByteOrder order : new ByteOrder[]{ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN}) {
            ExifReader exif = new ExifReader(ExifJpeg.write(tmp.newFile(), order, false));
            String msg = order.toString();
            // The written ASCII count includes the closing NUL, so only the start of the string is
            // compared.
            assertTrue(msg, ((String) exif.getExifValueOf("Copyright").get(0)).startsWith("(c) Survey Team"));
            assertEquals(msg, Arrays.asList(6), exif.getExifValueOf("Orientation"));
            // Three SHORTs take 6 bytes and are fetched through an offset, while the single
            // Orientation SHORT sits in the entry itself.
            assertEquals(msg, Arrays.asList(8, 8, 8), exif.getExifValueOf("BitsPerSample"));
            assertEquals(msg, Arrays.asList(400), exif.getExifValueOf("ISOSpeedRatings"));
            // Expecting 200 rather than -56 shows BYTE values read as unsigned.
            assertEquals(msg, Arrays.asList(1, 2, 3, 200), exif.getExifValueOf("ComponentsConfiguration"));
            // IFD0 at 8 takes 2 + 6 * 12 + 4 bytes and its values 40 more.
            assertEquals(msg, Arrays.asList(126L), exif.getExifValueOf("ExifIFDPointer"));
            assertEquals(msg, Arrays.asList(72.0), exif.getExifValueOf("XResolution"));
            assertEquals(msg, Arrays.asList(4.5), exif.getExifValueOf("FocalLength"));
            assertEquals(msg, Arrays.asList(-2.0 / 3.0), exif.getExifValueOf("ExposureBiasValue"));
            assertEquals(msg, Arrays.asList(6.643856), exif.getExifValueOf("ShutterSpeedValue"));
        }
    }

    @Test
    public void mainPrintsDateFocalLengthModelAndGPSOfTheNamedPhoto() throws Exception {
        File photo = ExifJpeg.write(tmp.newFile("be.jpg"), ByteOrder.BIG_ENDIAN, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is swapped to catch main's output and restored in finally for the tests that
        // follow.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            ExifReader.main(new String[]{photo.getPath()});
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("撮影日時：Wed Mar 25 10:20:30"));
        assertTrue(printed, printed.contains("レンズの焦点距離：[4.5]"));
        // No closing bracket is expected after TestCam 1, so a trailing NUL in the value does not
        // fail it.
        assertTrue(printed, printed.contains("モデル：[TestCam 1"));
        assertTrue(printed, printed.contains("緯度：N35.39.29.2"));
        assertTrue(printed, printed.contains("経度：E139.44.25.5"));
        assertTrue(printed, printed.contains("測地系：WGS-84"));
    }

    @Test
    public void fileThatIsNotAJpegGivesNoDateNoGPS() throws Exception {
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "not a photo".getBytes("US-ASCII"));
        // A file without JPEG markers gives a null date and no GPS data.
        ExifReader exif = new ExifReader(text);
        assertNull(exif.getPicturedDate());
        assertFalse(exif.hasGPSData());
        // main must return without throwing; its output is not checked.
        ExifReader.main(new String[]{text.getPath()});
    }
}
