/*
 * Base record for a sequence: uid, coaching, training and its own training language, which the
 * tests expect as CONTENT_LANGUAGE in place of the training's.
 */
package com.cylelix.lom.data.model.impl;

public class Sequence {
    private String uid;
    private Coaching coaching;
    private Training training;
    private String trainingLanguage;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public Coaching getCoaching() { return coaching; }
    public void setCoaching(Coaching coaching) { this.coaching = coaching; }
    public Training getTraining() { return training; }
    public void setTraining(Training training) { this.training = training; }
    public String getTrainingLanguage() { return trainingLanguage; }
    public void setTrainingLanguage(String trainingLanguage) { this.trainingLanguage = trainingLanguage; }
}
