/*
 * A training's uid, guid and current language code, which the tests expect as CONTENT_LANGUAGE
 * when a training is resolved without a sequence.
 */
package com.cylelix.lom.data.model.impl;

public class Training {
    private String uid;
    private String guid;
    private String currentLanguageCode;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getCurrentLanguageCode() { return currentLanguageCode; }
    public void setCurrentLanguageCode(String currentLanguageCode) { this.currentLanguageCode = currentLanguageCode; }
}
