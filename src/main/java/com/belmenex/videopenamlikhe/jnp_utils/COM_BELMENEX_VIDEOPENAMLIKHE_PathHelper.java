package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class COM_BELMENEX_VIDEOPENAMLIKHE_PathHelper {

    /**
     * The file path of a returned video. A content: Uri whose provider gives no file path is
     * returned as it is, for the export to read through the ContentResolver.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String path = null;
        // The DATA column asks the provider for a file path. A null cursor, no rows or a null
        // value all fall back to the Uri string.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(0);
            cursor.close();
        }
        return path != null ? path : uri.toString();
    }
}
