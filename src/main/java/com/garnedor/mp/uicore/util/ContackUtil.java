/*
 * Saves a RosterBean into the phone's contacts in one batch of ContentProviderOperations. The
 * first operation creates the raw contact, and every later one is a data row that points back to
 * it by result index 0. addRow builds the plain value rows and skips empty values, while the
 * organisation and photo rows are built inline.
 */
package com.garnedor.mp.uicore.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 保存联系人到手机通讯录（needs WRITE_CONTACTS）
 */
public class ContackUtil {

    private ContackUtil() {
    }

    /**
     * Writes one raw contact with the roster's name, mobile and office phone, email, organisation
     * and position; empty fields get no row. avatar (JPEG/PNG bytes) becomes the contact photo
     * when not null. A toast tells the user the outcome.
     */
    public static void addContacts(RosterBean rosterBean, Context context, byte[] avatar) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make a local contact not tied to any sync account. This
        // must stay the first operation, because every back-reference uses index 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        addRow(ops, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, rosterBean.getUserName(), -1);
        addRow(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, rosterBean.getPhoneNum(), Phone.TYPE_MOBILE);
        addRow(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, rosterBean.getOfficePhoneNum(), Phone.TYPE_WORK);
        addRow(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, rosterBean.getEmail(), Email.TYPE_WORK);
        // One row holds both company and title. It is added when either is non-empty, and the
        // other column is written as given.
        if (!TextUtils.isEmpty(rosterBean.getOrganiseName()) || !TextUtils.isEmpty(rosterBean.getPosition())) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, rosterBean.getOrganiseName())
                    .withValue(Organization.TITLE, rosterBean.getPosition())
                    .withValue(Organization.TYPE, Organization.TYPE_WORK)
                    .build());
        }
        if (avatar != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, avatar)
                    .build());
        }
        try {
            // Runs on the caller's thread. Any exception from the batch, such as a missing
            // WRITE_CONTACTS permission, shows the failure toast instead of propagating.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            ToastUtil.showShortToast(context, "已保存到手机通讯录");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, "保存到手机通讯录失败");
        }
    }

    /**
     * type -1 means the row has no TYPE column (the name row).
     */
    private static void addRow(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value, int type) {
        // Empty or null values add no row, so the contact has only the fields that exist.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The back-reference fills RAW_CONTACT_ID with the id returned by the raw contact insert
        // at index 0.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(column, value);
        if (type != -1) {
            // Phone.TYPE is the shared data2 column, so it also carries Email.TYPE_WORK for the
            // email row.
            builder.withValue(Phone.TYPE, type);
        }
        ops.add(builder.build());
    }
}
