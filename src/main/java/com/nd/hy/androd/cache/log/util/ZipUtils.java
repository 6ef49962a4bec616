package com.nd.hy.androd.cache.log.util;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipUtils {
    /**
     * compress
     *
     * @param sourcePath source file or dir
     * @return target file
     */
    public static String compress(String sourcePath) {
        return compress(sourcePath, null);
    }

    /**
     * compress, zip file in parent dir
     *
     * @param sourcePath source file or dir
     * @param password   password if need otherwise null.
     * @return target file
     */
    public static String compress(String sourcePath, String password) {
        return compress(sourcePath, null, password);
    }

    /**
     * compress
     *
     * @param sourcePath source file
     * @param targetDir  target dir.if null zip file in parent dir
     * @param password   password if need otherwise null.
     * @return target file
     */
    public static String compress(String sourcePath, String targetDir, String password) {
        return compress(sourcePath, targetDir, true, password);
    }

    /**
     * compress
     *
     * @param sourcePath      source file or dir
     * @param targetDir       target dir.if null zip file in parent dir
     * @param includeRootInZip if source is dir is true contain root dir in zip file
     * @param password        password if need otherwise null.
     * @return target file
     */
    public static String compress(String sourcePath, String targetDir, boolean includeRootInZip, String password) {
        File sourceFile = new File(sourcePath);
        String targetFile = resolveZipPath(sourceFile, targetDir);
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        // set encryption parameters
        if (!TextUtils.isEmpty(password)) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            char[] ca = password.toCharArray();
            parameters.setPassword(ca);
        }
        try {
            // The zip is written to targetFile, so an existing zip at that path is added to rather
            // than replaced.
            ZipFile zipFile = new ZipFile(targetFile);
            if (sourceFile.isDirectory()) {
                if (!includeRootInZip) {
                    // if not contain rootDir in zipFile we add all sourceDir's file to zipFile
                    File[] files = sourceFile.listFiles();
                    ArrayList<File> filesList = new ArrayList<>();
                    Collections.addAll(filesList, files);
                    zipFile.addFiles(filesList, parameters);
                } else {
                    // if contain rootDir in zipFile we add the rootDir to zipFile
                    zipFile.addFolder(sourceFile, parameters);
                }
            } else {
                zipFile.addFile(sourceFile, parameters);
            }
        } catch (ZipException e) {
            e.printStackTrace();
            // Null signals failure; only ZipException is caught, other runtime errors propagate.
            targetFile = null;
        }
        return targetFile;
    }

    private static String resolveZipPath(File sourceFile, String targetDir) {
        String zipPath;
        if (TextUtils.isEmpty(targetDir)) {
            if (sourceFile.isDirectory()) {
                // A directory is zipped beside itself, e.g. /a/logs becomes /a/logs.zip.
                zipPath = sourceFile.getParent() + File.separator + sourceFile.getName() + ".zip";
            } else {
                // Assumes the file name contains a dot; a name without an extension makes
                // lastIndexOf return -1 and substring throws.
                String fileName = sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                zipPath = sourceFile.getParent() + File.separator + fileName + ".zip";
            }
        } else {
            // if targetDir not null ensure its dir exists
            ensureDirectory(targetDir);
            // resolve the zip path
            if (targetDir.endsWith(File.separator)) {
                String fileName = sourceFile.isDirectory() ? sourceFile.getName() :
                        sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                zipPath = targetDir + fileName + ".zip";
            } else {
                zipPath = targetDir;
            }
        }
        return zipPath;
    }

    /**
     * the dir must exist
     *
     * @param dirPath the dir
     */
    private static void ensureDirectory(String dirPath) {
        File sourceFile;
        if (dirPath.endsWith(File.separator)) {
            sourceFile = new File(dirPath);
        } else {
            // For a full zip path only its parent is created, e.g. /out/x.zip creates /out; a path
            // with no separator makes lastIndexOf return -1 and substring throws.
            sourceFile = new File(dirPath.substring(0, dirPath.lastIndexOf(File.separator)));
        }
        if (!sourceFile.exists()) {
            sourceFile.mkdirs();
        }
    }
}
