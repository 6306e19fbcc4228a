package com.welronia.guestmgr.entity;

public class UserAuthStateEntry {

    /**
     * Holds one of the state words listed on this line as plain text, with no check against them.
     */
    public String authState;//login success ordinary VERIFY_FAIL VERIFYING VERIFY_SUCCESS
}
