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
        NetworkUtils.setExecutor(executor);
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
        if (!NetworkUtils.isNetworkConnected(context) || !NetworkUtils.isWifiAvailable(context)) {
			Log.w(TAG, "网络不可用");
			NetworkUtils.scheduleRetry(context, WAIT_FOR_PACKET_TIME);
            return;
        }
        Log.i(TAG, "网络可用并且是wifi");

        // When the helper refuses the upload, a retry is scheduled instead, the same as with no
        // Wi-Fi.
        if (!NetworkUtils.shouldUpload(context)) {
        	NetworkUtils.scheduleRetry(context, WAIT_FOR_PACKET_TIME);
			return;
		}
        
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        
        // The row count is read again on every pass, so the loop ends once the table is empty.
        while (DatabaseHelper.getInstance(context).getCount() > 0){
        	// Deleting the first getReadCount() rows by ascending _id assumes uploadBatch sent
        	// those same oldest rows.
        	if (NetworkUtils.uploadExceptions(context)) {
        		try {
        		    // Remove the oldest rows, i.e. the batch that was just uploaded
        		    db.execSQL("delete from table_report_exception"
        		    		+ " where _id in (select _id"
                    		+ " from table_report_exception order by _id asc limit 0," 
        		    		+ NetworkUtils.getReadCount() + ")");
        		    Log.i(TAG, "异常上传成功，共上传 " + NetworkUtils.getReadCount() + " 条数据");
        			NetworkUtils.saveUploadTime(context);
        		}catch(SQLiteFullException e){
        			Logger.w(TAG, "设备剩余存储空间不足，无法存储异常信息，建议清理。" 
        					+ "catch SQLiteFullException : "+e.getMessage());
        			// If the delete fails because storage is full, the rows stay and the loop
        			// stops; they are sent again on a later upload.
        			return;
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
	 * Retry delay passed to scheduleRetry, in milliseconds.
	 */
	private static final int WAIT_FOR_PACKET_TIME = 10000;
}
