/*
 * Holds one sign record: the gpsX/gpsY coordinates, remark, address and signDate, plus id, agentId
 * and orgId. Its only constructor sets the five location fields and leaves id, agentId and orgId
 * at 0 until they are assigned directly.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

/**
 * 签到地点列表的实体对象
 */

public class SignRecordOfDayBean implements Serializable{

    /**
     * A fixed value keeps stored serialized records readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -2153134241545126179L;

    public SignRecordOfDayBean(double gpsX, double gpsY, String remark, String address, String signDate) {
        this.gpsX = gpsX;
        this.gpsY = gpsY;
        this.remark = remark;
        this.address = address;
        this.signDate = signDate;
    }

    public long id;
    public double gpsX;
    public double gpsY;
    public String remark;
    public String address;
    public String signDate;
    public long agentId;
    public long orgId;
}
