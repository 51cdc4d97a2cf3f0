/*
 * Handles the outcome of one file upload for Uploader and supplies file-system helpers that the
 * analytics code shares. On success the uploaded file is deleted, and another upload is scheduled
 * after one second if either queue still holds files. On failure the path goes back to the head of
 * the queue it came from, and a retry is scheduled after UploadConfig's retry time. The static
 * helpers create missing parent directories recursively, collect the files in a tree and pick a
 * storage root.
 */
package com.valnetec.analyse;

import android.os.Environment;

import com.valnetec.core.net.ResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUploadCallback implements ResponseListener {

    /**
     * Identify the file that was sent and which of Uploader's two queues it returns to on failure.
     */
    private String filePath;
    private boolean highLevel;

    FileUploadCallback(String filePath, boolean highLevel) {
        this.filePath = filePath;
        this.highLevel = highLevel;
    }

    public FileUploadCallback() {
    }

    /**
     * False when the path does not exist; otherwise true only if its kind matches isDir, so a
     * directory checked as a file gives false.
     */
    public static boolean checkPath(String path, boolean isDir) {
        boolean result = false;
        File fp = new File(path);
        if (fp.exists()) {
            if (isDir) {
                result = fp.isDirectory();
            } else {
                result = !fp.isDirectory();
            }
        }
        return result;
    }

    /**
     * Returns true without touching the disk when a regular file already exists. A path with no
     * '/', such as "cache", fails; for "a/b/c" the parent "a/b" is made first, then createNewFile
     * runs.
     */
    public static boolean createFile(String path) throws IOException {
        boolean result = true;
        if (!checkPath(path, false)) {
            int index = path.lastIndexOf("/");
            if (index == -1) {
                DebugLog.d("faild make file 1");
                result = false;
            } else {
                String parent = path.substring(0, index);
                if (!makeDirs(parent)) {
                    DebugLog.d("faild make file 2 " + parent);
                    result = false;
                } else {
                    File fp = new File(path);
                    if (!fp.exists() || !fp.isFile()) {
                        DebugLog.d("make new file " + path);
                        result = fp.createNewFile();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Depth-first: adds the absolute path of every non-directory and recurses into subdirectories;
     * a directory whose listFiles returns null contributes nothing.
     */
    public static void collectFiles(File path, List<String> fileList) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    collectFiles(files[i], fileList);
                }
            }
        } else {
            fileList.add(path.getAbsolutePath());
        }
    }

    /**
     * A non-empty directory is left in place and false is returned; a plain file or an empty
     * directory is deleted.
     */
    public static boolean deleteFile(String path) {
        File fp = new File(path);
        return (!fp.isDirectory() || fp.list().length <= 0) && fp.delete();
    }

    private static boolean makeDirs(String path) {
        boolean ret = true;
        // Trailing slashes are stripped, except for a lone "/", so "a/b/" and "a/b" are handled
        // the same way.
        while (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        if (!checkPath(path, true)) {
            int index = path.lastIndexOf("/");
            if (index == -1) {
                DebugLog.d("failed to make dir 1 " + path);
                ret = false;
            } else {
                String parent = path.substring(0, index);
                // The recursion climbs until it finds an existing directory or no '/' remains,
                // then creates each level on the way back down.
                if (!makeDirs(parent)) {
                    DebugLog.d("failed to make dir 2 " + parent);
                    ret = false;
                } else {
                    ret = new File(path).mkdir();
                    if (!ret) {
                        DebugLog.d("failed to make dir 3 " + path);
                    }
                }
            }
        }
        return ret;
    }

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onUploadSuccess(String s) {
        DebugLog.d("upload file " + filePath + " success");
        deleteFile(filePath);
        if (!Uploader.highPriorityFiles.isEmpty() || !Uploader.lowPriorityFiles.isEmpty()) {
            Uploader.scheduleUpload(1000L);
        }
    }

    @Override
    public void onUploadFailed() {
        // Inserting at index 0 puts the failed file back at the front, so it is the next one tried
        // from that queue.
        if (highLevel) {
            Uploader.highPriorityFiles.add(0, filePath);
        } else {
            Uploader.lowPriorityFiles.add(0, filePath);
        }
        int baseTime = UploadConfig.getRetryTime();
        DebugLog.d("upload file " + filePath + " failed for net， retry in " + baseTime + " seconds");
        // The retry time is in seconds, so a value of 30 becomes a 30000 ms delay.
        Uploader.scheduleUpload(baseTime*1000);
    }

    /**
     * With external storage mounted, the root is the external storage directory; otherwise it is
     * the app's internal files directory. The result ends in '/' so callers can append relative
     * paths.
     */
    public static String getStoragePath() {
        String result;
        if (isSdCardMounted()) {
            if (isSdCardMounted()) {
                result = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            } else
                result = "";
        } else {
            result = AppInfo.getContext().getFilesDir().getAbsolutePath() + "/";
        }
        return result;
    }

}
