/*
 * Static helpers for files on external storage, centred on a temp folder named "appfactoryTemp"
 * under the external storage root. generateFilePath creates an empty file there named
 * "<uuid>.<suffix>". Both fileInputNewGenerateFile overloads fill such a file, either from a
 * stream or by copying an existing file. When external storage is not mounted, getTempDir and the
 * methods built on it return null. getUniqName and getAbulmString build paths outside that folder:
 * a path for a name that does not exist yet, and a picture folder.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;
import android.os.Environment;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public final class MafFileUtil {
    private static final String TAG = MafFileUtil.class.getSimpleName();
    private static String tempFile = "appfactoryTemp";

    public static File getTempDir() {
        File tempFileDirectory = null;

        File sdPath = getSDPath();
        if (sdPath != null) {
            String tempPath = sdPath.getPath() + File.separator + tempFile;
            tempFileDirectory = new File(tempPath);

            if (!tempFileDirectory.exists()) {
                // The result of mkdirs is not checked; the directory object is returned either
                // way, and a later createNewFile in it reports any failure.
                tempFileDirectory.mkdirs();  //生成缓存目录
            }
        }


        return tempFileDirectory;
    }

    public static File getSDPath() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only also yields null.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        File sdPath = null;
        if (sdCardExist) {
            sdPath = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdPath;
    }

    public static File fileInputNewGenerateFile(InputStream input,
                                                String format) {
        if (null == input) {
            return null;
        }
        File genFile = MafFileUtil.generateFilePath(format);
        if (genFile == null)
            return null;

        try {
            // A copy error is only logged; the created file is returned either way.
            FileUtils.copyInputStreamToFile(input, genFile);
        } catch (IOException e) {
            Logger.w(TAG,
                    "fileInputNewGenerateFile:" + e.getMessage());
        }

        return genFile;
    }

    public static File fileInputNewGenerateFile(File inputFile) {
        if (inputFile == null) {
            Logger.w(TAG,
                    "fileInputNewGenerateFile sourceFile is null ");
            return null;
        }
        if (!inputFile.exists()) {
            Logger.w(TAG,
                    "fileInputNewGenerateFile sourceFile not exist ");
            return null;
        }
        if (inputFile.isDirectory()) {
            Logger.w(TAG,
                    "fileInputNewGenerateFile sourceFile is Directory  ");
            return null;
        }

        String sourceName = inputFile.getName();
        String suffix;
        // The suffix is whatever follows the last dot: "photo.tar.gz" gives "gz" and ".bashrc"
        // gives "bashrc". A name without a dot gives "", for which generateFilePath returns null,
        // so such files are not copied.
        int index = sourceName.lastIndexOf(".");
        if (index < 0) {
            suffix = "";
        } else {
            suffix = sourceName.substring(index + 1, sourceName.length());
        }

        File destinationFile = MafFileUtil.generateFilePath(suffix);
        if (destinationFile == null)
            return null;

        // On a failed copy the empty destination file made by generateFilePath stays in the temp
        // directory while null is returned.
        boolean isOK = MafFileUtil.fileChannelCopy(inputFile, destinationFile);
        return isOK ? destinationFile : null;
    }

    public static boolean fileChannelCopy(File s, File t) {
        // Returns false instead of throwing when FileUtils.copyFile fails, logging the reason.
        try {
            FileUtils.copyFile(s, t);
            return true;
        } catch (IOException e) {
            Logger.w(TAG, "fileChannelCopy " + e.getMessage());
            return false;
        }

    }

    public static File generateFilePath(String suffix) {
        // A blank suffix is refused, so every file created here has the form "<uuid>.<suffix>".
        if (suffix == null || suffix.trim().length() == 0) {
            return null;
        }
        File fileDirectory = getTempDir();
        if (null == fileDirectory)
            return null;
        // 在这里需要返回不重复的文件名
        String filePath = fileDirectory.getPath() + File.separator
                + generateUniqueFileName(suffix);

        File file = new File(filePath);

        try {
            // A false result, meaning a file with that name already exists, is ignored; only an
            // IOException yields null.
            file.createNewFile();
        } catch (IOException e) {
            Logger.w(TAG, "generateFilePath:" + e.getMessage());
            return null;
        }

        return file;
    }

    public static synchronized String generateUniqueFileName(String suffix) {
        // The suffix is trimmed: " png " gives "<uuid>.png", and a blank or null suffix gives the
        // bare UUID string. JsTempFileManager passes "filePath" to mark its map keys.
        UUID uuid = UUID.randomUUID();
        String result;
        if (suffix == null || suffix.trim().length() == 0) {
            result = "" + uuid.toString();
        } else {
            result = uuid.toString() + '.' + suffix.trim();
        }
        return result;
    }

    /**
     * 调用此方法重名后在目标文件名后面添加一个"(1)"
     */
    public static String getUniqName(String path, String name) {
        // The counter goes onto path, not name. For path "/a/" and name "x.png" with "/a/x.png"
        // existing, if RegexUtil.isEndWithCount rejects "/a/", the next candidate is
        // "/a/(1)x.png". Once it accepts path, the text from the last "(" is replaced with the
        // next counter, so the counters do not pile up. The loop ends only at a candidate that
        // does not exist.
        int index = 1;
        File f = new File(path + name);
        while (f.exists()) {
            if(RegexUtil.isEndWithCount(path)){
                path = path.substring(0, path.lastIndexOf("("));
                path = path + "(" + index + ")";
                index++;
            } else {
                path = path + "(" + index + ")";
            }
            f = new File(path + name);
        }
        return path + name;
    }

    public static String getAbulmString(Context context) {

        // The package name is used as the folder name for the fallback paths below.
        String folder = context.getPackageName();
        if (folder == null)
            return null;

        File zyf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        String path = null;
        // The public DCIM directory is returned whenever it exists; a package-named folder is only
        // made when it does not.
        if (zyf.exists() && zyf.isDirectory()) {
            return zyf.getAbsolutePath();
        }

        if (getSDPath() != null) {
            path = getSDPath().getAbsolutePath() + File.separator + folder;
            File dirFile = new File(path);
            if (!dirFile.exists())
                dirFile.mkdir();
        } else {
            // Without mounted external storage the folder goes under the data directory root; the
            // path is returned whether or not mkdir succeeded.
            path = Environment.getDataDirectory().getAbsolutePath()
                    + File.separator + folder;
            File dirFile = new File(path);
            if (!dirFile.exists())
                dirFile.mkdir();
        }
        return path;

    }

}
