/*
 * Like SequenceEventLink, names a requested Android application and a missing-application message;
 * the tests expect REQUESTED_APPLICATION_NAME to give that name, URL-encoded on request.
 */
package com.cylelix.lom.data.model.impl;

public class SequenceOpenURL extends Sequence {
    private String androidRequestedApplicationName;
    private String missingApplicationMessage;

    public String getAndroidRequestedApplicationName() { return androidRequestedApplicationName; }
    public void setAndroidRequestedApplicationName(String name) { this.androidRequestedApplicationName = name; }
    public String getMissingApplicationMessage() { return missingApplicationMessage; }
    public void setMissingApplicationMessage(String message) { this.missingApplicationMessage = message; }
}
