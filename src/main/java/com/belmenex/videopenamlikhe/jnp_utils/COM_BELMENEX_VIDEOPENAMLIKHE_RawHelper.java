/*
 * Finds raw resources by name and copies one out to a folder as a file.
 */
package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COM_BELMENEX_VIDEOPENAMLIKHE_RawHelper {

    public static int getRawId(Context context, String name) {
        // Gives 0 when no raw resource has that name.
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    /**
     * Copies the raw resource to dir/(its name)(extension).
     */
    public static void CopyRAWtoSDCard(Context context, int rawId, String dir, String extension) throws IOException {
        // The file name is the entry name plus the extension: sample and .mp4 give sample.mp4.
        String name = context.getResources().getResourceEntryName(rawId) + extension;
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            // The folder must already exist, and a file of the same name is replaced.
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
