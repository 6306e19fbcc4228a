/*
 * Section list entry that is either a header carrying a title string or a row wrapping one
 * ContactItem.
 */
package com.welronia.guestmgr.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ContactBean extends SectionEntity<ContactItem>{

    public ContactBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ContactBean(ContactItem contactItem) {
        super(contactItem);
    }
}
