/*
 * Builds a plain-text message from a MailSenderInfo and sends it over SMTP, blocking until the
 * transport returns; any MessagingException is logged and reported as false rather than thrown.
 */
package com.welronia.guestmgr.utils.email;

import com.welronia.guestmgr.utils.LogUtil;

import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 通过 SMTP 发送邮件（同步，需在子线程调用）
 */
public class MailSenderUtils {

    /**
     * 发送文本格式的邮件
     *
     * @return 是否发送成功
     */
    public boolean sendTextMail(final MailSenderInfo mailInfo) {
        // An authenticator is given to the session only when isValidate() is true; otherwise the
        // session gets null and no login is attempted.
        Authenticator authenticator = null;
        if (mailInfo.isValidate()) {
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
                }
            };
        }
        Session session = Session.getInstance(mailInfo.getProperties(), authenticator);
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(mailInfo.getFromAddress()));
            String[] to = mailInfo.getToAddress();
            // A null recipient array becomes an empty TO list instead of failing here; an address
            // the parser rejects throws an AddressException, which is a MessagingException, so it
            // also ends in false.
            InternetAddress[] addresses = new InternetAddress[to == null ? 0 : to.length];
            for (int i = 0; i < addresses.length; i++) {
                addresses[i] = new InternetAddress(to[i]);
            }
            message.setRecipients(Message.RecipientType.TO, addresses);
            // Subject and body both name the UTF-8 charset explicitly rather than relying on the
            // platform default.
            message.setSubject(mailInfo.getSubject(), "UTF-8");
            message.setSentDate(new Date());
            message.setText(mailInfo.getContent(), "UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            LogUtil.e("send mail failed: " + e);
            return false;
        }
    }
}
