/*
 * Wraps a JavaMail IMAP store for one account. Construct it with settings and credentials, call
 * connect, then open INBOX or Sent folders, and finally call close, passing any opened folders.
 * The store field is set only by connect, so calling any open or close method before connect fails
 * on a null store.
 */
package pl.ixranix.wspolnota.model.powiadomienia;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class StoreWrapper {

    private Store store;
    private String user;
    private String password;
    private StoreSettings settings;

    public StoreWrapper(StoreSettings settings, String user, String password) {
        this.settings = settings;
        this.user = user;
        this.password = password;
    }

    public StoreWrapper connect() throws MessagingException {
        Properties properties = System.getProperties();
        // getDefaultInstance returns the JVM-wide default session built from system properties.
        // Later calls reuse that same session, so properties set after the first call have no
        // effect.
        Session session = Session.getDefaultInstance(properties);
        this.store = session.getStore("imap");
        // Only the host comes from the settings; the port is left to the IMAP provider default.
        this.store.connect(this.settings.getHost(), user, password);
        return this;
    }

    public StoreWrapper close() throws MessagingException {
        this.store.close();
        return this;
    }

    /**
     * Closes those of the given folders that are open, without expunging, then the store. A null
     * folder (one that never opened) is skipped.
     */
    public StoreWrapper close(Folder... foldery) throws MessagingException {
        for (Folder folder : foldery) {
            if (folder != null && folder.isOpen()) {
                folder.close(false);
            }
        }
        return close();
    }

    public Folder openInbox(int mode) throws MessagingException {
        Folder folder = this.store.getFolder("INBOX");
        if (!folder.exists()) {
            // A missing INBOX is created as a folder that holds subfolders, while a missing Sent
            // folder below is created to hold messages.
            folder.create(Folder.HOLDS_FOLDERS);
        }
        folder.open(mode);
        return folder;
    }

    public Folder openSent(int mode) throws MessagingException {
        Folder folder = this.store.getFolder("Sent");
        if (!folder.exists()) {
            folder.create(Folder.HOLDS_MESSAGES);
        }
        folder.open(mode);
        return folder;
    }

}
