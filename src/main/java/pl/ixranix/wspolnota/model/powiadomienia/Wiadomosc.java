/*
 * Adapter over a MimeMessage that exposes its headers, addresses, subject, date, text body and
 * read flag. It derives a thread id from the References header so that replies group with their
 * root message. The text body is cached after the first read, and messages order by sent date.
 */
package pl.ixranix.wspolnota.model.powiadomienia;

import java.io.IOException;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class Wiadomosc implements Comparable<Wiadomosc> {

    private MimeMessage mimeMessage;

    private String tresc;

    public Wiadomosc(MimeMessage mimeMessage) {
        this.mimeMessage = mimeMessage;
    }

    public MimeMessage getMimeMessage() {
        return mimeMessage;
    }

    public String getId() throws MessagingException {
        return mimeMessage.getMessageID();
    }

    public String[] getPowiazane() throws MessagingException {
        String[] references = mimeMessage.getHeader("References");
        // Only the first References header value is used, split on whitespace. For example, "<a@x>
        // <b@y>" gives ["<a@x>", "<b@y>"], and a message without the header gives null.
        return references != null ? references[0].split("\\s+") : null;
    }

    public void setPowiazane(String[] powiazane) throws MessagingException {
        if (powiazane != null) {
            // The ids are joined with a newline and indentation as a folded header. A null array
            // leaves any existing header untouched.
            mimeMessage.setHeader("References", StringUtils.join(powiazane, "\n         "));
        }
    }

    public String getIdWatku() throws MessagingException {
        // The first id in References is the oldest message in the chain, so a reply and its
        // original share a key. A message without References uses its own Message-ID.
        return (getPowiazane() != null ? getPowiazane()[0] : getId());
    }

    public Address getOd() throws MessagingException {
        Address[] adresy = mimeMessage.getFrom();
        // These getters return null instead of an empty array; getOd returns only the first From
        // address.
        return !ArrayUtils.isEmpty(adresy) ? adresy[0] : null;
    }

    public void setOd(Address od) throws MessagingException {
        mimeMessage.setFrom(od);
    }

    public Address[] getDo() throws MessagingException {
        Address[] adresy = mimeMessage.getRecipients(Message.RecipientType.TO);
        return !ArrayUtils.isEmpty(adresy) ? adresy : null;
    }

    public void setDo(Address[] adresy) throws MessagingException {
        mimeMessage.setRecipients(Message.RecipientType.TO, adresy);
    }

    public Address[] getDw() throws MessagingException {
        Address[] adresy = mimeMessage.getRecipients(Message.RecipientType.CC);
        return !ArrayUtils.isEmpty(adresy) ? adresy : null;
    }

    public void setDw(Address[] adresy) throws MessagingException {
        mimeMessage.setRecipients(Message.RecipientType.CC, adresy);
    }

    public Address[] getUdw() throws MessagingException {
        Address[] adresy = mimeMessage.getRecipients(Message.RecipientType.BCC);
        return !ArrayUtils.isEmpty(adresy) ? adresy : null;
    }

    public void setUdw(Address[] adresy) throws MessagingException {
        mimeMessage.setRecipients(Message.RecipientType.BCC, adresy);
    }

    public Address[] getOdbiorcy() throws MessagingException {
        Address[] adresy = mimeMessage.getAllRecipients();
        return !ArrayUtils.isEmpty(adresy) ? adresy : null;
    }

    public void setData(Date d) throws MessagingException {
        mimeMessage.setSentDate(d);
    }

    public Date getData() throws MessagingException {
        return mimeMessage.getSentDate();
    }

    public void setTemat(String temat) throws MessagingException {
        mimeMessage.setSubject(temat);
    }

    public String getTemat() throws MessagingException {
        return mimeMessage.getSubject();
    }

    public void setTresc(String tresc) throws MessagingException {
        mimeMessage.setText(tresc);
        // Clears the cache so the next getTresc reads the newly set text from the message.
        this.tresc = null;
    }

    public String getTresc() throws MessagingException, IOException {
        if (this.tresc == null) {
            Object content = mimeMessage.getContent();
            // Only plain String content is cached. For multipart or other content the result is
            // null, and getContent is called again on each request.
            if (content instanceof String) {
                this.tresc = ((String) content);
            } else {
                this.tresc = null;
            }
        }
        return this.tresc;
    }

    public boolean isPrzeczytana() throws MessagingException {
        return mimeMessage.isSet(Flags.Flag.SEEN);
    }

    @Override
    public int compareTo(Wiadomosc w) {
        try {
            // Needs a sent date on both messages, because getSentDate returns null when the Date
            // header is absent. A MessagingException makes the two messages compare as equal.
            return getData().compareTo(w.getData());
        } catch (MessagingException e) {
            return 0;
        }
    }
}
