/*
 * Holds SMTP connection and message settings, and turns the connection part into a Properties
 * object for a mail session. Fields stay null until set, except the port, which defaults to "25",
 * and authentication, which defaults to off.
 */
package com.welronia.guestmgr.utils.email;

import java.util.Properties;

/**
 * 发送邮件需要的信息：SMTP 服务器、账号、收发地址、主题与内容
 */
public class MailSenderInfo {

    private String mailServerHost;
    /**
     * Kept as a string because it is written straight into the properties and compared as text
     * with "465".
     */
    private String mailServerPort = "25";
    /** 是否需要身份验证 */
    private boolean validate = false;
    private String userName;
    private String password;
    private String fromAddress;
    /**
     * Holds one or more recipient addresses; nothing here checks or copies them.
     */
    private String[] toAddress;
    private String subject;
    private String content;

    /**
     * 邮件会话属性；465 端口使用 SSL
     */
    public Properties getProperties() {
        Properties p = new Properties();
        // Properties rejects null values. mailServerHost must be set, and the port must not be set
        // to null, before this is called; otherwise put throws NullPointerException.
        p.put("mail.smtp.host", mailServerHost);
        p.put("mail.smtp.port", mailServerPort);
        // The flag is written as the text "true" or "false" because session properties are read as
        // strings.
        p.put("mail.smtp.auth", validate ? "true" : "false");
        // Only the exact text "465" turns on SSL. Other ports, such as "587", get no encryption
        // setting from here.
        if ("465".equals(mailServerPort)) {
            p.put("mail.smtp.ssl.enable", "true");
        }
        // Both timeouts are in milliseconds: 15 seconds to connect and 15 seconds per socket read.
        p.put("mail.smtp.connectiontimeout", "15000");
        p.put("mail.smtp.timeout", "15000");
        return p;
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String[] getToAddress() {
        return toAddress;
    }

    public void setToAddress(String[] toAddress) {
        this.toAddress = toAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
