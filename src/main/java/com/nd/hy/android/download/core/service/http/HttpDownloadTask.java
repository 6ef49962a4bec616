/*
 * Downloads one resource over HTTP into a ".download" temp file next to its final path, resumes
 * with a Range request when a partial temp file exists, then renames the temp file to the final
 * path and optionally encrypts it in place. download retries doDownload on socket errors;
 * doDownload picks the local path, opens connections through openConnection (DNS-cache rewrite,
 * headers, up to three attempts gated by checkResponseCode), reconciles the server's length with
 * the stored size and streams the body through writeToFile. When the task size is known, a
 * ProgressFile does the writing and updates resource and task percentages on each write. The value
 * -2 marks a chunked transfer of unknown size.
 */
package com.nd.hy.android.download.core.service.http;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.activeandroid.util.IOUtils;
import com.nd.hy.android.commons.util.code.Md5;
import com.nd.hy.android.commons.util.useragent.UserAgent;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.config.DownloadPathConfig;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.exception.FileSizeInvalidException;
import com.nd.hy.android.download.core.service.http.base.AbstractDownloadTask;
import com.nd.hy.android.download.core.service.http.base.DownloadTaskCallback;
import com.nd.hy.android.download.core.service.settings.DownloadSettings;
import com.nd.hy.android.download.core.util.StorageUtils;
import com.nd.hy.android.hermes.dns.DnsHandler;
import com.nd.hy.android.hermes.dns.DnsValues;
import com.nd.up91.security.FileCrypt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * To download http resource file task implementation.
 *
 */
public class HttpDownloadTask extends AbstractDownloadTask {

    protected static final String TAG = HttpDownloadTask.class.getSimpleName();

    protected boolean encrypted;

    protected String password;

    /**
     *  Content-Disposition: attachment; filename="aaa.apk"
     */
    protected static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    protected boolean useDnsCache = false;

    /**
     * Shared by all instances and filled lazily on the first connection opened.
     */
    protected static String userAgent;

    /**
     * Initialize downloader.
     * @param context
     */
    public HttpDownloadTask(Context context, DownloadResource resource, DownloadTaskCallback callback) {
        super(context, resource, callback);
        DownloadSettings settings = new DownloadSettings(context);
        this.useDnsCache = settings.isDnsCacheEnabled();
    }

    /**
     * Sets whether the downloaded file gets encrypted and with which password.
     *
     * @param encrypted            Whether to encrypt the file.
     * @param password            Password to encrypt the file with.
     */
    public void setEncryption(boolean encrypted, String password) {
        this.encrypted = encrypted;
        this.password = password;
    }

    @Override
    public long getFileSize() throws Exception {
        // A full request is made just to read headers; the connection is dropped before any body
        // is read.
        HttpURLConnection conn = openConnection(this.resource.getUri());
        long contentLength = conn.getContentLength();
        String contentType = conn.getHeaderField("Content-Type");
        String transferEncoding = conn.getHeaderField("Transfer-Encoding");
        conn.disconnect();

        // Without Transfer-Encoding, a length of 0 or -1 (header missing) is rejected; "chunked"
        // turns the size into -2; any other encoding is rejected.
        if (TextUtils.isEmpty(transferEncoding)) {
            if (contentLength <= 0) {
                throw new FileSizeInvalidException();
            }
        } else {
            if (transferEncoding.equals("chunked")) {
                // -2 marks a chunked transfer of unknown size
                contentLength = -2;
            } else {
                throw new FileSizeInvalidException();
            }
        }

        this.resource.setContentType(contentType);
        return contentLength;
    }

    @Override
    public void download() throws IOException, NetworkErrorException, DownloadException {

        boolean done = false;
        // The pre-decrement throws on the 32nd socket failure, so up to 32 attempts run with one
        // second between them; exceptions other than SocketException leave the loop at once.
        int maxRetry = 31;

        while (!done) {
            try {
                done = doDownload();
            } catch (SocketException se) {
                se.printStackTrace();
                if (--maxRetry < 0) {
                    Log.d(TAG, "retry too many times, throw error");
                    throw se;
                }
                try { Thread.sleep(1000); } catch (InterruptedException ie) { ie.printStackTrace(); }
                Log.d(TAG, "retry downloadFile");
            }
        }
    }

    private boolean doDownload() throws IOException, DownloadException, NetworkErrorException {

        long startOffset = 0;
        Log.d(TAG, "begin download, resource " + resource.getResId());

        // update downloadTaskId status, save
        resource.setStatus(DownloadStatus.STATUS_DOWNLOADING);
        resource.save();

        // concat saved filename
        if (TextUtils.isEmpty(resource.getLocalPath())) {
            // resolveLocalPath opens its own connection only to read naming headers.
            String localPath = resolveLocalPath(resource);

            resource.setLocalPath(localPath);
            resource.save();
        }

        File file = new File(resource.getLocalPath());
        File tempFile = new File(resource.getLocalPath() + ".download");

        HttpURLConnection conn;
        if (file.exists()) {
            // An unencrypted file counts as done when its length equals the stored size; an
            // encrypted one relies on DownloadTaskDao.isDownloaded instead of the length.
            if (( !encrypted && resource.getFileSize() == file.length()) || ( encrypted && DownloadTaskDao.isDownloaded(resource.getResId(), resource.getLocalPath()))) {
                Log.i(TAG, resource.getUri() + " already exists, don't download again");
                resource.setProgress(100);
                resource.setStatus(DownloadStatus.STATUS_COMPLETED);
                resource.save();
                return true;
            }

            // already exists, rename
            String tmpFullName = resource.getLocalPath();
            // Requires the local path to start with DOWNLOAD_DIR plus the separator; the resource
            // id is then prefixed to the name, e.g. DIR/a.apk for id 7 becomes DIR/7_a.apk.
            String tmpFileName = tmpFullName.substring((DownloadPathConfig.DOWNLOAD_DIR + File.separator).length(), tmpFullName.length());
            String newPath = DownloadPathConfig.DOWNLOAD_DIR + File.separator + resource.getResId() + "_" + tmpFileName;
            resource.setLocalPath(newPath);
            resource.save();

            file = new File(newPath);
            tempFile = new File(newPath + ".download");
            conn = openConnection(resource.getUri());

        } else if (tempFile.exists()) {
            // Resumes from the bytes already on disk: a 1000-byte temp file sends "bytes=1000-".
            startOffset = tempFile.length();
            conn = openConnection(resource.getUri(), new Pair<String, String>("Range", "bytes=" + startOffset + "-"));

            // checkResponseCode lets 416 through, so an unsatisfiable range arrives here; the
            // partial file is dropped and a fresh request starts from zero.
            if (conn.getResponseCode() == 416) { // 416 status code
                Log.d(TAG, "broken-point is invalid, status code return 416");
                tempFile.delete();
                startOffset = 0;
                conn.disconnect();
                conn = openConnection(resource.getUri());
            }
        } else {
            conn = openConnection(resource.getUri());
        }

        // A response without Content-Range carries the whole body, so any partial data is
        // discarded rather than having the full body appended to it.
        if (tempFile.exists() && conn.getHeaderField("Content-Range") == null) {
            Log.w(TAG, conn.getURL().toString() + " don't support broken-point continuingly-transferring");
            tempFile.delete();
            startOffset = 0;
        }

        // check Content-Length
        if (conn.getHeaderFields().containsKey("Content-Length")) {
            long contentLength = 0;

            // With Content-Range, Content-Length counts only the remaining bytes, so 1000 bytes on
            // disk plus 4000 remaining gives 5000.
            if (conn.getHeaderField("Content-Range") == null) {
                contentLength = conn.getContentLength();
            } else {
                contentLength = conn.getContentLength() + startOffset;
            }

            if (contentLength != resource.getFileSize()) {
                // getContentLength returns -1 when the length is unknown or too large for an int.
                if (contentLength == -1) {
                    throw new FileSizeInvalidException();
                }

                Log.d(TAG, "file size is invalid, new content length is " + contentLength);
                // The task total moves by the same difference: task 10000, stored resource 3000,
                // new length 3500 gives 10500; an unknown-size task (-2) is left as it is.
                long oldAllLength = callback.getTask().getFileSize();
                // -2 marks a task of unknown total size
                if (oldAllLength != -2) {
                    callback.getTask().setFileSize(oldAllLength + (contentLength - resource.getFileSize()));
                }
                resource.setFileSize(contentLength);

                resource.save();
                callback.getTask().save();
                // A size change makes the partial temp file unusable, so it is deleted and the
                // body is requested again from offset zero.
                if (tempFile.exists()) {
                    tempFile.delete();
                    conn.disconnect();
                    conn = openConnection(resource.getUri());
                    startOffset = 0;
                }
            }
        }

        // Verify the free space
        if ((resource.getFileSize() - startOffset) > StorageUtils.getAvailableSize()) {
            throw new DownloadException(DownloadInitializer.ERROR_FILE_TOO_LARGE);
        }

        // write file
        RandomAccessFile ra = null;
        try {
            // Unknown-size tasks write through a plain file, since ProgressFile divides by the
            // task size to get a percentage.
            if (callback.getTask().getFileSize() == -2) {
                ra = new RandomAccessFile(tempFile, "rw");
            } else {
                ra = new ProgressFile(resource, startOffset, tempFile);
            }

        } catch (FileNotFoundException e) {
            // A FileNotFoundException is taken to mean the download directory is missing; mkdir
            // creates only that single level, and a second failure to open propagates.
            File storage = new File(DownloadPathConfig.DOWNLOAD_DIR);
            if (!storage.exists() || !storage.isDirectory()) {
                if (!storage.mkdir()) {
                    Log.e(TAG, "Unable to create directory: "
                            + storage.getAbsolutePath());
                    throw e;
                }
            }

            if (callback.getTask().getFileSize() == -2) {
                ra = new RandomAccessFile(tempFile, "rw");
            } else {
                ra = new ProgressFile(resource, startOffset, tempFile);
            }
        }

        // writeToFile appends at the end of the temp file, so new bytes follow the startOffset
        // bytes already there, and it returns only this call's count.
        long downSize = writeToFile(conn, ra);

        callback.checkInterrupted();

        // A chunked resource learns its size from the bytes read; a known size must match exactly,
        // e.g. offset 1000 plus 3999 read against 5000 is incomplete and the temp file is deleted.
        if (resource.getFileSize() == -2) {
            resource.setFileSize(downSize);
        } else if (resource.getFileSize() > 0 && startOffset + downSize != resource.getFileSize()) { // if the file is not completely downloaded
            Log.e(TAG, "Download incomplete: " + (startOffset + downSize) + " != " + resource.getFileSize());
            tempFile.delete();
            throw new DownloadException(DownloadInitializer.ERROR_INCOMPLETE);
        }

        // The rename comes after the size check, so the final path is only reached by a download
        // whose size matched.
        tempFile.renameTo(file);

        // Encrypts the file at the final path, after the rename.
        encryptFile();

        resource.setStatus(DownloadStatus.STATUS_COMPLETED);
        resource.save();

        Log.d(TAG, "resource#" + resource.getResId() + " is completed");
        Log.d(TAG, "end download, resource " + resource.getResId());

        return true;
    }

    protected void encryptFile() {
        if (encrypted) {
            String passkey = password;
            if (TextUtils.isEmpty(passkey)) {
                // A null password becomes an empty passkey.
                passkey = "";
            }

            FileCrypt.encode(resource.getLocalPath(), passkey);
        }
    }

    /**
     * Returns -1 without touching the connection when no file was opened.
     */
    private long writeToFile(HttpURLConnection conn, RandomAccessFile ra) throws NetworkErrorException, IOException, DownloadException {
        if (null == ra) {
            return -1;
        }

        InputStream is = null;
        BufferedInputStream bis = null;
        long fileSize = 0;
        byte[] bytes = new byte[8192];   // 8K
        long lastTime = System.currentTimeMillis();
        long curTime = 0;
        // Reset after every speed report, so each report covers only the last interval.
        long findex = 0; // bytes read since the last speed update

        is = conn.getInputStream();
        try {
            bis = new BufferedInputStream(is, 8192);
            // Seeking to the end makes every write an append, which keeps resumed data after the
            // existing bytes.
            ra.seek(ra.length());

            int num = 0;
            while (true) {
                callback.checkInterrupted();
                num = bis.read(bytes, 0, bytes.length);
                if (num == -1) {
                    break;
                }

                callback.checkInterrupted();

                fileSize += num;
                findex += num;
                ra.write(bytes, 0, num);
                // Reports speed at most once a second, scaled to bytes per second: 300000 bytes in
                // 1500 ms gives 200000.
                if ((curTime = System.currentTimeMillis()) - lastTime >= 1000) {
                    callback.onSpeedChanged((long) (1000.0F * findex / (curTime - lastTime)));
                    lastTime = curTime;
                    findex = 0;
                }
            }
        } catch (SocketTimeoutException e) {
            // A read timeout becomes a network DownloadException, which download does not retry;
            // other socket errors propagate and are retried there.
            throw new DownloadException(DownloadInitializer.ERROR_NETWORK);
        } finally {
            // Runs on every outcome, so the connection is always disconnected and the file closed
            // before returning or throwing.
            conn.disconnect();
            IOUtils.closeQuietly(ra);
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(is);
        }

        return fileSize;
    }

    /**
     * Opens a connection to the specified resource and Supports automatic retries.
     *
     * @param uri        The URL for the connection.
     * @return An open connection.
     * @throws java.io.IOException If any error occurs.
     */
    protected HttpURLConnection openConnection(String uri, Pair<String, String>... pairs) throws DownloadException, IOException {
        URL url = null;
        DnsValues values = null;
        if (useDnsCache) {
            values = DnsHandler.fetchDnsCache(uri);
            // With a valid cache entry the merged URL is requested, and the original host is sent
            // in the Host header below.
            if (values.isValid()) {
                url = new URL(values.getMergeUrl());
            } else {
                url = new URL(uri);
            }
        } else {
            url = new URL(uri);
        }

        HttpURLConnection conn = null;

        int maxretry = 3;
        DownloadException exception = null;

        // Only DownloadException is retried, each time after a one-second sleep, including after
        // the third failure; an IOException from openConnection itself propagates at once.
        for (int retry = 0; retry < maxretry; retry++) {
            callback.checkInterrupted();

            if (retry != 0) {
                // exception is set here, because a later attempt only follows a caught
                // DownloadException.
                Log.e(TAG, "request is ready to retry due to error : " + exception.getMessage());
            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setInstanceFollowRedirects(true);

                if (userAgent == null) {
                    userAgent = UserAgent.getUserAgent(context);
                }
                conn.setRequestProperty("User-Agent", userAgent);

                // values is non-null here, since it is always fetched when useDnsCache is true.
                if (useDnsCache && values.isValid()) {
                    conn.setRequestProperty("Host", values.getUri().getHost());
                }
                // Asking for no compression keeps Content-Length equal to the bytes actually
                // written, which the size checks rely on.
                conn.setRequestProperty("Accept-Encoding", "identity");

                if (pairs != null) {
                    for (Pair<String, String> pair : pairs) {
                        conn.setRequestProperty(pair.first, pair.second);
                    }
                }

                // getResponseCode inside checkResponseCode sends the request, so every request
                // property must be set before this call.
                checkResponseCode(conn);
                return conn;
            } catch (DownloadException e) {
                exception = e;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        throw exception;
    }

    protected void checkResponseCode(HttpURLConnection conn) throws DownloadException {
        try {
            int status = conn.getResponseCode();
            String response = conn.getResponseMessage();
            Log.d(TAG, conn.getURL().toString() + " response code = " + conn.getResponseCode());

            // 5xx maps to a server error and 4xx other than 416 to a client error; redirects, 200,
            // 206 and unknown codes are only logged and the connection is returned.
            if (status / 100 == 5) {
                throw new DownloadException(DownloadInitializer.ERROR_SERVER);
            } else if (status / 100 == 4 && status != 416) { // 416
                throw new DownloadException(DownloadInitializer.ERROR_CLIENT);
            } else if (status == 301
                    || status == 302
                    || status == 303) {
                Log.d(TAG, "request has redirected");
            } else if (status == 200
                    || status == 206) {
                // download request success
            } else {
                Log.w(TAG, "unknown status code " + status + ", message = " + response);
            }
        } catch (IOException e) {
            // Connection failures surface here as IOException and become network
            // DownloadExceptions, which openConnection retries.
            throw new DownloadException(DownloadInitializer.ERROR_NETWORK);
        }
    }

    protected String resolveLocalPath(DownloadResource resource) throws IOException, DownloadException {
        String localPath = null;
        // A connection is opened only when no local path is stored; otherwise the stored path is
        // returned unchanged.
        if (TextUtils.isEmpty(resource.getLocalPath())) {
            HttpURLConnection conn = openConnection(resource.getUri());

            String filename = null;
            String contentDisposition = conn.getHeaderField("Content-Disposition");
            String contentLocation = conn.getHeaderField("Content-Location");

            // from content-disposition
            if (TextUtils.isEmpty(filename) && contentDisposition != null) {
                Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
                if (m.find()) {
                    Log.d(TAG, "get filename from content-disposition");
                    filename = lastPathSegment(m.group(1));
                }
            }

            // from content-location
            if (TextUtils.isEmpty(filename) && contentLocation != null) {
                contentLocation = Uri.decode(contentLocation);
                // A Content-Location ending in '/' or containing '?' gives no usable name and is
                // skipped.
                if (contentLocation != null && !contentLocation.endsWith("/") && contentLocation.indexOf("?") < 0) {
                    Log.d(TAG, "get filename from content-location");
                    int index = contentLocation.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = lastPathSegment(contentLocation.substring(index));
                    } else {
                        filename = lastPathSegment(contentLocation);
                    }
                }
            }

            // from uri
            if (TextUtils.isEmpty(filename)) {
                String uri = Uri.decode(resource.getUri());
                if (null != uri && !uri.endsWith("/") && uri.indexOf('?') < 0) {
                    Log.d(TAG, "get filename from uri");
                    // The name is the MD5 of the decoded URI, not its last segment, so the saved
                    // file has no extension.
                    filename = Md5.md5(uri);
                }
            }

            // default name
            if (TextUtils.isEmpty(filename)) {
                Log.d(TAG, "set local path to default filename");
                // The default name is built from the resource's id.
                filename = "defaultFileName_" + resource.getId();
            }

            localPath = DownloadPathConfig.DOWNLOAD_DIR + File.separator + filename;
            Log.i(TAG, resource.getUri() + " will be saved to " + localPath);
        } else {
            localPath = resource.getLocalPath();
        }

        return localPath;
    }

    /**
     * Returns the last segment of a file name, or null if it names a directory reference.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // getName keeps only the last segment, so "../x/a.apk" yields "a.apk"; "." and ".." return
        // null so the next name source is tried.
        String segment = new File(name).getName();
        if (".".equals(segment) || "..".equals(segment)) {
            return null;
        }
        return segment;
    }

    /**
     * RandomAccessFile that updates resource and task progress on every write.
     */
    private final class ProgressFile extends RandomAccessFile {
        private DownloadResource resource = null;
        /**
         * Sum of the sizes of the task's resources that are already completed, taken once at
         * construction.
         */
        private long completedBytes = 0;
        private long startOffset = 0; // start position to write file
        private long writtenBytes = 0; // real size written to file

        public ProgressFile(DownloadResource resource, long startOffset, File file) throws FileNotFoundException {
            super(file, "rw");
            this.resource = resource;

            // sum the sizes of the task's resources that are already completed
            for (DownloadResource other : callback.getTask().getResources()) {
                if (other.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                    completedBytes += other.getFileSize();
                }
            }

            this.startOffset = startOffset;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            writtenBytes += count;

            // Multiplies in long before dividing: completed 6000, offset 1000, written 1000 over a
            // 10000 task gives 80; the resource's own share over 4000 gives 50.
            int progress = (int) (((writtenBytes + startOffset + completedBytes) * 100) / callback.getTask().getFileSize());
            resource.setProgress((int) (((writtenBytes + startOffset) * 100) / resource.getFileSize()));
            resource.save();

            // Reports only when the new value exceeds the task's stored progress, so repeated or
            // lower values are not sent.
            if (callback.getTask().getProgress() < progress) {
                callback.reportProgress(progress);
            }
        }
    }
}
