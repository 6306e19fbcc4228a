/*
 * Holds one user's profile: identity and role strings, the int roleMark, and nested organization
 * and company objects. isExist treats a non-null mobile as the sign that a user is present. The
 * no-arg constructor prefills company and organization with empty objects, while the all-args
 * constructor stores whatever it is given, including nulls. toString lists the fields and nests
 * the text of company and organization.
 */
package com.welronia.guestmgr.entity;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * Kept fixed so that serialized users written earlier still read back after compatible
     * changes.
     */
    private static final long serialVersionUID = -8389431308823250881L;
    public String lastLoginDate;

    public String middle_role;

    public String password;

    public String orgId;

    public String id;

    public String headImg;
    public String name;

    public String defalut_role;

    public String createDate;

    public int roleMark;

    public String senior_role;

    public String mobile;

    public OrganizationBean organization;

    public String chatAccount;

    //0：未认证  1：已认证
    public String verifyStatus;

    public Company company;




    /**
     * Only mobile is tested. A user with a null mobile counts as absent even if id or name are
     * set, and any non-null mobile string counts as present.
     */
    public boolean isExist() {
        return mobile != null;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "lastLoginDate='" + lastLoginDate + '\'' +
                ", middle_role='" + middle_role + '\'' +
                ", password='" + password + '\'' +
                ", orgId='" + orgId + '\'' +
                ", id='" + id + '\'' +
                ", headImg='" + headImg + '\'' +
                ", name='" + name + '\'' +
                ", defalut_role='" + defalut_role + '\'' +
                ", createDate='" + createDate + '\'' +
                ", roleMark=" + roleMark +
                ", senior_role='" + senior_role + '\'' +
                ", mobile='" + mobile + '\'' +
                ", organization=" + organization +
                ", company=" + company +
                ", verifyStatus=" + verifyStatus +
                '\'' +
                ", chatAccount='" + chatAccount + '\'' +
                '}';
    }

    /**
     * Prefilling these means code that reads company.name on a default-built user gets null rather
     * than a NullPointerException from a missing company object.
     */
    public UserBean() {
        company = new Company();
        organization = new OrganizationBean();
    }

    /**
     * Copies every argument as is, so a null company or organization stays null here, unlike with
     * the no-arg constructor.
     */
    public UserBean(String lastLoginDate, String middle_role, String password, String orgId, String id, String headImg, String name, String defalut_role, String createDate, int roleMark, String senior_role, String mobile, OrganizationBean organization, String chatAccount, String verifyStatus, Company company) {
        this.lastLoginDate = lastLoginDate;
        this.middle_role = middle_role;
        this.password = password;
        this.orgId = orgId;
        this.id = id;
        this.headImg = headImg;
        this.name = name;
        this.defalut_role = defalut_role;
        this.createDate = createDate;
        this.roleMark = roleMark;
        this.senior_role = senior_role;
        this.mobile = mobile;
        this.organization = organization;
        this.chatAccount = chatAccount;
        this.verifyStatus = verifyStatus;
        this.company = company;
    }


    /**
     * Holds four public fields. The no-arg constructor leaves them null or false, and the
     * four-argument one sets all of them.
     */
    public static class Company {

        public Company() {
        }

        public String name;

        public boolean openVr;

        public String appOrgCode;//公司组织码
        //服务端：  GUEST_ON, // 客拓
        //         YOU_TANG, // 佑堂
        //        NONE; // 无
        public String companyType;

        public Company(String name, boolean openVr, String appOrgCode, String companyType) {
            this.name = name;
            this.openVr = openVr;
            this.appOrgCode = appOrgCode;
            this.companyType = companyType;
        }

        @Override
        public String toString() {
            return "Company{" +
                    "name='" + name + '\'' +
                    ", openVr=" + openVr +
                    ", appOrgCode='" + appOrgCode + '\'' +
                    ", companyType='" + companyType + '\'' +
                    '}';
        }
    }
}
