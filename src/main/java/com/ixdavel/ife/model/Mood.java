/*
 * Holds one shared picture as a row: the path of its file, a like count and a timestamp, with a
 * boxed id that may be null.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "MOOD": a picture the user shared, stored on the device only.
 */
public class Mood {

    private Long id;
    private String filePath;
    private int nbLikes;
    private long timestamp;

    public Mood() {
    }

    public Mood(Long id, String filePath, int nbLikes, long timestamp) {
        this.id = id;
        this.filePath = filePath;
        this.nbLikes = nbLikes;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getNbLikes() {
        return nbLikes;
    }

    public void setNbLikes(int nbLikes) {
        this.nbLikes = nbLikes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
