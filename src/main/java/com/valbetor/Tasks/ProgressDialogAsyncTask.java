package com.valbetor.Tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Base task that shows progress in a ProgressDialog created from the given context and limits how
 * often the dialog redraws.
 */
public abstract class ProgressDialogAsyncTask<Params, Result> extends AsyncTask<Params, Integer, Result> {

    protected final ProgressDialog progressDialog;
    protected final Context context;
    private long lastProgressTime;

    public ProgressDialogAsyncTask(Context context) {
        this.context = context;
        this.progressDialog = new ProgressDialog(this.context);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        long currentNanoTime = System.nanoTime();
        int max;
        if(progress.length < 2) {
            max = progressDialog.getMax();
        }
        else {
            max = progress[1];
        }
        // throttle dialog updates to one per half second, but always show completion
        if(currentNanoTime-lastProgressTime > 500000000 || progress[0].equals(max)){
            if(progress.length >= 2) {
                progressDialog.setMax(max);
            }
            progressDialog.setProgress(progress[0]);
            lastProgressTime = currentNanoTime;
        }
    }
}
