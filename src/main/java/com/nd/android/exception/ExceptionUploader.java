package com.nd.android.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.concurrent.Executor;

/**
 * Sends stored exception reports in batches, oldest first, and stops at the first failed batch.
 */
public class ExceptionUploader
{	
    /**
     * The executor is handed to the helper before any upload starts, so every batch uses it.
     */
    public static void upload(Executor executor) {
        ExceptionUploadHelper.setExecutor(executor);
        uploadInBackground();
    }
    
    private static void uploadInBackground() {
        // Work is moved off the main thread only when called from it; callers already on a worker
        // thread run the upload inline.
        if (Looper.getMainLooper() == Looper.myLooper()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadPending();
                }
            }).start();
        }else {
            uploadPending();
        }
    }
    
    private static void uploadPending() {
        Context context = AppContextUtils.getContext();
        if (context == null) {
            Log.w(TAG, "无法获取context");
            return;
        }
        // Uploads need a network that is also Wi-Fi; otherwise a retry is scheduled and nothing is
        // sent.
        if (!ExceptionUploadHelper.isNetworkAvailable(context) || !ExceptionUploadHelper.isWifi(context)) {
			Log.w(TAG, "网络不可用");
			ExceptionUploadHelper.scheduleRetry(context, WAIT_FOR_PACKET_TIME);
            return;
        }
        Log.i(TAG, "网络可用并且是wifi");

        // When the helper refuses the upload, a retry is scheduled instead, the same as with no
        // Wi-Fi.
        if (!ExceptionUploadHelper.canUpload(context)) {
        	ExceptionUploadHelper.scheduleRetry(context, WAIT_FOR_PACKET_TIME);
			return;
		}
        
        SQLiteDatabase db = ExceptionDbHelper.getInstance(context).getWritableDatabase();
        
        // The row count is read again on every pass, so the loop ends once the table is empty.
        while (ExceptionDbHelper.getInstance(context).getCount() > 0){
        	// Deleting the first getBatchSize() rows by ascending _id assumes uploadBatch sent
        	// those same oldest rows.
        	if (ExceptionUploadHelper.uploadBatch(context)) {
        		try {
        		    // Remove the oldest rows, i.e. the batch that was just uploaded
        		    db.execSQL("delete from table_report_exception"
        		    		+ " where _id in (select _id"
                    		+ " from table_report_exception order by _id asc limit 0," 
        		    		+ ExceptionUploadHelper.getBatchSize() + ")");
        		    Log.i(TAG, "异常上传成功，共上传 " + ExceptionUploadHelper.getBatchSize() + " 条数据");
        			ExceptionUploadHelper.notifyUploaded(context);
        		}catch(SQLiteFullException e){
        			Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。" 
        					+ "catch SQLiteFullException : "+e.getMessage());
        			// If the delete fails because storage is full, the rows stay and the same
        			// batch is uploaded again on the next pass.
        			continue;
        		}
        	} else {
				Log.w(TAG, "异常上传失败，退出");
				// A failed batch stops the loop with no retry scheduled here.
				return;
			}
        }
    }
	
	
	private final static String TAG = "ExceptionUploader";
	/**
	 * Retry delay passed to scheduleRetry, for example 10000 for ten seconds if the helper reads
	 * it as milliseconds.
	 */
	private static final int WAIT_FOR_PACKET_TIME = 10000;
}
