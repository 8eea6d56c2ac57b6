package com.example.ehiddenbrain_v03.utility;

import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.example.ehiddenbrain_v03.activity.MainActivity;

import java.io.File;

/**
 * Free space figures in MB. None of them throws; an unreadable location counts as 0.
 */
public class AvailableStorageSize {

    private static final long MB = 1024L * 1024L;

    public static long getSizeInMB(long bytes) {
        return bytes / MB;
    }

    /**
     * Free space of the location StorageSelector.getStoragePath() would pick for videos: the
     * first non-card external files directory with 50 MB free, else the card, else internal
     * storage. It repeats that choice here because getStoragePath itself calls getSizeInMB.
     */
    public static long getAvailableMemorySizeInMB() {
        try {
            String card = StorageSelector.getExternalSdCardStoragePath();
            File[] dirs = ContextCompat.getExternalFilesDirs(MainActivity.context, null);
            for (File dir : dirs) {
                if (dir != null && !dir.getAbsolutePath().equals(card) && freeMB(dir) >= 50) {
                    return freeMB(dir);
                }
            }
            if (card != null && freeMB(new File(card)) >= 50) {
                return freeMB(new File(card));
            }
            return freeMB(MainActivity.context.getFilesDir());
        } catch (Exception e) {
            Log.d("AvailableStorageSize", "storage check failed " + e);
            return getAvailableInternalMemorySizeInMB();
        }
    }

    public static long getAvailableInternalMemorySizeInMB() {
        return freeMB(Environment.getDataDirectory());
    }

    public static long getAvailableExternalMemorySizeInMB() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return freeMB(Environment.getExternalStorageDirectory());
    }

    public static long getAvailableExternalSdCardMemorySizeInMB() {
        try {
            String card = StorageSelector.getExternalSdCardStoragePath();
            return card == null ? 0 : freeMB(new File(card));
        } catch (Exception e) {
            return 0;
        }
    }

    private static long freeMB(File dir) {
        try {
            return dir == null ? 0 : getSizeInMB(dir.getUsableSpace());
        } catch (Exception e) {
            return 0;
        }
    }
}
