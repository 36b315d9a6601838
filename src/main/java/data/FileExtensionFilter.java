/*
 * Swing file-chooser filter that shows directories and any file whose extension matches the given
 * one, ignoring case.
 */
package data;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileExtensionFilter extends FileFilter {

    private String Extension;
    private String Description;

    public FileExtensionFilter(String extension,String description) {
        Extension = extension.toUpperCase();
        Description = description;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {// ディレクトリ選択は常に有効に
            return true;
        }
        // Compares the text after the last dot; a name with no dot is compared whole, since
        // lastIndexOf gives -1.
        return f.getName().substring(f.getName().lastIndexOf(".") + 1).toUpperCase().equals(Extension);
    }

    @Override
    public String getDescription() {
        return Description;
    }
}
