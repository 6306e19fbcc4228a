/*
 * Adds an int id to the fields inherited from ProjectBean.
 */
package com.welronia.guestmgr.entity;

public class ProjectValBeanNew extends ProjectBean {

    public int id;


}
