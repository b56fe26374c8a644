/*
 * Holds one product record from a UPC lookup response, with each field as a plain string and a
 * list of image strings.
 */
package com.valbetor.models;

import java.util.List;

public class UpcItems {
    public String title;
    public String brand;
    public String model;
    public String lowerPrice;
    public String color;
    public String size;
    public String dimention;
    public String weight;
    public String description;

    public List<String> images;
}
