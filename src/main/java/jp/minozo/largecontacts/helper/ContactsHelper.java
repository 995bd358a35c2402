/*
 * Builds a list of Contact objects from a cursor of contacts-provider structured-name rows, with
 * one entry per run of consecutive rows that share a CONTACT_ID. For each row it reads the id, the
 * display name, the three phonetic name parts and the starred flag. A row that repeats the
 * previous row's id overwrites the last entry instead of adding a new one, so the final row of a
 * run decides the values.
 */
package jp.minozo.largecontacts.helper;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

import jp.minozo.largecontacts.util.Contact;

public class ContactsHelper {

	public static ArrayList<Contact> cursorToList(Cursor cursor) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		// Id of the previously read row; each new row is compared against it to decide between
		// adding a contact and updating the last one.
		int contactId = 0;
		while (cursor.moveToNext()) {
			Contact contact;
			// Only adjacent rows merge, so the cursor should be ordered by contact id; rows of one
			// contact separated by another contact's rows become separate entries.
			if (contactId != cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID))) {
				contact = new Contact();
				contact.ContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
				contact.DisplayName = cursor.getString(cursor.getColumnIndex("display_name"));
				// Family, middle and given phonetic parts are joined with no separator and null
				// parts are skipped, e.g. family "やまだ", middle null and given "たろう" give "やまだたろう";
				// if all three are null, the empty string makes setPhoneticName fall back to the
				// display name.
				String phoneticName = "";
				if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME)) != null) {
					phoneticName = phoneticName+cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
				}
				if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME)) != null) {
					phoneticName = phoneticName+cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
				}
				if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME)) != null) {
					phoneticName = phoneticName+cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
				}
				contact.setPhoneticName(phoneticName);
				contact.Starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.STARRED));
				list.add(contact);
			} else {
				// Same contact as the previous row: the last added entry is refreshed with this
				// row's values.
				contact = list.get(list.size()-1);
				contact.ContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
				contact.DisplayName = cursor.getString(cursor.getColumnIndex("display_name"));
				String phoneticName = "";
				if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME)) != null) {
					phoneticName = phoneticName+cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
				}
				if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME)) != null) {
					phoneticName = phoneticName+cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
				}
				if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME)) != null) {
					phoneticName = phoneticName+cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
				}
				contact.setPhoneticName(phoneticName);
				contact.Starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.STARRED));
			}
			contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
		}
		return list;
	}
}
