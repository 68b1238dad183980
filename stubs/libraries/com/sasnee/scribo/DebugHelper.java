package com.sasnee.scribo;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/***********************************************************************************************************************
 *
 *  @Description: Stand-in for the Scribo DebugHelper library, which no registry serves. It logs to android.util.Log
 *                when a call asks for it, and appends every line to the journal file named in init.
 *
 **********************************************************************************************************************/

public class DebugHelper {

    private static File mJournalFile;

    public static synchronized void init(Context context, String journalName, boolean clearJournal) {
        mJournalFile = new File(context.getFilesDir(), journalName);
        if (clearJournal) {
            mJournalFile.delete();
        }
    }

    public static synchronized void logRequest(String tag, String message, boolean showADBLogs, int level) {
        if (showADBLogs) {
            Log.d(tag, message);
        }
        if (mJournalFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(mJournalFile, true)) {
            writer.write(level + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e("DebugHelper", "logRequest: journal not written", e);
        }
    }
}
