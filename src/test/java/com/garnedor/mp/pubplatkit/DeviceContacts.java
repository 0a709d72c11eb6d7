/*
 * An in-memory SQLite database backs a minimal contacts provider. Raw contacts get one row each,
 * data rows hold numbered data1 to data15 columns, and views expose the shapes the contacts URIs
 * ask for. Queries pick a view or table from the URI path, and inserts fill in a missing
 * structured-name display name; updates and deletes fail.
 */
package com.garnedor.mp.pubplatkit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * The device's contacts provider (the host's part: Robolectric has none). Raw contacts, one
 * contact each, with their data rows; the display name is composed from the given name, as the
 * system provider does. Register it with {@code Robolectric.setupContentProvider}.
 */
public class DeviceContacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database that lives until shutdown closes it.
        db = SQLiteDatabase.create(null);
        StringBuilder data = new StringBuilder();
        // Builds ", data1, ..., data15", the generic data columns that the contract's column
        // constants name.
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i);
        }
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT" + data + ")");
        // Each raw contact is its own contact, so contact_id is simply raw_contact_id.
        db.execSQL("CREATE VIEW data_v AS SELECT *, raw_contact_id AS contact_id FROM data");
        db.execSQL("CREATE VIEW phones AS SELECT * FROM data_v WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        // A contact's photo_id is the id of its photo data row, or null when it has none.
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT d._id FROM data d WHERE d.raw_contact_id = r._id"
                + " AND d.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "') AS photo_id FROM raw_contacts r");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = uri.getPath();
        // "/data" and "/data/phones" map to their views; any other path is used as a name with its
        // slash dropped, so "/contacts" becomes contacts.
        String view = path.equals("/data") ? "data_v" : path.equals("/data/phones") ? "phones" : path.substring(1);
        return db.query(view, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The first path segment names the table, raw_contacts or data.
        String table = uri.getPathSegments().get(0);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(StructuredName.MIMETYPE))
                && !values.containsKey(StructuredName.DISPLAY_NAME)) {
            // Copying the given name into the display name lets a lookup by display name find a
            // contact saved with a given name only.
            values.put(StructuredName.DISPLAY_NAME, values.getAsString(StructuredName.GIVEN_NAME));
        }
        // "_id" as the null-column hack lets an empty ContentValues still insert a raw contact;
        // the new row id is appended to the URI.
        return ContentUris.withAppendedId(uri, db.insert(table, "_id", values));
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
