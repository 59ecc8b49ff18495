/*
 * Holds one category as Gson fills it from the packs answer: an id, a display name and the list of
 * sub-categories that View all shows.
 */
package com.zenroro.sad.funny.models;

import java.util.List;

/**
 * One sticker category with its sub-categories, each a pack.
 */
public class DataModel {
    private int id;
    private String categoryName;
    private List<ImageModel> subCategories;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ImageModel> getSubCategories() {
        return subCategories;
    }
}
