package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class COM_BELMENEX_VIDEOPENAMLIKHE_BitmapHelper {

    /**
     * Draws the view as it stands, its children's moves and zooms included.
     */
    public static Bitmap getBitmap(View view) {
        // The size comes from the current layout. A view not yet laid out has a width or height of
        // 0, and createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to dir/name and returns its path, or null where it can't.
     */
    public static String saveImage(Context context, Bitmap bitmap, String dir, String name) {
        new File(dir).mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument and keeps transparency.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            COM_BELMENEX_VIDEOPENAMLIKHE_AppHelper.log(e.toString());
            return null;
        }
        return file.getAbsolutePath();
    }
}
