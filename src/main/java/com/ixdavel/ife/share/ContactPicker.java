/*
 * Starts the system contact picker limited to email addresses and turns the picked row into an
 * email address and a given and family name. readContact takes the URI returned to
 * onActivityResult and runs two queries: one for the email row, which gives the address and
 * contact id, and one for that contact's structured name.
 */
package com.ixdavel.ife.share;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * picks a contact
 */
public class ContactPicker {
    private static final String TAG = "a";

    public static void startPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Setting the Email content type makes the picker return the URI of a single email data
        // row, not a whole contact.
        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static ContactDetails readContact(Activity parentActivity, Uri emailUri) {
        // The last path segment of the returned URI is the _ID of that email row.
        String id = emailUri.getLastPathSegment();
        Cursor cursor = parentActivity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email._ID + " = ?",
                new String[]{id}, null);

        // A missing cursor or a cursor with no row is reported as an exception, not as a null
        // result.
        if (cursor == null || !cursor.moveToFirst()) {
            throw new IllegalArgumentException("This emailUri has no email:" + emailUri);
        }

        int emailIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);
        String email = cursor.getString(emailIdx);
        int contactIdIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
        String contactId = cursor.getString(contactIdIdx);
        cursor.close();

        String firstName = null, lastName = null;
        // Looks up the contact's structured name rows ordered by given name and uses only the
        // first one.
        cursor = parentActivity.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId},
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
        if (cursor != null && cursor.moveToFirst()) {
            // For structured name rows, DATA2 holds the given name and DATA3 the family name.
            firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
        }
        if (cursor != null) {
            cursor.close();
        }

        // Both names stay null when the contact has no structured name row.
        return new ContactDetails(email, firstName, lastName);
    }

    public static final class ContactDetails {
        public final String email;
        public final String firstName;
        public final String lastName;

        public ContactDetails(String email, String firstName, String lastName) {
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }
}
