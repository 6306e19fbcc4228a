/*
 * Reads every phone row from the system contacts provider, ordered by display name. Each usable
 * number becomes a ContactItem with the name, the normalised number and the first letter from
 * FirstLetterUtil. Rows are filtered and cleaned inside one loop.
 */
package com.welronia.guestmgr.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.welronia.guestmgr.entity.ContactItem;
import com.welronia.guestmgr.utils.FirstLetterUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录（与 RefreshCacheReceiver 缓存的通讯录规则相同：去掉空格，少于 11 位的号码不要，去掉 +86）
 */
public class ContactInfoService {

    private final Context mContext;

    public ContactInfoService(Context context) {
        mContext = context;
    }

    /**
     * 通讯录中每个联系人的每个手机号一项，按姓名排序；读取失败（如没有权限）时返回已读到的部分
     */
    public List<ContactItem> getContactList() {
        List<ContactItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            // Only name and number are projected, so column 0 is the name and column 1 is the
            // number. COLLATE LOCALIZED sorts the names by the device locale.
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    if (number == null) {
                        continue;
                    }
                    number = number.replace(" ", "");
                    // Length is checked after the spaces are removed and before the prefix is
                    // stripped. A 14-character "+86" number passes and becomes 11 digits, while
                    // anything under 11 characters is dropped.
                    if (number.length() < 11) {
                        continue;
                    }
                    if (number.startsWith("+86")) {
                        number = number.substring(3);
                    }
                    if (StringUtils.isBlank(name)) {
                        // A contact without a name is listed under its number, so its first letter
                        // also comes from the number.
                        name = number;
                    }
                    list.add(new ContactItem(name, number, FirstLetterUtil.getFirstLetter(name)));
                }
            }
        } catch (Exception e) {
            // Catching Exception also covers a missing contacts permission, which the query
            // reports by throwing.
            LogUtil.d("read contacts failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
