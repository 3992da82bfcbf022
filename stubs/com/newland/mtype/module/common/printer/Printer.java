/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.mtype.module.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Prints nothing: logs, under the tag "Printer", each script and the names of its images. */
public class Printer {
    private static final String TAG = "Printer";

    public void init() {
        Log.d(TAG, "init");
    }

    public PrinterResult printByScript(PrintContext printContext, String script, Map<String, Bitmap> images,
                                       long timeout, TimeUnit unit) {
        Log.d(TAG, "printByScript images=" + images.keySet() + "\n" + script);
        return PrinterResult.SUCCESS;
    }

    public PrinterResult getStatus() {
        return PrinterResult.SUCCESS;
    }

    /** The path that the named font has under the app's files folder. */
    public String getFontsPath(Context context, String fontName, boolean copyIfMissing) {
        return new File(context.getFilesDir(), fontName).getAbsolutePath();
    }
}
