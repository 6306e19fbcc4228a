/*
 * A building the user can pick, read from JSON, with a chosen flag and a derived index letter.
 * getSortKey turns the first letter from FirstLetterUtil into one of KEY's 27 sections and caches
 * it. getKeyIndex maps that letter to its position, and compareTo orders by position, then by
 * name. A sorted list therefore runs A to Z, then #.
 */
package com.welronia.guestmgr.entity;

import com.welronia.guestmgr.utils.FirstLetterUtil;

/**
 * 可选的服务楼盘. Sorted by the initial of its name (A-Z, then "#" for anything else), so that
 * equal initials sit together and each initial is one section of the list index.
 */
public class Building implements Comparable<Building> {

    /**
     * The sections of the index, in order; every sort key is one of these.
     */
    public static String[] KEY = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private int id;
    private String buildingName;

    /**
     * Worked out from buildingName on first use; not part of the JSON.
     */
    private transient String sortKey;
    /**
     * Transient like sortKey, so Gson neither reads nor writes the selection.
     */
    private transient boolean isChosen;

    /**
     * Index of sortKey in KEY; a key outside A-Z counts as "#", the last section.
     */
    public static int getKeyIndex(String sortKey) {
        // A linear scan over the 27 entries, e.g. "C" gives 2 and "#" gives 26.
        for (int i = 0; i < KEY.length; i++) {
            if (KEY[i].equals(sortKey)) {
                return i;
            }
        }
        // Any other key, null included, lands in the last section.
        return KEY.length - 1;
    }

    /**
     * Upper-case pinyin initial of the name ("万科城" gives "W"), or "#" when the name does not
     * start with a letter or a Chinese character.
     */
    public String getSortKey() {
        if (sortKey == null) {
            // A null name skips the lookup and yields "#".
            String letter = buildingName == null ? null : FirstLetterUtil.getFirstLetter(buildingName);
            char c = letter == null || letter.length() == 0 ? '#' : Character.toUpperCase(letter.charAt(0));
            // Anything outside A-Z after upper-casing gives "#", e.g. a returned "3" becomes "#".
            sortKey = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
        }
        return sortKey;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public int getId() {
        return id;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setIsChosen(boolean isChosen) {
        this.isChosen = isChosen;
    }

    /**
     * By section first, then by name within a section.
     */
    @Override
    public int compareTo(Building another) {
        // The difference of indices, e.g. "B" (1) against "D" (3) gives -2; it never exceeds 26 in
        // size, so it cannot overflow.
        int diff = getKeyIndex(getSortKey()) - getKeyIndex(another.getSortKey());
        if (diff != 0) {
            return diff;
        }
        // Plain String.compareTo, by UTF-16 code units, so within a section Chinese names are not
        // in pinyin order.
        return buildingName.compareTo(another.buildingName);
    }
}
