/*
 * Unpacks a downloaded HTML5 zip on a background thread into a folder named after the zip plus
 * "-unzip", then reports to an UnzipCallback. run first looks for an "ok" marker in that folder.
 * Only when the marker is absent does it call FileCryptHelper.decrypt on the zip and then unzip,
 * which wipes the folder, extracts every entry and writes the marker last. The callback runs on
 * this worker thread: success both after a fresh extraction and for a folder already marked, and
 * failure with the exception that stopped it.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

import com.nd.hy.android.platform.course.view.player.FileCryptHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <pre/>
 * Description:
 *      解压缩任务
 */
public class UnzipTask extends Thread {
    String zipPath;
    String outputDir;
    UnzipCallback callback;

    public UnzipTask(String zipPath, UnzipCallback callback) {
        this.zipPath = zipPath;
        // The trailing separator matters because unzip builds entry paths by plain string
        // concatenation; for example "/d/a.zip" gives "/d/a.zip-unzip/".
        this.outputDir = zipPath + "-unzip" + File.separator;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The marker only exists after a complete earlier extraction, since unzip creates it
            // after the last entry; a half-written folder without it is extracted again.
            File f = new File(outputDir + "ok");
            if (!f.exists()) {
                FileCryptHelper.decrypt(zipPath);
                unzip(zipPath, outputDir);
            }

            callback.onUnzipSuccess(zipPath, outputDir);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onUnzipFailed(zipPath, e);
        }
    }

    /**
     * Depth-first: children go before their parent, because File.delete fails on a directory that
     * still has contents.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();

                // listFiles returns null on an I/O error; both that case and an empty directory go
                // straight to deleting the directory itself.
                if (children == null || children.length == 0) {
                    fileOrDirectory.delete();
                    return;
                }
                for (File child : children) {
                    deleteRecursive(child);
                }
                fileOrDirectory.delete();
            }
        }
    }

    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString zip的名称
     * @param outPathString 要解压缩路径
     * @throws IOException
     */
    public static void unzip(String zipFileString, String outPathString) throws IOException {
        File zipFile = new File(zipFileString);
        File outDir = new File(outPathString);
        if (outDir.exists()) {
            // Clears whatever an interrupted earlier run left behind before extracting again.
            deleteRecursive(outDir);
        }

        outDir.mkdirs();
        // The canonical form resolves ".." segments and links, so the containment check in the
        // loop compares real paths.
        String outDirCanonical = outDir.getCanonicalPath();

        ZipFile zip = new ZipFile(zipFile);
        Enumeration<?> enumeration = zip.entries();
        ZipEntry zipEntry = null;
        while (enumeration.hasMoreElements()) {
            zipEntry = (ZipEntry) enumeration.nextElement();
            String name = zipEntry.getName();
            String filePath = outPathString + name;
            // Asterisks in entry names are turned into slashes before the path is checked and
            // used.
            filePath = filePath.replaceAll("\\*", "/");
            String entryCanonical = new File(filePath).getCanonicalPath();
            // An entry must resolve to the output folder itself or to something under it plus a
            // separator. The suffix stops "/d/a.zip-unzip2/x" from passing as a prefix match of
            // "/d/a.zip-unzip". The zip is closed before throwing.
            if (!entryCanonical.equals(outDirCanonical)
                    && !entryCanonical.startsWith(outDirCanonical + File.separator)) {
                zip.close();
                throw new IOException("Zip entry is outside of the target dir: " + name);
            }
            InputStream inputStream = zip.getInputStream(zipEntry);
            // The parent is everything before the last '/'. For a directory entry such as "img/"
            // the path ends in '/', so this creates that directory itself, and the isDirectory
            // check below then skips copying.
            File file = new File(filePath.substring(0, filePath.lastIndexOf('/')));
            if (!file.exists()) {
                file.mkdirs();
            }

            if (!new File(filePath).isDirectory()) {
                System.out.println(filePath);
                OutputStream outputStream = new FileOutputStream(filePath);
                byte[] bytes = new byte[1024];
                int length = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((length = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, length);
                }
                inputStream.close();
                outputStream.close();
            }
        }

        // Written only after every entry has been extracted, so its presence is what run treats as
        // a finished extraction.
        File f = new File(outPathString + "ok");
        f.createNewFile();
    }

    interface UnzipCallback {
        void onUnzipSuccess(String zipPath, String outPath);

        void onUnzipFailed(String zipPath, Exception e);
    }
}
