package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.GregorianCalendar;
import java.util.HashMap;
import org.junit.Test;

public class PlotDataTest {

    private static PlotData point(String name) {
        GPSPosition pos = GPSPosition.parseFromDouble(new double[]{5.5, 139.25, 0});
        return new PlotData(name, 2, pos, new GregorianCalendar(), new HashMap<String, String>());
    }

    @Test
    public void pointFromPositionFormatsLatLonAndComparesOnNameCountPosition() {
        PlotData p = point("P1");
        assertEquals("05.500000", p.Lat_String);
        assertEquals("139.250000", p.Lon_String);
        assertEquals("0", p.Direction_String);
        assertEquals(p, point("P1"));
        assertEquals(p.hashCode(), point("P1").hashCode());
        assertNotEquals(p, point("P2"));
    }
}
