/*
 * A coaching record identified only by its uid, referenced from sequences.
 */
package com.cylelix.lom.data.model.impl;

public class Coaching {
    private String uid;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
