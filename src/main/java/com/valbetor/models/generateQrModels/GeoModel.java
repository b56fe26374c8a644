/*
 * Coordinates read and written by CreateGeoHelper; unset fields default to 0.0.
 */
package com.valbetor.models.generateQrModels;

public class GeoModel implements IGenerateQrModel {
    public double latitude;
    public double longitude;
}
