/*
 * Stand-in for the helper class of the cloud speech-evaluation SDK (chivox), which is not here:
 * only the folder lookup that the lesson-preview screens call, the app's own files folder.
 */
package com.chivox;

import android.content.Context;

import java.io.File;

public class AIEngineHelper {

    /** The folder under which the callers keep their recordings (they add "/record/..."). */
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
