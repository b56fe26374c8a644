/*
 * Looks up a scanned code against a UPC lookup web service. The constructor builds the GET URI,
 * and the base class runs the request off the UI thread. processResponseData turns a 200 response
 * body into the string result that is handed to the callback.
 */
package com.valbetor.Tasks;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class BarcodeHttpRequestTask extends HttpRequestTask {

    /**
     * The code is appended directly after upc=, so this prefix must end with that query parameter.
     */
    private static final String url = "https://api.upcitemdb.com/prod/trial/lookup?upc=";

    /**
     * The scanned code is percent-encoded into the query.
     */
    public BarcodeHttpRequestTask(Context context, String scannedCode,HttpRequestTask.Callback callback) throws MalformedURLException, URISyntaxException {
        super(context, new URL(url + Uri.encode(scannedCode)).toURI(), callback);

    }

    @Override
    protected void initHttpURLConnection(HttpURLConnection connection) throws Exception{
        connection.setRequestMethod("GET");
        connection.addRequestProperty("Content-type","application/json");
    }

    @Override
    protected void processResponseData(HttpURLConnection urlConnection) throws Exception {
        // The base class calls this only for HTTP 200. Each line gets its newline back, so the
        // stored text ends with one.
        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        StringBuilder sb = new StringBuilder();

        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line+"\n");
        }
        br.close();
        result = sb.toString();
    }
}
