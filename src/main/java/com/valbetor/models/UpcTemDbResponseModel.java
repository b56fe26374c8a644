/*
 * Builds the response model from JSON with Gson, which matches keys to field names and leaves
 * absent ones null or zero.
 */
package com.valbetor.models;

import com.google.gson.Gson;

import java.util.List;

public class UpcTemDbResponseModel {
    public String code;
    public int total;
    public int offset;
    public List<UpcItems> items;

    public static UpcTemDbResponseModel fromJsonString(String jsonObj){
        return new Gson().fromJson(jsonObj, UpcTemDbResponseModel.class);
    }
}
