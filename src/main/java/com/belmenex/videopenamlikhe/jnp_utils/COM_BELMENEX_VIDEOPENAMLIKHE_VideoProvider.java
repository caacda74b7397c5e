package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends a saved video to the app that it is shared with, read-only, as a content: Uri whose path
 * is the file's path (a file: Uri is refused from target SDK 24 on).
 */
public class COM_BELMENEX_VIDEOPENAMLIKHE_VideoProvider extends ContentProvider {

    /**
     * Must equal the authority this provider is declared under, or shared Uris resolve nowhere.
     */
    public static final String AUTHORITY = "com.belmenex.videopenamlikhe.videos";

    public static Uri getUri(String path) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(path).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every file is reported as mp4, like the exports' extension.
        return "video/mp4";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows are offered; receivers get the file only through openFile.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
