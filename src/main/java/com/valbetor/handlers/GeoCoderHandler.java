/*
 * Reverse-geocodes a GeoModel's latitude and longitude into one address string. It returns an
 * empty string when nothing is found or when any exception occurs, which is only logged.
 */
package com.valbetor.handlers;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.valbetor.models.generateQrModels.GeoModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoderHandler {

    private static final String TAG = "GeoCoderHandler";

    public String handle(Activity activityContext, GeoModel geoModel) {
        String result = "";
        Geocoder geocoder = new Geocoder(activityContext, Locale.getDefault());
        try {
            // Only the single best match is requested.
            List<Address> addressList = geocoder.getFromLocation(geoModel.latitude, geoModel.longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                StringBuilder sb = new StringBuilder();
                // The max index is inclusive, and lines are joined with commas; for example, 1
                // Main St and Springfield give "1 Main St, Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i != 0)
                        sb.append(", ");
                    sb.append(address.getAddressLine(i));
                }
                result = sb.toString();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "Latitude = " + geoModel.latitude + ", Longitude = " + geoModel.longitude, illegalArgumentException);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return result;
    }
}
