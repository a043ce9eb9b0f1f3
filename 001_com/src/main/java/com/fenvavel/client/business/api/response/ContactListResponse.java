/*
 * Builds a list of ContactPhone entries from the "list" array of a JSON reply. parseResponse and
 * parseContactResponse follow the same path, and parseResponseError covers failed calls.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.ContactPhone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListResponse  extends Response {
    private List<ContactPhone> contactList = new ArrayList<ContactPhone>();
    public  static ContactListResponse parseResponse(String strJson) throws JSONException{
        ContactListResponse response =new ContactListResponse();
        if (!TextUtils.isEmpty(strJson)) {
            response.parseJson(new JSONObject(strJson));
        }
        return response;
    }
    public static ContactListResponse parseContactResponse(String strJson) throws JSONException {
        ContactListResponse response = new ContactListResponse();
        if (!TextUtils.isEmpty(strJson)) {
            response.parseJson(new JSONObject(strJson));
        }
        return response;
    }

    /**
     * A missing or empty array leaves contactList as it was. Entries are appended, so a second
     * parse on the same object adds to the first.
     */
    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        JSONArray array = json.optJSONArray(Field.LIST);
        if (array ==null||array.length() ==0) {
            return;
        }
        ContactPhone contactPhone;
        // Each element needs string "id", "name" and "phone" keys. If one is missing, getString
        // throws JSONException partway through, and the earlier elements remain in the list.
        for (int i=0; i < array.length(); i++){
            contactPhone = new ContactPhone();
            contactPhone.setId(array.getJSONObject(i).getString("id"));
            contactPhone.setName(array.getJSONObject(i).getString("name"));
            contactPhone.setPhone(array.getJSONObject(i).getString("phone"));
            contactList.add(contactPhone);
        }

    }

    public static ContactListResponse parseResponseError(Exception e) {
        ContactListResponse response = new ContactListResponse();
        response.parseError(e);
        return response;
    }

    public List<ContactPhone> getContactList() {
        return contactList;
    }

    /**
     * Replaces the whole contact list with the given one, whatever its name suggests.
     */
    public void setRecords(List<ContactPhone> contactList) {
        this.contactList = contactList;
    }

    class Field{
        public static final String LIST  = "list";
        public static final String ID  = "id";
        public static final String NAME  = "name";
        public static final String PHONE  = "phone";
    }
}
