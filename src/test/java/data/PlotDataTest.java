/*
 * Builds plot points directly from a position and by parsing tab-separated rows with two tag
 * columns, checking the formatted fields, equality and which rows parse returns null for.
 */
package data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import org.junit.Test;

public class PlotDataTest {

    private static PlotData point(String name) {
        GPSPosition pos = GPSPosition.parseFromDouble(new double[]{5.5, 139.25, 0});
        // Each call makes a new calendar, so equality and hashCode must not depend on the date for
        // the assertions below to pass.
        return new PlotData(name, 2, pos, new GregorianCalendar(), new HashMap<String, String>());
    }

    @Test
    public void pointFromPositionFormatsLatLonAndComparesOnNameCountPosition() {
        PlotData p = point("P1");
        // Latitude 5.5 is zero-padded to two integer digits with six decimals, and longitude
        // 139.25 also gets six decimals.
        assertEquals("05.500000", p.Lat_String);
        assertEquals("139.250000", p.Lon_String);
        assertEquals("0", p.Direction_String);
        assertEquals(p, point("P1"));
        assertEquals(p.hashCode(), point("P1").hashCode());
        assertNotEquals(p, point("P2"));
    }

    @Test
    public void parsesRowsAndRefusesJunk() {
        ArrayList<String> tags = new ArrayList<>(Arrays.asList("Kind", "Animal"));
        PlotData p = PlotData.parse("P1\t2\t35.658100\t139.741400\t45.5\t2015-03-25 10:20:30\tnear gate\tA\tfox", tags);
        assertEquals("P1", p.PhotoName);
        assertEquals(2, p.PhotoCount);
        assertEquals("35.658100", p.Lat_String);
        assertEquals("139.741400", p.Lon_String);
        // The height is absent from the row and is read as 0.
        assertArrayEquals(new double[]{35.6581, 139.7414, 0}, p.getGPSPosition().getPositonByDoubleDegreeValue(), 1e-9);
        assertEquals("45.5", p.Direction_String);
        assertEquals(new GregorianCalendar(2015, 2, 25, 10, 20, 30), p.getDate());
        assertEquals("near gate", p.Memo);
        assertEquals("A", p.getKubunOf("Kind"));
        assertEquals("fox", p.getKubunOf("Animal"));
        // A row with fewer fields than tags gives an empty string for each missing tag.
        assertEquals("", PlotData.parse("P2\t1\t35.1\t139.2\t0\t2015-03-25 10:20:30\tmemo", tags).getKubunOf("Animal"));

        // These rows are refused: the count two is not a number, the latitude 35 has no decimal
        // point, and the date uses slashes.
        assertNull(PlotData.parse("P3\ttwo\t35.1\t139.2\t0\t2015-03-25 10:20:30\tmemo", tags));
        assertNull(PlotData.parse("P3\t2\t35\t139.2\t0\t2015-03-25 10:20:30\tmemo", tags));
        assertNull(PlotData.parse("P3\t2\t35.1\t139.2\t0\t2015/03/25 10:20:30\tmemo", tags));
    }
}
