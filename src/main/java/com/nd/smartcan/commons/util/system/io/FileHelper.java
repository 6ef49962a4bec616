package com.nd.smartcan.commons.util.system.io;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * 文件读写（交给 commons-io）
 */
public final class FileHelper {
    private static final String UTF_8 = "UTF-8";

    private FileHelper() {
    }

    public static void forceDelete(File file) throws IOException {
        FileUtils.forceDelete(file);
    }

    public static void cleanDirectory(File directory) throws IOException {
        FileUtils.cleanDirectory(directory);
    }

    public static void copyUrlToFile(URL source, File destination) throws IOException {
        FileUtils.copyURLToFile(source, destination);
    }

    public static String readFileToString(File file) throws IOException {
        return FileUtils.readFileToString(file, UTF_8);
    }

    public static void writeToFile(String path, String content, boolean append) {
        try {
            FileUtils.writeStringToFile(new File(path), content, UTF_8, append);
        } catch (IOException e) {
            com.nd.smartcan.commons.util.logger.Logger.w("FileHelper", "writeToFile " + e.getMessage());
        }
    }
}
