/*
 * Top level of the packs answer as Gson fills it: a status code, a message and the category list
 * in data.
 */
package com.zenroro.sad.funny.models;

import java.util.List;

/**
 * The API's answer for the sticker categories. A status of 1 means success.
 */
public class PacksModel {
    private int status;
    private String message;
    private List<DataModel> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataModel> getData() {
        return data;
    }
}
