package data;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Writes a small Exif JPEG byte by byte for the tests: SOI, an APP1 segment holding a TIFF block
 * in the given byte order, EOI. IFD0, the Exif IFD and the GPS IFD follow one another, each with
 * its values right after it, so all that the reader skips to lies in ascending file order.
 */
final class ExifJpeg {

    /**
     * TIFF field type codes, as they are written in an entry's type field.
     */
    static final int BYTE = 1, ASCII = 2, SHORT = 3, LONG = 4, RATIONAL = 5, SRATIONAL = 10;

    /** The GPS IFD of a photo taken at N35°39'29.2", E139°44'25.5" on WGS-84. */
    static final Object[] GPS = {0x0001, ASCII, "N", 0x0002, RATIONAL, new int[]{35, 1, 39, 1, 292, 10},
        0x0003, ASCII, "E", 0x0004, RATIONAL, new int[]{139, 1, 44, 1, 255, 10}, 0x0012, ASCII, "WGS-84"};

    /**
     * The whole TIFF block must fit in 1024 bytes, or put throws BufferOverflowException.
     */
    private final ByteBuffer tiff = ByteBuffer.allocate(1024);

    static File write(File file, ByteOrder order, boolean gps) throws IOException {
        return write(file, order, gps ? GPS : null);
    }

    /** gps holds the GPS IFD's entries, or is null for a photo with no GPS IFD. */
    static File write(File file, ByteOrder order, Object[] gps) throws IOException {
        ExifJpeg j = new ExifJpeg();
        j.tiff.order(order).put((order == ByteOrder.BIG_ENDIAN ? "MM" : "II").getBytes(StandardCharsets.US_ASCII));
        // 42 marks TIFF; IFD0 starts at offset 8, right after this 8-byte header.
        j.tiff.putShort((short) 42).putInt(8);
        Object[] ifd0 = {0x0110, ASCII, "TestCam 1", 0x0112, SHORT, new int[]{6}, 0x0102, SHORT, new int[]{8, 8, 8},
            0x011A, RATIONAL, new int[]{72, 1}, 0x8298, ASCII, "(c) Survey Team", 0x8769, LONG, new int[]{0},
            0x8825, LONG, new int[]{0}};
        // Without GPS the last triple, the GPS IFD pointer, is dropped, so IFD0 has six entries.
        int ifd0Offset = j.ifd(gps != null ? ifd0 : Arrays.copyOf(ifd0, ifd0.length - 3));
        // The pointers' value fields are filled in once the IFDs they point at are written.
        j.tiff.putInt(ifd0Offset + 2 + 12 * 5 + 8, j.ifd(0x9003, ASCII, "2015:03:25 10:20:30",
            0x8827, SHORT, new int[]{400}, 0x920A, RATIONAL, new int[]{45, 10},
            0x9204, SRATIONAL, new int[]{-2, 3}, 0x9201, SRATIONAL, new int[]{6643856, 1000000},
            0x9101, BYTE, new int[]{1, 2, 3, 200}));
        if (gps != null) {
            // The seventh entry's value field sits at 2 + 12 * 6 + 8: after the count, six
            // entries, and its own tag, type and count.
            j.tiff.putInt(ifd0Offset + 2 + 12 * 6 + 8, j.ifd(gps));
        }
        int size = j.tiff.position();
        // 14 = SOI 2 + APP1 marker 2 + length 2 + "Exif\0\0" 6 + EOI 2.
        ByteBuffer jpeg = ByteBuffer.allocate(size + 14);
        // The segment length counts itself and the Exif header but not the marker: size + 8.
        jpeg.putShort((short) 0xFFD8).putShort((short) 0xFFE1).putShort((short) (size + 8));
        jpeg.put("Exif\0\0".getBytes(StandardCharsets.US_ASCII)).put(j.tiff.array(), 0, size).putShort((short) 0xFFD9);
        Files.write(file.toPath(), jpeg.array());
        return file;
    }

    /**
     * Writes an IFD of (tag, type, value) triples at the current position, a value being a String
     * or an int[] (numerator and denominator in turn for rationals); returns the IFD's offset.
     */
    private int ifd(Object... entries) {
        int start = tiff.position();
        int n = entries.length / 3;
        // One IFD's out-of-line values must fit in 256 bytes.
        ByteBuffer values = ByteBuffer.allocate(256).order(tiff.order());
        tiff.putShort((short) n);
        for (int i = 0; i < entries.length; i += 3) {
            int type = (Integer) entries[i + 1];
            ByteBuffer value = ByteBuffer.allocate(64).order(tiff.order());
            int count;
            if (entries[i + 2] instanceof String) {
                // An ASCII count includes the closing NUL: "N" gives 2.
                value.put((entries[i + 2] + "\0").getBytes(StandardCharsets.US_ASCII));
                count = value.position();
            } else {
                int[] numbers = (int[]) entries[i + 2];
                for (int x : numbers) {
                    if (type == BYTE) {
                        value.put((byte) x);
                    } else if (type == SHORT) {
                        value.putShort((short) x);
                    } else {
                        value.putInt(x);
                    }
                }
                // Rationals take two ints each, so {72, 1} is a count of 1.
                count = (type == RATIONAL || type == SRATIONAL) ? numbers.length / 2 : numbers.length;
            }
            tiff.putShort((short) (int) (Integer) entries[i]).putShort((short) type).putInt(count);
            // Values of up to four bytes sit in the entry itself, left-aligned and zero-padded.
            if (value.position() <= 4) {
                tiff.put(Arrays.copyOf(value.array(), 4));
            } else {
                // Out-of-line values start after the count (2), the entries (12n) and the next-IFD
                // offset (4).
                tiff.putInt(start + 2 + 12 * n + 4 + values.position());
                values.put(value.array(), 0, value.position());
            }
        }
        // A next-IFD offset of 0 ends the chain.
        tiff.putInt(0).put(values.array(), 0, values.position());
        return start;
    }
}
