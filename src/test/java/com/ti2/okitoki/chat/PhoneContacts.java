package com.ti2.okitoki.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The phone's address book (authority "com.android.contacts") as the host provides it: contacts and their numbers. */
public class PhoneContacts extends ContentProvider {
    final List<Object[]> contacts = new ArrayList<>();
    final List<Object[]> phones = new ArrayList<>();

    public static PhoneContacts install() {
        return Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY).get();
    }

    /** Adds a contact with numbers as {type, number} pairs (type 2 is mobile); returns its content URI. */
    public Uri add(String name, Object... typeAndNumber) {
        long id = contacts.size() + 1;
        contacts.add(new Object[] {id, name, typeAndNumber.length > 0 ? 1 : 0});
        for (int i = 0; i + 1 < typeAndNumber.length; i += 2) phones.add(new Object[] {id, typeAndNumber[i + 1], typeAndNumber[i]});
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPath().startsWith("/contacts")) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
            String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
            for (Object[] r : contacts) if (id == null || id.equals(String.valueOf(r[0]))) c.addRow(r);
            return c;
        }
        // data/phones: "contact_id = ?"
        MatrixCursor c = new MatrixCursor(new String[] {"contact_id", "data1", "data2"});
        for (Object[] r : phones) if (args == null || args[0].equals(String.valueOf(r[0]))) c.addRow(r);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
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
