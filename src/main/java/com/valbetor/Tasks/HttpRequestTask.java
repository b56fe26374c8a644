/*
 * Runs one HTTPS request on a background thread and reports the outcome on the UI thread.
 * doInBackground opens the connection and lets the subclass configure it through
 * initHttpURLConnection, then checks the status. A 200 goes to processResponseData, which is
 * expected to set result; any other status or error becomes a Throwable. onPostExecute hands
 * result and that Throwable, null on success, to the callback. result stays null when the request
 * fails before a subclass sets it.
 */
package com.valbetor.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public abstract class HttpRequestTask<Result> extends AsyncTask<Void, Void, Throwable> {

    protected Result result;
    /**
     * 60,000 ms, applied to establishing the connection.
     */
    private static final int TIMEOUT_MILLIS = 1000*60;
    private boolean isCancelable = true;
    private final URI uri;
    private final Callback callback;

    public HttpRequestTask(Context context, URI uri,Callback callback , boolean isCancelable) {
        this.callback = callback;
        this.isCancelable = isCancelable;
        this.uri = uri;
    }

    public HttpRequestTask(Context context, URI uri,Callback callback) {
        this(context, uri,callback, true);
    }

    @Override
    protected void onPreExecute() {

    }
    @Override
    protected Throwable doInBackground(Void... params) {
        // Every failure is returned rather than thrown so it reaches the callback, including a
        // non-HTTPS URI failing the cast in createUrlConnection. The connection is disconnected
        // either way.
        HttpURLConnection connection = null;
        try {
            connection = createUrlConnection();
            processResponse(connection);
        } catch (Throwable t) {
            return t;
        } finally {
            if (connection != null){
                connection.disconnect();
            }
        }
        return null;
    }

    public void execute() {
        super.execute();
    }

    @Override
    protected void onPostExecute(Throwable exception) {
        this.callback.onComplete(this.result, exception);
    }

    protected abstract void initHttpURLConnection(HttpURLConnection connection) throws Exception;
    protected abstract void processResponseData(HttpURLConnection urlConnection) throws Exception;

    private HttpURLConnection createUrlConnection() throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) this.uri.toURL().openConnection();
        // If setup fails, the connection is closed here, because the caller never receives it and
        // its finally block would see null.
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setDoInput(true);
            initHttpURLConnection(connection);

            return connection;
        } catch (Exception ex) {
            if (connection != null) {
                connection.disconnect();
            }

            throw ex;
        }
    }

    private void processResponse(HttpURLConnection urlConnection) throws Exception {
        String responseLine = urlConnection.getResponseMessage();
        switch (urlConnection.getResponseCode()) {
            case HttpsURLConnection.HTTP_OK:
                processResponseData(urlConnection);
                break;
            case HttpsURLConnection.HTTP_NOT_FOUND:
                // the error details come as JSON in the response body
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                String jsonContent = sb.toString();
                // The body must be a JSON object with an errorMessage string, which becomes the
                // exception message.
                JSONObject json = new JSONObject(jsonContent);
                throw new Exception(json.getString("errorMessage"));
            default:
                // For example, a 500 with message Internal Server Error yields "Internal Server
                // Error: HTTP Code: 500".
                throw new Exception(responseLine + ": HTTP Code: " + urlConnection.getResponseCode());
        }
    }

    public interface Callback <Result>{
        void onComplete(Result object,Throwable t);
        void onCancelled();
    }
}
