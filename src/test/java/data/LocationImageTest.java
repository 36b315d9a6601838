/*
 * Writes one big-endian photo with GPS and one little-endian photo without it into a photos
 * folder, turns them into tab-separated rows with an extra tag column and reads the rows back, one
 * of them naming a photo that does not exist.
 */
package data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteOrder;
import java.util.GregorianCalendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocationImageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void photoListRowsReadBackWithTheirPhotos() throws Exception {
        File survey = tmp.getRoot();
        File photos = tmp.newFolder("photos");
        File be = ExifJpeg.write(new File(photos, "be.jpg"), ByteOrder.BIG_ENDIAN, true);
        File le = ExifJpeg.write(new File(photos, "le.jpg"), ByteOrder.LITTLE_ENDIAN, false);
        GPSPosition pos = GPSPosition.parseFromDouble(new double[]{35.6581234, 139.7414, 12.5});
        // The header gets one extra column, Species, so the field appended after printLine's
        // columns is read as that tag.
        LocationImage.setTagID(LocationImage.ColumnString + "\tSpecies");
        String row1 = new LocationImage(be, pos, "s1").printLine(1) + "\tfox";
        String row2 = new LocationImage(le, pos, "s2").printLine(2) + "\tbadger";
        // The row holds the number, folder, file name, date, time, position to five decimals
        // (35.6581234 gives 35.65812, 12.5 gives 12.50000), sub ID, then the appended tag.
        assertEquals("1\tphotos\tbe.jpg\t2015-03-25\t10:20:30\t35.65812\t139.74140\t12.50000\ts1\tfox", row1);

        // Opened from the list's parent folder the photo is found through DirName, from its own
        // folder through FileName alone.
        LocationImage img = LocationImage.parseLine(row1, survey);
        assertEquals(be, img.getMyFile());
        assertEquals(new GregorianCalendar(2015, 2, 25, 10, 20, 30), img.getPicturedTime());
        assertArrayEquals(new double[]{35.65812, 139.7414, 12.5}, img.getMyPosition().getPositonByDoubleDegreeValue(), 1e-9);
        assertEquals("s1", img.getSubID());
        assertEquals("1", img.getColumnID());
        assertEquals("fox", img.getTagDataof(LocationImage.getTagID("Species")));
        assertEquals(le, LocationImage.parseLine(row2, photos).getMyFile());

        // gone.jpg does not exist, yet the date and time still come from the row's own fields.
        LocationImage missing = LocationImage.parseLine("3\tphotos\tgone.jpg\t2014-01-02\t03:04:05\t35.0\t139.0\t0\ts3", survey);
        assertEquals(new GregorianCalendar(2014, 0, 2, 3, 4, 5), missing.getPicturedTime());
    }
}
