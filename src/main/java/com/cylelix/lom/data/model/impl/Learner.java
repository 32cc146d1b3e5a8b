/*
 * The device's learner, stored in Realm, with identity fields and free-form metadata; both static
 * lookups take the first stored learner, one through the caller's open Realm, the other opening
 * its own.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

public class Learner {
    private String uid;
    private String login;
    private String email;
    private String firstname;
    private String lastname;
    /**
     * Starts empty rather than null, so callers can put keys straight away.
     */
    private ArchivableMap<Object> metadata = new ArchivableMap<>();

    public static boolean learnerCreated(Realm realm) {
        return realm.where(Learner.class).findFirst() != null;
    }

    /** The learner stored on the device, or null. */
    public static Learner currentLearner() {
        // Uses the default configuration and closes the instance before returning, so callers need
        // no Realm of their own.
        Realm realm = Realm.getInstance(RealmManager.defaultRealmConfiguration());
        Learner learner = realm.where(Learner.class).findFirst();
        realm.close();
        return learner;
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public ArchivableMap<Object> getMetadata() { return metadata; }
    public void setMetadata(ArchivableMap<Object> metadata) { this.metadata = metadata; }
}
