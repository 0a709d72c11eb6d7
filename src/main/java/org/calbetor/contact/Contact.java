/*
 * Connects Cordova JavaScript to the device address book through three actions: look up one
 * contact by exact name, list every contact, and insert a new contact from a JSON string. execute
 * stores each call's arguments and a number for the chosen action in fields, then either runs the
 * action at once or asks for contacts permission. onRequestPermissionResult later reads those same
 * fields to replay the action. The read actions query the ContactsContract Data table, turn rows
 * of known MIME types into JSON keys and add phones from a separate Phone query. Results from the
 * three actions go out through the static cbCtx with the callback kept open.
 */
package org.calbetor.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.util.LinkedHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends CordovaPlugin {
    /**
     * Holds the callback of the latest execute call and is replaced on each call, so a later
     * result or permission answer goes to whichever call came last; being static, it is shared by
     * every instance of the plugin.
     */
    public static CallbackContext cbCtx;

    /**
     * Display name of the contact currently being scanned in getContactsByName; it is reset for
     * each contact and checked at every data row.
     */
    private String mName;
    /**
     * Arguments are kept in fields so that onRequestPermissionResult can replay the same action
     * after permission is granted.
     */
    private String mNameIn;
    /**
     * Photo flag shared by both read actions: true asks for Base64 image data.
     */
    private boolean mIsNeedHeard;
    /**
     * Raw JSON text of the contact to insert, parsed only inside addContacts.
     */
    private String mAllData;

    /**
     * 授权后要执行的方法标识
     */
    private int whichMethods = 1;

    /**
     * Parses arguments, records which action is pending, then runs it if both contacts permissions
     * are granted; otherwise the action runs later from onRequestPermissionResult. A missing or
     * mistyped argument throws JSONException out of this method.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        cbCtx = callbackContext;

        if ("getContactsByName".equals(action)) {
            // Argument 0 is the exact name to match and argument 1 is the photo flag.
            mNameIn = args.getString(0);
            mIsNeedHeard = args.getBoolean(1);
            //需要权限
            whichMethods = 1;
            if (hasPermisssion()) {
                // An empty name only shows a toast; nothing is sent back to the callback.
                if (mNameIn == null || "".equals(mNameIn)) {
                    Toast.makeText(cordova.getActivity(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    getContactsByName(mNameIn,mIsNeedHeard);
                }
            } else {
                // Request code 0 is the only code onRequestPermissionResult acts on.
                requestPermissions(0);
            }

        }else if("addContacts".equals(action)){
            //需要权限
            whichMethods = 2;
            // The whole contact arrives as one JSON string in argument 0 and is parsed later,
            // inside addContacts.
            mAllData = args.getString(0);
            if (hasPermisssion()) {
                addContacts();
            } else {
                requestPermissions(0);
            }
        }else if("getContacts".equals(action)){
            //需要权限
            whichMethods = 3;
            mIsNeedHeard = args.getBoolean(0);
            if (hasPermisssion()) {
                getContacts(mIsNeedHeard);
            } else {
                requestPermissions(0);
            }
        } else {
            // Returning false tells Cordova the action name is not recognised.
            return false;
        }
        return true;
    }

    /**
     * Both permissions are required for every action, including the two that only read.
     */
    private String[] permissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    /**
     * Returns true only when every listed permission is granted, stopping at the first one that is
     * missing.
     */
    @Override
    public boolean hasPermisssion() {
        for (String p : permissions) {
            if (!PermissionHelper.hasPermission(this, p)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestPermissions(int requestCode) {
        PermissionHelper.requestPermissions(this, requestCode, permissions);
    }

    /**
     * Creates one raw contact and then inserts one Data row per field, each linked through
     * RAW_CONTACT_ID; the ContentValues object is reused and cleared between rows.
     */
    private void addContacts(){
        String heardImg = "";

        if (mAllData == null || "".equals(mAllData)){
            // The empty-input reply is an OK result carrying a message string, while success sends
            // boolean true, so the caller has to tell the two apart by value type.
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK,"传入联系人数据为空！");
            dataResult.setKeepCallback(true);
            cbCtx.sendPluginResult(dataResult);
            return;
        } else {
            String contactName = "";
            JSONArray phoneList = null;
            String phone = "";
            String email = "";
            String jobTitle = "";
            String orgName = "";
            String qq = "";
            String birthday = "";
            String notes = "";
            try {
                JSONObject contactJSON = new JSONObject(mAllData);
                // A missing key leaves only its own field at the default, and that row is still
                // inserted with that value.
                contactName = contactJSON.optString("name", "");
                phoneList = contactJSON.optJSONArray("phones");
                phone = contactJSON.optString("phone", "");
                jobTitle = contactJSON.optString("jobTitle", "");
                orgName = contactJSON.optString("orgName", "");
                // The deptName value is thrown away.
                contactJSON.optString("deptName", "");
                email = contactJSON.optString("email", "");
                qq = contactJSON.optString("qq", "");
                birthday = contactJSON.optString("birthday", "");
                notes = contactJSON.optString("note", "");
                heardImg = contactJSON.optString("heardImg", "");
            }catch (Exception e){
                // If the text is not valid JSON, every field keeps its blank default and phoneList
                // stays null, yet a blank contact is still inserted below.
                e.printStackTrace();
            }

            ContentValues values = new ContentValues();
            // An empty RawContacts insert is done first only to obtain its id from the returned
            // URI; every later Data row points at this id.
            long rawContactId = ContentUris.parseId(cordova.getActivity().getContentResolver().insert(RawContacts.CONTENT_URI, values));
            // Clearing is needed because the same map is reused, so columns from one row would
            // otherwise be carried into the next insert.
            values.clear();
            values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
            values.put(Contacts.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            // The whole name goes into GIVEN_NAME; no family name is set.
            values.put(StructuredName.GIVEN_NAME,contactName == null?"":contactName);
            cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            // A non-empty phones array wins over the single phone key:
            // {"phones":["111","222"],"phone":"333"} gives two mobile rows, 111 and 222, and 333
            // is ignored; with phones missing or empty, one row with 333 is inserted, or an empty
            // number if phone is absent too.
            if (phoneList != null && phoneList.length() >= 1){
                for (int i = 0; i < phoneList.length(); i++){
                    values.clear();
                    values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    try {
                        // If reading entry i throws, the row is still inserted, only without a
                        // number.
                        values.put(Phone.NUMBER, phoneList.getString(i) == null?"":phoneList.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                    cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }else{
                //联系人电话
                values.clear();
                values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(Contacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, phone == null?"":phone);
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            //联系人邮件
            values.clear();
            // Email, organization, birthday, QQ and note rows are inserted even when blank, so
            // input {"name":"A"} also yields empty rows of each of those kinds.
            values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
            values.put(Contacts.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            values.put(Email.ADDRESS, email == null?"":email);
            values.put(Email.TYPE, Email.TYPE_WORK);
            cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            //职务
            values.clear();
            values.put(Organization.RAW_CONTACT_ID, rawContactId);
            values.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
            values.put(Organization.COMPANY, orgName == null?"":orgName);
            values.put(Organization.TITLE, jobTitle == null?"":jobTitle);
            values.put(Organization.TYPE, Organization.TYPE_WORK);
            cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            values.clear();
            values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
            values.put(Contacts.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            // The birthday text is stored unchanged as the event start date, with no format check.
            values.put(Event.START_DATE, birthday == null?"":birthday);
            values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
            cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            values.clear();
            values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
            values.put(Contacts.Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
            // The QQ number is stored as an IM row whose protocol is PROTOCOL_QQ.
            values.put(Im.DATA, qq == null?"":qq);
            values.put(Im.PROTOCOL, Im.PROTOCOL_QQ);
            cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            values.clear();
            values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
            values.put(Contacts.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            values.put(Note.NOTE, notes == null?"":notes);
            cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            byte[] photoBytes = null;
            try {
                // An empty heardImg decodes to zero bytes, and malformed Base64 throws
                // IllegalArgumentException, which leaves photoBytes null.
                photoBytes = Base64.decode(heardImg, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // A photo row is added only when decoding produced at least one byte.
            if (photoBytes != null && photoBytes.length > 0){
                values.clear();
                values.put(Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(Contacts.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, photoBytes);
                cordova.getActivity().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK,true);
            dataResult.setKeepCallback(true);
            cbCtx.sendPluginResult(dataResult);
        }
    }

    /**
     * Walks every contact id, loads that contact's data rows and sends back the first contact
     * whose name row equals name exactly (case-sensitive String.equals); if none matches, a
     * message object is sent instead.
     */
    private void getContactsByName(String name,boolean isNeedHeard){
        ContentResolver resolver = cordova.getActivity().getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},null,null,null);
        while (phoneCursor.moveToNext()){
            JSONObject jsonObject = new JSONObject();
            // Resetting here stops the previous contact's name from matching rows of this contact.
            mName = null;
            String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(
                    ContactsContract.Contacts._ID));
            Cursor c=resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID,
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.Data.DATA1},
                    ContactsContract.Data.CONTACT_ID+"="+contactId,
                    null,null);
            // Each row is copied only if mName already matches, so rows that the cursor returns
            // before the name row are not copied.
            while (c.moveToNext()){
                String mimeType=c.getString(c.getColumnIndex(
                        ContactsContract.Data.MIMETYPE));
                try {
                    // The MIME types are matched by substring, and DATA1 of the name row is the
                    // display name; a repeated kind overwrites its key, so with two email rows
                    // only the last one is kept.
                    if (mimeType.contains("/name")) {//姓名
                        mName = c.getString(c.getColumnIndex(
                                ContactsContract.Data.DATA1));
                        if (name.equals(mName)) {
                            jsonObject.put("name", mName);
                        }
                    }else if (mimeType.contains("/im")) {//qq号
                        if (name.equals(mName)) {
                            jsonObject.put("qq", c.getString(c.getColumnIndex(
                                    ContactsContract.Data.DATA1)));
                        }
                    }else if (mimeType.contains("/email")) {//email
                        if (name.equals(mName)) {
                            jsonObject.put("email", c.getString(c.getColumnIndex(
                                    ContactsContract.Data.DATA1)));
                        }
                    }else if (mimeType.contains("/postal")) {//邮政地址
                        if (name.equals(mName)) {
                            jsonObject.put("postal", c.getString(c.getColumnIndex(
                                    ContactsContract.Data.DATA1)));
                        }
                    }else if (mimeType.contains("/group")) {//分组
                        if (name.equals(mName)) {
                            jsonObject.put("deptName", c.getString(c.getColumnIndex(
                                    ContactsContract.Data.DATA1)));
                        }
                    }else if (mimeType.contains("/contact_event")) {//生日
                        if (name.equals(mName)) {
                            jsonObject.put("birthday", c.getString(c.getColumnIndex(
                                    ContactsContract.Data.DATA1)));
                        }
                    }else if (mimeType.contains("/note")) {//备注信息
                        if (name.equals(mName)) {
                            jsonObject.put("note", c.getString(c.getColumnIndex(
                                    ContactsContract.Data.DATA1)));
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Organization, phones and photo are fetched only for the matching contact, which
            // keeps the extra queries to one contact.
            if (name.equals(mName)){
                String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] orgWhereParams = new String[]{contactId,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                // Only the first organization row is used; Organization.DATA is the DATA1 column,
                // which holds the company.
                Cursor orgCur = resolver.query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);

                if (orgCur.moveToFirst()) {
                    String company = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                    String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                    try {
                        jsonObject.put("orgName",company == null?"":company);
                        jsonObject.put("jobTitle",title == null?"":title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                orgCur.close();

                // 根据cid获取电话号码的方法.

                Cursor phones = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID+ " = " + contactId, null, null);
                // Each phone becomes a one-key object such as {"mobileTypePhone":"555"}.
                JSONArray phoneArray = new JSONArray();
                while (phones.moveToNext()) {
                    JSONObject object = new JSONObject();
                    String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    String phoneType = phones.getString(phones.getColumnIndex(Phone.TYPE));

                    // Types 1, 2 and 3 are Phone.TYPE_HOME, TYPE_MOBILE and TYPE_WORK; any other
                    // type, e.g. 7 (TYPE_OTHER), keeps the empty key and gives {"":"555"}.
                    String phoneAttr = "";
                    if ("1".equals(phoneType)){
                        phoneAttr = "homeTypePhone";
                    }else if ("2".equals(phoneType)){
                        phoneAttr = "mobileTypePhone";
                    }else if ("3".equals(phoneType)){
                        phoneAttr = "workTypePhone";
                    }
                    try {
                        object.put(phoneAttr,phoneNumber);
                        // Using the cursor position as the index keeps the array in query order,
                        // starting at 0.
                        phoneArray.put(phones.getPosition(),object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    jsonObject.put("phone",phoneArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Cursor personImage = null;
                try {
                    if(isNeedHeard) {
                        // The photo is found in two steps: PHOTO_ID on the contact row, then the
                        // Data row with that _ID. A contact without a photo gives the clause "_id
                        // = null", which SQL never matches, so no image key is set.
                        String WHERE = ContactsContract.Contacts._ID + " = " + contactId;
                        personImage = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, WHERE, null, null);
                        String photoId = null;
                        if (personImage.getCount() > 0) {
                            personImage.moveToFirst();
                            photoId = personImage.getString(personImage.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                        }
                        personImage.close();
                        String photoWhere = ContactsContract.Data._ID + " = " + photoId;
                        String[] projection = new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO};
                        personImage = resolver.query(ContactsContract.Data.CONTENT_URI, projection, photoWhere, null, null);
                        if (personImage.getCount() > 0) {
                            personImage.moveToFirst();
                            byte[] photoBlob = personImage.getBlob(personImage.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                            jsonObject.put("image", android.util.Base64.encodeToString(photoBlob, android.util.Base64.DEFAULT));
                        }
                        personImage.close();
                    }else{
                        // Without the photo flag, the key is present with an empty string, unlike
                        // getContacts, which then leaves image out.
                        jsonObject.put("image","");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    if (personImage != null) {
                        personImage.close();
                    }
                }

                // Only the first match is answered; all open cursors are closed before the early
                // return ends the scan.
                PluginResult dataResult = new PluginResult(PluginResult.Status.OK,jsonObject);
                dataResult.setKeepCallback(true);
                cbCtx.sendPluginResult(dataResult);
                phones.close();
                c.close();
                phoneCursor.close();
                return;
            }else {
                // The per-contact data cursor is closed before moving on to the next contact.
                c.close();
            }
        }
        phoneCursor.close();
        // No contact matched: the one answer is the not-found message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", "联系人不存在！");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginResult dataResult = new PluginResult(PluginResult.Status.OK,jsonObject);
        dataResult.setKeepCallback(true);
        cbCtx.sendPluginResult(dataResult);
    }



    /**
     * Builds every contact in two passes, one over Data rows and one over Phone rows, merged by
     * contact id in a LinkedHashMap, so the output keeps the order in which each id first
     * appeared. Any exception becomes an ERROR result carrying its message.
     */
    private void getContacts(boolean isNeedHeard){
        Log.e("lyj", "getContactsstart");
        try {
            JSONArray returnJsonArray = new JSONArray();
            ContentResolver resolver = cordova.getActivity().getContentResolver();
            LinkedHashMap<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
            String[] phoneClums;
            String where ;
            if (isNeedHeard) {
                // Organization.DATA is DATA1 and Organization.TITLE is DATA4, which is why DATA4
                // is fetched; DATA15 holds Photo.PHOTO and is requested only when images are
                // wanted.
                phoneClums = new String[]{ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA4,
                        ContactsContract.Data.DATA15};
                where = ContactsContract.Data.MIMETYPE + " like '%/name%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/im%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/email%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/postal%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/group%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/contact_event%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/note%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%vnd.android.cursor.item/organization%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/photo%'";
            }else{
                // The photo MIME type is left out of this filter, so without the flag no image key
                // is ever written.
                phoneClums = new String[]{ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA4};
                where = ContactsContract.Data.MIMETYPE + " like '%/name%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/im%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/email%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/postal%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/group%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/contact_event%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%/note%'" + " or "
                        + ContactsContract.Data.MIMETYPE + " like '%vnd.android.cursor.item/organization%'";
            }
            Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
                    phoneClums,
                    where,
                    null, null);
            while (c.moveToNext()) {
                String contactId = c.getString(
                        c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                JSONObject jsonObject = null;
                // The first row seen for an id creates its object; later rows add to the same one.
                if (map.get(contactId) == null) {
                    jsonObject = new JSONObject();
                    map.put(contactId, jsonObject);
                }else{
                    jsonObject = map.get(contactId);
                }
                String mimeType = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE));
                // The photo check is separate from the chain below, so a photo row also falls
                // through the other MIME tests.
                if (isNeedHeard && mimeType.contains("/photo")){
                    byte[] photo = c.getBlob(c.getColumnIndex(ContactsContract.Data.DATA15));
                    if (photo != null && photo.length != 0) {
                        Log.e("lyj", "getContactsstart"+c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE)));
                        jsonObject.put("image", android.util.Base64.encodeToString(photo, android.util.Base64.DEFAULT));
                    }
                }
                // A repeated kind overwrites its key, so a contact with two email rows keeps only
                // the one read last.
                if (mimeType.contains("/name")) {//姓名
                    jsonObject.put("name", c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                } else if (mimeType.contains("/im")) {//qq号
                    jsonObject.put("qq", c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                } else if (mimeType.contains("/email")) {//email
                    jsonObject.put("email", c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                } else if (mimeType.contains("/postal")) {//邮政地址
                    jsonObject.put("postal", c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                } else if (mimeType.contains("/group")) {//分组
                    jsonObject.put("deptName", c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                } else if (mimeType.contains("/contact_event")) {//生日
                    jsonObject.put("birthday", c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                } else if (mimeType.contains("/note")) {//备注信息
                    jsonObject.put("note", c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                }else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {//组织/部门
                    String company = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                    String title = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                    try {
                        jsonObject.put("orgName",company == null?"":company);
                        jsonObject.put("jobTitle",title == null?"":title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            c.close();
            // All phone numbers on the device are read in one query and attached to the objects
            // through CONTACT_ID.
            Cursor phones = resolver.query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID,Phone.NUMBER,Phone.TYPE},
                    null, null, null);
            while (phones.moveToNext()) {
                String contId = phones.getString(phones.getColumnIndex(Phone.CONTACT_ID));
                String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                String phoneType = phones.getString(phones.getColumnIndex(Phone.TYPE));

                JSONObject jsonObject = null;
                JSONArray phoneArray = null;
                // A contact seen only here gets its phone number as its name: contact id 42 with a
                // single mobile number 555 becomes
                // {"name":"555","phone":[{"mobileTypePhone":"555"}]}.
                if ((jsonObject = map.get(contId)) == null){
                    jsonObject = new JSONObject();
                    jsonObject.put("name",phoneNumber);
                    phoneArray = new JSONArray();
                    jsonObject.put("phone", phoneArray);
                    map.put(contId, jsonObject);
                }else if (jsonObject != null && !jsonObject.has("phone")){
                    phoneArray = new JSONArray();
                    jsonObject.put("phone",phoneArray);
                }else {
                    // Later numbers of the same contact are added to the array stored earlier.
                    phoneArray = (JSONArray) map.get(contId).get("phone");
                }

                String phoneAttr = "";
                // Same type mapping as in getContactsByName: types other than 1, 2 and 3 give an
                // empty key.
                if ("1".equals(phoneType)){
                    phoneAttr = "homeTypePhone";
                }else if ("2".equals(phoneType)){
                    phoneAttr = "mobileTypePhone";
                }else if ("3".equals(phoneType)){
                    phoneAttr = "workTypePhone";
                }
                JSONObject phoneJson = new JSONObject();
                try {
                    phoneJson.put(phoneAttr,phoneNumber);
                    // Putting at length() appends to the end, keeping query order.
                    phoneArray.put(phoneArray.length(),phoneJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            phones.close();

            // Iterating the LinkedHashMap keeps first-seen order.
            for(String key : map.keySet()){
                JSONObject json = null;
                try {
                    json = map.get(key);
                    returnJsonArray.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK,returnJsonArray);
            dataResult.setKeepCallback(true);
            cbCtx.sendPluginResult(dataResult);
        }catch (Exception e){
            e.printStackTrace();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,e.getMessage());
            pluginResult.setKeepCallback(true);
            cbCtx.sendPluginResult(pluginResult);
        }
        Log.e("lyj", "getContactsends");
    }

    /**
     * Replays the pending action once the user has answered the permission request from execute.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Without a stored callback there is nowhere to send a result.
        if (cbCtx == null) {
            return;
        }
        // One denied permission is enough to send ILLEGAL_ACCESS_EXCEPTION and stop, without
        // running the action; unlike the other results, this one does not keep the callback open.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                PluginResult result = new PluginResult(
                        PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION);
                cbCtx.sendPluginResult(result);
                return;
            }
        }

        // whichMethods 1 replays the name lookup, 2 the insert, and any other value the full
        // listing, each using the arguments saved by execute.
        if (requestCode == 0) {
            //授权成功
            if (whichMethods == 1) {
                getContactsByName(mNameIn,mIsNeedHeard);
            }else if (whichMethods == 2){
                addContacts();
            }else {
                getContacts(mIsNeedHeard);
            }
        }
    }

}
