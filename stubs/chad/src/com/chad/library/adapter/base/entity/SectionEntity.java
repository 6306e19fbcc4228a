/*
 * Stand-in for com.chad.library.adapter.base.entity.SectionEntity (BaseRecyclerViewAdapterHelper,
 * not served by any registry). Written from this project's callers: a list item that is either a
 * section header (isHeader, header text) or a row holding the item t.
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
