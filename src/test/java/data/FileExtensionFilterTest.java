/*
 * Checks that the JPEG filter lets folders through and matches the jpg extension in any letter
 * case while refusing other extensions.
 */
package data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileExtensionFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passesFoldersAndMatchingExtensionsInAnyCase() throws IOException {
        FileExtensionFilter filter = new FileExtensionFilter("jpg", "JPEG photos");
        // Folders pass, so PhotoList has to drop them itself.
        assertTrue(filter.accept(tmp.newFolder("photos")));
        assertTrue(filter.accept(tmp.newFile("a.JPG")));
        assertFalse(filter.accept(tmp.newFile("notes.txt")));
    }
}
