// The library's short example: it plays the part of the photo-location program, whose window is
// not in this repository. Run from the built classes with Java's single-file launcher:
//   java -cp target/classes examples/PhotoList.java PHOTO_DIR LAT LON [PLOT_FILE]
import data.FileExtensionFilter;
import data.GPSPosition;
import data.LocationImage;
import data.PlotData;
import data.PlotDataList;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the fourth argument's plot file only when it is given; the photo list above runs either
 * way.
 */
public class PhotoList {

    public static void main(String[] args) throws Exception {
        // The folder is made absolute so that getParentFile below gives a folder even when
        // PHOTO_DIR is a bare name such as photos, whose relative File has no parent.
        File dir = new File(args[0]).getAbsoluteFile();
        // Every photo gets this one position, with its height set to 0.
        GPSPosition position = GPSPosition.parseFromDouble(new double[]{Double.parseDouble(args[1]), Double.parseDouble(args[2]), 0});
        FileExtensionFilter filter = new FileExtensionFilter("jpg", "JPEG photos");
        // The filter also passes folders, so the isDirectory check is what keeps a folder whose
        // name ends in jpg out of the list.
        File[] photos = dir.listFiles(f -> filter.accept(f) && !f.isDirectory());
        // Sorting by path fixes the row numbers, which would otherwise follow the order listFiles
        // happens to give.
        Arrays.sort(photos);

        List<String> rows = new ArrayList<>();
        for (File photo : photos) {
            // Rows are numbered from 1 in sorted order: the third photo gets printLine(3).
            rows.add(new LocationImage(photo, position).printLine(rows.size() + 1));
        }
        System.out.println(LocationImage.ColumnString);
        rows.forEach(System.out::println);
        for (String row : rows) {
            // Each row carries the photo's folder name, so it is resolved from the folder above
            // PHOTO_DIR.
            LocationImage image = LocationImage.parseLine(row, dir.getParentFile());
            System.out.println("read back: " + image.getMyFile() + "\t" + image.getPicturedTime().getTime());
        }

        if (args.length > 3) {
            List<String> lines = Files.readAllLines(new File(args[3]).toPath(), StandardCharsets.UTF_8);
            // The header's columns past PlotData.Colum_Size are the tag names; Math.min leaves the
            // tag list empty when the header is shorter than that.
            List<String> header = Arrays.asList(lines.get(0).split(PlotData.sepalater));
            ArrayList<String> tagNames = new ArrayList<>(header.subList(Math.min(PlotData.Colum_Size, header.size()), header.size()));
            HashMap<String, ArrayList<String>> headData = new HashMap<>();
            tagNames.forEach(tag -> headData.put(tag, new ArrayList<>()));
            ArrayList<PlotData> kept = new ArrayList<>();
            // The header line is skipped here; parse gives null for a row it cannot read.
            for (String line : lines.subList(1, lines.size())) {
                PlotData plot = PlotData.parse(line, tagNames);
                if (plot == null) {
                    System.out.println("skipped as junk: " + line);
                    continue;
                }
                kept.add(plot);
                for (String tag : tagNames) {
                    // Each tag's distinct values are kept in the order they are first seen.
                    String value = (String) plot.getKubunOf(tag);
                    if (!headData.get(tag).contains(value)) {
                        headData.get(tag).add(value);
                    }
                }
            }
            PlotDataList list = new PlotDataList(headData, kept);
            for (PlotData plot : list.getList()) {
                StringBuilder sbuf = new StringBuilder("plot: " + plot + "\t" + plot.Direction_String + "\t" + plot.Memo);
                for (String tag : tagNames) {
                    sbuf.append("\t").append(tag).append("=").append(plot.getKubunOf(tag));
                }
                System.out.println(sbuf);
            }
            System.out.println("tag values: " + list.getHeaderData());
        }
    }
}
