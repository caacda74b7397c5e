package com.belmenex.videopenamlikhe.jnp_utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class COM_BELMENEX_VIDEOPENAMLIKHE_FileHelper {

    /**
     * The paths of the files in folder, oldest first; null where the folder doesn't exist.
     */
    public static ArrayList<String> loadFiles(String folder) {
        File[] files = new File(folder).listFiles();
        // listFiles gives null for a missing or unreadable folder. An empty folder gives an empty
        // list instead.
        if (files == null)
            return null;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files)
            paths.add(file.getAbsolutePath());
        return paths;
    }

    public static boolean deleteImage(String path) {
        return new File(path).delete();
    }
}
