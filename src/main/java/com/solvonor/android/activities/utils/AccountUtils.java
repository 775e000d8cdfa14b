package com.solvonor.android.activities.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the device owner's own contact card (the "Me" profile) tells of them, to offer it when
 * an account is filled in.
 */
public class AccountUtils {

    /**
     * The names, e-mail addresses and phone numbers of the owner's profile, each as often as it is
     * listed there.
     */
    public static class UserProfile {
        public final List<String> names = new ArrayList<>();
        public final List<String> emails = new ArrayList<>();
        public final List<String> phoneNumbers = new ArrayList<>();
    }

    /**
     * Empty when the profile cannot be read (no permission, no profile).
     */
    public static UserProfile getUserProfile(Context context) {
        UserProfile profile = new UserProfile();
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.Profile.CONTENT_URI.buildUpon().appendPath(ContactsContract.Contacts.Data.CONTENT_DIRECTORY).build(),
                new String[]{ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.Contacts.Data.DATA1}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String mimeType = cursor.getString(0);
                String value = cursor.getString(1);
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    profile.names.add(value);
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    profile.emails.add(value);
                } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    profile.phoneNumbers.add(value);
                }
            }
        } catch (RuntimeException e) {
            // no permission to read contacts, or no contacts provider
        }
        return profile;
    }
}
