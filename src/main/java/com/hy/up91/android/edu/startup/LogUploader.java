/*
 * Gathers the app's log files, turns them into zip archives of at most 3 MB and uploads each one
 * for the current user, reporting the outcome in a toast. uploadLogs clears the shared state,
 * reads the uid and runs prepareLogFiles on an I/O thread. Back on the main thread, it collects
 * the eligible zips into zipFiles and starts one uploadFile call per zip. Each upload result lands
 * on the main thread and is recorded in uploadedFiles or failedFiles. Once the two counts add up
 * to the number of zips, a toast is shown and the uploading flag is cleared so another run can
 * start.
 */
package com.hy.up91.android.edu.startup;

import android.util.Log;
import android.widget.Toast;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.androd.cache.log.facade.LogFileLister;
import com.nd.hy.androd.cache.log.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.mime.TypedFile;

public class LogUploader {

    /**
     * Zips chosen for the current run; its size is the total that the per-file results are counted
     * against. Null means no files were collected, and the result handlers then only clear the
     * flag.
     */
    private static List<File> zipFiles;
    private static List<File> uploadedFiles;
    private static List<File> failedFiles;
    /**
     * Set for the whole run and cleared on each terminal path: nothing to upload, a preparation
     * error, or the last upload result. While it is set, uploadLogs returns at once.
     */
    private static boolean uploading = false;

    /**
     * 上传日志文件
     */
    public static void uploadLogs() {
        // 正在执行上传时不执行
        if (uploading) {
            return;
        }
        // Clears the previous run's lists so the counts start from zero. It runs only after the
        // flag check, so a run in progress keeps its lists.
        reset();

        // The uid is read once on the calling thread and captured for every upload in this run.
        final String waitDetailId = AssistModule.INSTANCE.getUserState().getUid();
        uploading = true;

        // Preparing files compresses and deletes on disk, so it is deferred and run on the
        // scheduler passed to subscribeOn rather than on the caller's thread.
        rx.Observable.defer(new rx.functions.Func0() {
            @Override
            public Object call() {
                return fetchLogFiles();
            }

            public rx.Observable<File[]> fetchLogFiles() {
                return rx.Observable.just(prepareLogFiles());
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.newThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onFilesFetched((File[]) o);
                    }

                    public void onFilesFetched(File[] filesToDelete) {
                        // prepareLogFiles returns null only when the directory listing was null or
                        // empty. Otherwise its array serves only as this signal, because the
                        // directory is listed again below to pick up the zips it created.
                        if (filesToDelete == null) {
                            showToast("没有要上传的日志文件");
                            uploading = false;
                            return;
                        }

                        File[] logFiles = LogFileLister.listLogFiles();
                        for (File logFile : logFiles) {
                            // Keeps .zip files of at most 3 * 1024 * 1024 = 3,145,728 bytes. A zip
                            // created by compression in this run was not in the listing that
                            // prepareLogFiles checked for size, so a larger one is skipped here
                            // rather than deleted.
                            if (logFile.getName().endsWith(".zip") && logFile.length() <= (3 * 1024 * 1024)) {
                                if (zipFiles == null) {
                                    zipFiles = new ArrayList<>();
                                }
                                zipFiles.add(logFile);
                            }
                        }

                        if (zipFiles != null && zipFiles.size() > 0) {
                            // Starts one upload per zip, each on its own I/O subscription, so
                            // results can arrive in any order and are matched only by counts.
                            rx.Observable.from(zipFiles).subscribe(new rx.functions.Action1() {
                                @Override
                                public void call(Object o) {
                                    uploadZipFile((File) o);
                                }

                                public void uploadZipFile(File file) {
                                    // The remote name is the first ten characters of the file
                                    // name: "ab_cd_efgh_1.zip" gives "ab_cd_efgh", which
                                    // uploadFile sends as "ab-cd-efgh".
                                    uploadFile(waitDetailId, file.getName().substring(0, 10), file);
                                }
                            });
                        } else {
                            showToast("没有要上传的日志文件");
                            uploading = false;
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleFetchError((Throwable) o);
                    }

                    public void handleFetchError(Throwable e) {
                        // A failure while preparing files only releases the flag, and no toast is
                        // shown.
                        uploading = false;
                    }
                });
    }

    /**
     * 删除 txt、文件大小大于3M的文件
     * 将txt压缩成zip
     * @return 需要上传的日志文件集合
     */
    private static File[] prepareLogFiles() {
        // Runs on the I/O scheduler. Each listed file is checked against two rules in turn: a
        // non-.txt file over 3 MB is deleted, and a .txt file of any size is passed to
        // ZipUtils.compress and then deleted.
        File[] logFiles = LogFileLister.listLogFiles();
        if (logFiles != null && logFiles.length > 0) {
            for (File logFile : logFiles) {
                if (!logFile.getName().endsWith(".txt")
                        && logFile.length() > (3 * 1024 * 1024)) {
                    logFile.delete();
                }
                if (logFile.getName().endsWith(".txt")) {
                    ZipUtils.compress(logFile.getPath());
                    logFile.delete();
                }
            }
            // Lists the directory again so the caller sees it after the deletions and compression.
            return LogFileLister.listLogFiles();
        } else {
            return null;
        }
    }

    /**
     * Sends one zip as a multipart/form-data part together with the uid and the short name.
     * Results are delivered on the main thread, so the shared lists and counts are never updated
     * from two threads at once.
     */
    private static void uploadFile(String uid, String simpleFileName, final File file) {

        simpleFileName = simpleFileName.replaceAll("_", "-");
        AppClient.INSTANCE.getApi().uploadLogRx(uid, simpleFileName,
                new TypedFile("multipart/form-data", file))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.newThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleUploadResult((BaseEntry<Boolean>) o);
                    }

                    public void handleUploadResult(BaseEntry<Boolean> result) {
                        // A false result is counted as failed, the same as an upload error.
                        if (result.getData()) {
                            // A null zipFiles means reset ran while this upload was in flight; the
                            // result is dropped and only the flag is cleared.
                            if (zipFiles == null) {
                                uploading = false;
                                return;
                            }

                            if (uploadedFiles == null) {
                                uploadedFiles = new ArrayList<>();
                            }
                            uploadedFiles.add(file);
                            // The local zip is deleted only after the server reports success, so
                            // failed zips stay on disk for the next run.
                            file.delete();

                            // With three zips, a third success and no failures gives 3 == 3 and
                            // the success toast. Two successes and one failure give 2 + 1 == 3 and
                            // the summary toast instead.
                            if (uploadedFiles.size() == zipFiles.size()) {
                                // 全部上传成功
                                showToast("日志文件上传成功");
                                uploading = false;

                            } else if (uploadedFiles.size() + (failedFiles == null ? 0 : failedFiles.size()) == zipFiles.size()) {
                                // 最后一个文件上传成功，且有上传失败的文件
                                if (failedFiles != null && failedFiles.size() > 0) {
                                    showToast(String.format("共%d个日志文件，上传成功%d个，失败%d个",
                                            zipFiles.size(),
                                            uploadedFiles.size(),
                                            failedFiles.size()));
                                    uploading = false;
                                }

                            }

                        } else {
                            if (zipFiles == null) {
                                uploading = false;
                                return;
                            }
                            if (failedFiles == null) {
                                failedFiles = new ArrayList<>();
                            }
                            failedFiles.add(file);
                            // Every zip failed, so the retry toast is shown. A mix of results that
                            // completes the count shows the summary toast instead.
                            if (failedFiles.size() == zipFiles.size()) {
                                showToast("日志文件上传失败，请重试");
                                uploading = false;
                            } else if (failedFiles.size() + (uploadedFiles == null ? 0 : uploadedFiles.size()) == zipFiles.size()) {
                                showToast(String.format("共%d个日志文件，上传成功%d个，失败%d个",
                                        zipFiles.size(),
                                        uploadedFiles.size(),
                                        failedFiles.size()));
                                uploading = false;
                            }
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleUploadError((Throwable) o);
                    }

                    // A request error is counted like a false result, and the file name is also
                    // written to the debug log.
                    public void handleUploadError(Throwable e) {
                        if (zipFiles == null) {
                            uploading = false;
                            return;
                        }

                        if (failedFiles == null) {
                            failedFiles = new ArrayList<>();
                        }
                        failedFiles.add(file);
                        Log.d(LogUploader.class.getSimpleName(), "upload fail fileName = " + file.getName());

                        if (failedFiles.size() == zipFiles.size()) {
                            // 全部上传失败
                            showToast("日志文件上传失败，请重试");
                            uploading = false;

                        } else if (failedFiles.size() + (uploadedFiles == null ? 0 : uploadedFiles.size()) == zipFiles.size()) {
                            // 最后一个文件上传失败，且有上传成功的文件
                            if (uploadedFiles != null && uploadedFiles.size() > 0) {
                                showToast(String.format("共%d个日志文件，上传成功%d个，失败%d个",
                                        zipFiles.size(),
                                        uploadedFiles.size(),
                                        failedFiles.size()));
                                uploading = false;
                            }

                        }
                    }
                });
    }

    /**
     * Uses the application context, so it does not depend on any activity being alive.
     */
    private static void showToast(String tip) {
        Toast.makeText(AppContext.getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empties and drops all three lists. If it is called during a run, the pending result handlers
     * see a null zipFiles and only clear the flag.
     */
    public static void reset() {
        if (failedFiles != null) {
            failedFiles.clear();
        }
        if (uploadedFiles != null) {
            uploadedFiles.clear();
        }
        if (zipFiles != null) {
            zipFiles.clear();
        }
        zipFiles = null;
        uploadedFiles = null;
        failedFiles = null;
    }
}
