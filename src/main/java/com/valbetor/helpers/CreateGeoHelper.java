/*
 * Builds and reads "geo:" URI strings for a GeoModel, repeating the coordinates as the q query.
 * Parse errors are logged, and any coordinate not yet read stays 0.0.
 */
package com.valbetor.helpers;

import android.util.Log;

import com.valbetor.models.generateQrModels.GeoModel;

public class CreateGeoHelper {

    public String getQRString(GeoModel model)
    {
        // geo:{latitude},{longitude}?q={latitude},{longitude}
        return String.format("geo:%s,%s?q=%s,%s",
                model.latitude, model.longitude, model.latitude, model.longitude);
    }

    /**
     * With no 4-character prefix or fewer than two numbers, the exception is caught and the model
     * keeps whatever was set before it.
     */
    public GeoModel parse(String geoString) {
        GeoModel model = new GeoModel();
        try {
            // Drops the 4-character "geo:" prefix, then splits on ',' or '?'.
            // "geo:1.5,2.5?q=1.5,2.5" yields "1.5" and "2.5" first.
            String[] value = geoString.substring(4).split("(,)|(\\?)");
            model.latitude = Double.parseDouble(value[0]);
            model.longitude = Double.parseDouble(value[1]);
        } catch (Exception e) {
            Log.d("CreateGeoHelper", e.getMessage());
        }
        return model;
    }
}
