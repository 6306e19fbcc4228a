/*
 * Serializable response with msg, a result flag and a menu tree. In that tree, each Child has an
 * id, a parent id pid, a check flag and nested childs.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;
import java.util.List;

public class MenuPermissionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * msg : 登陆成功
     * menu : []
     * result : true
     */

    public String msg;
    public boolean result;
    public List<Child> menu;

    public class Child implements Serializable {
        public int id;
        public String name;
        public int pid;
        public boolean check;
        public List<Child> childs;
    }

}
