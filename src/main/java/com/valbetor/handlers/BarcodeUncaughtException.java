/*
 * Uncaught-exception handler that reopens a given activity with a message extra and then ends the
 * process. It passes the crash to the previous default handler only if restarting itself throws.
 */
package com.valbetor.handlers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class BarcodeUncaughtException implements Thread.UncaughtExceptionHandler {

    public static final String EXTRA_MESSAGE= "EXTRA_MY_EXCEPTION_HANDLER";
    private static final String TOAST_MESSAGE = "Oops something went wrong!";

    private final Activity context;
    private final Thread.UncaughtExceptionHandler rootHandler;
    private final Class<?> cls;

    public BarcodeUncaughtException(Activity context, Class<?> cls){
        this.context = context;
        this.cls = cls;
        // Captured at construction, so the fallback is whichever handler was the default before
        // this one is installed.
        rootHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try{
            Intent restartIntent = new Intent(context, cls);
            restartIntent.putExtra(EXTRA_MESSAGE,TOAST_MESSAGE);
            // CLEAR_TOP removes activities above an existing instance of cls, so that instance
            // comes back to the top.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(restartIntent);
            Log.e("UncaughtException", String.valueOf(e.getMessage()));
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }catch (Exception exception){
            rootHandler.uncaughtException(t, e);
        }
    }


}
