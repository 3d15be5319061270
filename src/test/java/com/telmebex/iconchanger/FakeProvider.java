/*
 * Answers content queries in the tests with exactly one row. Its columns follow the requested
 * projection, and their values come from the static ROW map. Inserts, updates and deletes change
 * nothing.
 */
package com.telmebex.iconchanger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** The phone's contacts and media for the tests: every query gives one row, with the values put in ROW. */
public class FakeProvider extends ContentProvider {
    /**
     * Static and shared across instances and tests. Entries stay until a test replaces them, and a
     * column missing from the map reads as null.
     */
    static final Map<String, String> ROW = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor's columns are exactly the projection, so queryColumn's getString(0) reads the
        // first requested column.
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = ROW.get(projection[i]);
        }
        // One row is added even when ROW is empty, so moveToFirst succeeds and a missing value
        // comes back as null.
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
