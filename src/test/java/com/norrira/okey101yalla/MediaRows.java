/*
 * A ContentProvider registered with Robolectric's resolver under the media authority, so
 * MediaStore queries for images and audio reach it. Each query ignores the URI, projection,
 * selection and sort, and returns every row in list order under the columns fixed by serve. insert
 * appends a two-value row.
 */
package com.norrira.okey101yalla;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/** Plays the device's MediaStore: every query answers with the rows a test gives. */
public class MediaRows extends ContentProvider {
    private final String[] columns;
    /**
     * Tests edit this directly; each array needs one value per column, or MatrixCursor.addRow
     * throws.
     */
    final List<Object[]> rows = new ArrayList<>();

    private MediaRows(String[] columns) {
        this.columns = columns;
    }

    static MediaRows serve(String... columns) {
        MediaRows provider = new MediaRows(columns);
        ShadowContentResolver.registerProviderInternal("media", provider);
        return provider;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns);
        rows.forEach(cursor::addRow);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id is the new row count: on an empty list the row is {1, path} and the returned URI
        // ends in /1.
        rows.add(new Object[]{rows.size() + 1, values.getAsString("_data")});
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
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
