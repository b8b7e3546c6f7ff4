/*
 * Reads every phone-number row from the device contacts provider and keeps only the rows whose
 * number passes Utils.isMobileNO. getContacts returns them as ContactsBean objects inside a
 * BaseContactBean, and getContactsMap returns them as a list of maps. Both methods run the same
 * query with PHONES_PROJECTION, so the two index constants must match that array's order. A
 * contact with several accepted numbers yields one entry per number.
 */
package com.lanlalor.djwplatform.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.bean.BaseContactBean;
import com.lanlalor.djwplatform.bean.ContactsBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsUtil {
    /**
     * The column order here fixes the positional indices below, with the name at 0 and the number
     * at 1. Reordering this array without changing those constants would swap names and numbers.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER

    };
    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * 得到手机通讯录联系人信息
     **/
    public static BaseContactBean getContacts(Context mContext) {
        BaseContactBean baseContactBean = new BaseContactBean();

        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);

        // When query returns null, setContactsList is never called and the bean is returned as it
        // was first created.
        if (phoneCursor != null) {
            ArrayList<ContactsBean> contactList = new ArrayList<>();
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // A row whose number fails the check is dropped before its name is read, so it
                // adds nothing to the list.
                if (!Utils.isMobileNO(phoneNumber)) {
                    continue;
                }

                // 得到联系人名称
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);

                ContactsBean contactsBean = new ContactsBean();
                // Every entry starts with isjoin false, and nothing in this method sets it to
                // true.
                contactsBean.setIsjoin(false);
                contactsBean.setPhoneNumber(phoneNumber);
                contactsBean.setContactsName(contactName);

                contactList.add(contactsBean);

            }
            // The list is attached only after the loop has finished, so the bean never holds a
            // partly filled list from this call.
            baseContactBean.setContactsList(contactList);
            phoneCursor.close();
        }
        return baseContactBean;
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    public static ArrayList<HashMap<String,String>> getContactsMap(Context mContext) {
        ArrayList<HashMap<String,String>> mapList = new ArrayList<>();

        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (!Utils.isMobileNO(phoneNumber)) {
                    continue;
                }

                // 得到联系人名称
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);


                // Each accepted row becomes a two-key map, with bookName holding the display name
                // and mobile holding the number.
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("bookName",contactName);
                hashMap.put("mobile",phoneNumber);

                // Logs each accepted name and number at error level with an empty tag.
                LogUtil.e("","bookName==="+contactName+"===="+phoneNumber);
                mapList.add(hashMap);

            }
            LogUtil.e("","mapList==="+mapList);
            phoneCursor.close();
        }
        // A null cursor leaves this as the empty list created at the start.
        return mapList;
    }
}
