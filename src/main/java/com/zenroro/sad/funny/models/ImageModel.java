/*
 * Carries one sub-category's id, title, owner subtitle and four preview image URLs, which the cell
 * adapters load in order into four image views; only the id and shown texts go on to
 * FinalActivity.
 */
package com.zenroro.sad.funny.models;

import java.io.Serializable;

/**
 * One sub-category (a pack) with its four preview images. Serializable, since View all sends
 * the list as an extra.
 */
public class ImageModel implements Serializable {
    private int id;
    private String title;
    /**
     * Shown as the owner text unless it matches the studio rule in CategoryActivity, which reads
     * it without a null check.
     */
    private String subtitle;
    private String imageOne;
    private String imageTwo;
    private String imageThree;
    private String imageFour;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageOne() {
        return imageOne;
    }

    public String getImageTwo() {
        return imageTwo;
    }

    public String getImageThree() {
        return imageThree;
    }

    public String getImageFour() {
        return imageFour;
    }
}
