/*
 * Chooses a base directory for app files and returns the "pixa_files" folder beside it. Candidates
 * are tried in order: each app-specific external directory that does not look like an SD card,
 * then the SD-card path, then the internal files directory. The first with at least 50 free, as
 * measured by AvailableStorageSize.getSizeInMB, is accepted. When none qualifies, the code shows
 * DisplayChaptersActivity's alert and returns "no_space". The static fields are shared state, and
 * the public externalSdCardStorage keeps its value after the call.
 */
package com.example.ehiddenbrain_v03.utility;

import android.util.Log;

import androidx.core.content.ContextCompat;

import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;
import com.example.ehiddenbrain_v03.activity.MainActivity;

import java.io.File;

public class StorageSelector {
    static String primaryStoragePath,internalFilesPath;
    public static String externalSdCardStorage;
    static File [] externalFilesDirs;
    public static String getStoragePath() {
        try {
            // Clearing the flag at the start of each call keeps a dialog shown by an earlier call
            // from suppressing the one below.
            DisplayChaptersActivity.alertDialogDisplayed=false;
            // Starts from the SECONDARY_STORAGE environment variable, which may be null. A
            // matching directory found below overwrites it.
            externalSdCardStorage = System.getenv("SECONDARY_STORAGE");
            externalFilesDirs = ContextCompat.getExternalFilesDirs(MainActivity.context, null);
            if (externalFilesDirs != null) {
                // An empty array skips every branch and ends at "no_space" without showing the
                // dialog.
                if (externalFilesDirs.length >= 1) {
                    for (int i = 0; i < externalFilesDirs.length; i++) {
                        if (externalFilesDirs[i] != null) {
                            Log.d("xolo00", externalFilesDirs[i].getAbsolutePath());
                            // SD-card detection looks only at substrings of the path. For example,
                            // ".../extSdCard/Android/data/pkg/files" matches, and any other path
                            // counts as primary storage.
                            if (externalFilesDirs[i].getAbsolutePath().contains("extSdCard")
                                    || externalFilesDirs[i].getAbsolutePath().contains("sdcard1")
                                    || externalFilesDirs[i].getAbsolutePath().contains("usbcard1")
                                    || externalFilesDirs[i].getAbsolutePath().contains("external_SD")
                                    || externalFilesDirs[i].getAbsolutePath().contains("MicroSD")) {

                                externalSdCardStorage = externalFilesDirs[i].getAbsolutePath();
                                Log.d("xolo1**", String.valueOf(AvailableStorageSize.getSizeInMB(new File(externalSdCardStorage).getFreeSpace())));
                            }else{
                                // The first primary directory with enough space is returned at
                                // once, so primary storage is preferred over the SD card.
                                primaryStoragePath=externalFilesDirs[i].getAbsolutePath();
                                if (AvailableStorageSize.getSizeInMB(new File(primaryStoragePath).getFreeSpace())>=50) {
                                    return getPath(primaryStoragePath);
                                }
                            }
                        } else {
                            // A null entry marks a volume that is not available. The primary
                            // external files directory then replaces the SD candidate.
                            externalSdCardStorage = MainActivity.context.getExternalFilesDir(null).getAbsolutePath();
                        }
                    }
                    // This point is reached only when no primary directory had enough room. The SD
                    // candidate is tried first, then internal storage.
                    if(externalSdCardStorage!=null){
                            Log.d("xolo1**3", String.valueOf(new File(externalSdCardStorage).getFreeSpace()));
                            if (AvailableStorageSize.getSizeInMB(new File(externalSdCardStorage).getFreeSpace())>=50) {
                                return getPath(externalSdCardStorage);

                            }else{
                                internalFilesPath=MainActivity.context.getFilesDir().getAbsolutePath();
                                Log.d("xolo1**33", String.valueOf(new File(internalFilesPath).getFreeSpace()));
                                if (AvailableStorageSize.getSizeInMB(new File(internalFilesPath).getFreeSpace())>=50) {
                                    return getPath(internalFilesPath);
                                }else{
                                    if(!DisplayChaptersActivity.alertDialogDisplayed){
                                        DisplayChaptersActivity.showAlertDialog();
                                    }
                                }
                            }
                    }else{


                        internalFilesPath=MainActivity.context.getFilesDir().getAbsolutePath();
                        Log.d("xolo1**4", String.valueOf(new File(internalFilesPath).getFreeSpace()));
                        if (AvailableStorageSize.getSizeInMB(new File(internalFilesPath).getFreeSpace())>=50) {
                            return getPath(internalFilesPath);
                        }else{
                            if(!DisplayChaptersActivity.alertDialogDisplayed){
                                DisplayChaptersActivity.showAlertDialog();
                            }
                        }
                    }
                }
            } else {
                internalFilesPath=MainActivity.context.getFilesDir().getAbsolutePath();
                Log.d("xolo1**5", String.valueOf(new File(internalFilesPath).getFreeSpace()));
                if (AvailableStorageSize.getSizeInMB(new File(internalFilesPath).getFreeSpace())>=50) {
                    return getPath(internalFilesPath);

                }else{
                    if(!DisplayChaptersActivity.alertDialogDisplayed){
                        DisplayChaptersActivity.showAlertDialog();
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // "no_space" signals both a lack of room and any caught exception. Callers must test for
        // it before using the result as a path.
        return "no_space";
    }

    /**
     * Uses the same substring test as getStoragePath and returns the first matching directory, or
     * null. It also refreshes the shared externalFilesDirs.
     */
    public static String getExternalSdCardStoragePath() {
        externalFilesDirs = ContextCompat.getExternalFilesDirs(MainActivity.context, null);
        if (externalFilesDirs != null) {
            for (int i = 0; i < externalFilesDirs.length; i++) {
                if (externalFilesDirs[i] != null) {
                    if (externalFilesDirs[i].getAbsolutePath().contains("extSdCard")
                            || externalFilesDirs[i].getAbsolutePath().contains("sdcard1")
                            || externalFilesDirs[i].getAbsolutePath().contains("usbcard1")
                            || externalFilesDirs[i].getAbsolutePath().contains("external_SD")
                            || externalFilesDirs[i].getAbsolutePath().contains("MicroSD")) {
                        return externalFilesDirs[i].getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the last path segment with "pixa_files".
     * "/storage/emulated/0/Android/data/pkg/files" splits into "", "storage", and so on through
     * "files". The loop rejoins every segment except "files" with a slash after each, giving
     * "/storage/emulated/0/Android/data/pkg/pixa_files". split drops trailing empty segments, so
     * ".../files/" gives the same result.
     */
    public static String getPath(String src)
    {
        String path = "",directories[];
        directories=src.split("/");
        for(int i=0;i<directories.length-1;i++)
            path+=(directories[i]+"/");
        return path+"pixa_files";
    }

}
