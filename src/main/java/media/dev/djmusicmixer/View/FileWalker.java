package media.dev.djmusicmixer.View;

import java.io.File;

import media.dev.djmusicmixer.Activity.Glob;

/**
 * Collects the absolute path of every file under a folder, sub-folders included, into
 * Glob.fileList. A missing folder adds nothing.
 */
public class FileWalker {

    public void walk(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file.getAbsolutePath());
            } else {
                Glob.fileList.add(file.getAbsolutePath());
            }
        }
    }
}
