/*
 * Bundles a login outcome whose user is held in UserBeanNew. In that type the ids, verifyStatus
 * and the company's companyType are ints, while roleMark is a String, so these fields differ in
 * type from their counterparts in UserBean. Inside UserBeanNew, the names OrganizationBean and
 * CompanyBean resolve to its own nested classes.
 */
package com.welronia.guestmgr.entity;

public class UserNewLoginEntity {
    public UserBeanNew agent;
    public String msg;
    public String orgType;
    public boolean result;
    public String sessionId;


    public static class UserBeanNew {
        public String lastLoginDate;
        public String middle_role;
        public String password;
        public int orgId;
        public int id;
        public String headImg;
        public String name;
        public String defalut_role;
        public String createDate;
        public String senior_role;
        public String mobile;
        public CompanyBean company;
        /**
         * Because a member class takes precedence over a package-level type, this field's type is
         * the nested UserBeanNew.OrganizationBean declared below.
         */
        public OrganizationBean organization;
        public String chatAccount;

        public String roleMark;

        public int companyId;
        public int verifyStatus;
        public int demoAgentCompany;

        /**
         * Returns true exactly when mobile is non-null, and no other field is checked.
         */
        public boolean isExist() {
            return mobile != null;
        }

        /**
         * This is the only constructor, so every instance needs all fourteen values. roleMark
         * stays null, and companyId, verifyStatus and demoAgentCompany stay 0 until assigned
         * directly.
         */
        public UserBeanNew(String lastLoginDate, String middle_role, String password, int orgId, int id, String headImg, String name, String defalut_role, String createDate, String senior_role, String mobile, OrganizationBean organization, String chatAccount, CompanyBean company) {
            this.lastLoginDate = lastLoginDate;
            this.middle_role = middle_role;
            this.password = password;
            this.orgId = orgId;
            this.id = id;
            this.headImg = headImg;
            this.name = name;
            this.defalut_role = defalut_role;
            this.createDate = createDate;
            this.senior_role = senior_role;
            this.mobile = mobile;
            this.organization = organization;
            this.chatAccount = chatAccount;
            this.company = company;
        }

        public static class OrganizationBean {
            public int childCount;
            public int id;
            public int level;
            public String name;
            public int parentId;
            public int sort;
            public boolean valid;
            public String cityId;

            public String appOrgCode;
            public String appServerDomain;
        }

        public static class CompanyBean {
            public int childCount;
            public int id;
            public int level;
            public String name;
            public int parentId;
            public int sort;
            public boolean valid;
            public String cityId;
            public boolean openVr;
            /**
             * companyType is an int here, while UserBean.Company keeps it as a String, so moving
             * it between the two types needs a conversion.
             */
            public int companyType;

            public String appOrgCode;
            public String appServerDomain;
        }
    }
}
