/*
 * Queues downloads through Android's DownloadManager and reports each result to one
 * DownloadListener. A shared instance keeps the ids it enqueued, and registers a completion
 * receiver when that list goes from empty to one entry. The receiver looks up each finished id,
 * passes the local URI on success or the status code on failure, and unregisters itself once the
 * list empties. destory clears pending ids and drops the shared instance.
 */
package com.nd.smartcan.core.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.smartcan.core.restful.ResourceException;

import java.io.File;
import java.util.ArrayList;

public class DownloadHandler {

	private static DownloadHandler sInstance = null;
	/**
	 * Context used to register the receiver; the context-taking overload replaces it.
	 */
	private Context context;
	private DownloadManager manager;
	private DownloadListener listener;
	/**
	 * Ids enqueued here that have not completed yet; created lazily, and its emptiness decides
	 * when the receiver is registered.
	 */
	private ArrayList<Long> downloadQueue;

	/**
	 * Only the first call after start or destory creates the instance; later calls return it and
	 * ignore their context and listener.
	 */
	public static DownloadHandler getInstance(Context context,
			DownloadListener listener) {
		if (sInstance == null) {
			sInstance = new DownloadHandler(context, listener);
		}
		return sInstance;
	}

	/**
	 * Only when the API level is 9 or more, this function can be called.
	 * 
	 * @param context
	 * @param listener
	 */
	@TargetApi(9)
	private DownloadHandler(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
		manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private String getFilename(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		str = str.replace("\\", "/").toLowerCase().trim();
		int nFisrt = str.lastIndexOf("/");
		if (nFisrt < 0) {
			return "";
		}
		String fileName = str.substring(nFisrt + 1);
		return fileName;
	}

	@TargetApi(9)
	public void startNewDownloadTask(String url, String title)
			throws ResourceException {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		if (!TextUtils.isEmpty(title)) {
			request.setTitle(title);
		}
		long downloadId = manager.enqueue(request);
		if (downloadQueue == null) {
			downloadQueue = new ArrayList<Long>();
		}
		// Register only when nothing is pending, so one registration covers every queued id until
		// the receiver removes itself.
		if (downloadQueue.size() == 0) {
			context.registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		downloadQueue.add(downloadId);
	}

	/**
	 * Serves as a mount check: the external storage root when mounted, otherwise null.
	 */
	private File getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory();
		} else {
			return null;
		}
	}

	/**
	 * Downloads into the app's external files directory when external storage is mounted.
	 */
	@TargetApi(9)
	public void startNewDownloadTask(Context context, String url, String title)
			throws ResourceException {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		this.context = context;
		// When storage is not mounted no destination is set, leaving the file location to
		// DownloadManager's default.
		if (getSDPath() != null) {
			request.setDestinationInExternalFilesDir(context, null,
					getFilename(url));
		}

		if (!TextUtils.isEmpty(title)) {
			request.setTitle(title);
		}
		long downloadId = manager.enqueue(request);
		if (downloadQueue == null) {
			downloadQueue = new ArrayList<Long>();
		}
		if (downloadQueue.size() == 0) {
			this.context.registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		downloadQueue.add(downloadId);
	}

	@TargetApi(9)
	public void startNewDownloadTask(String url) throws ResourceException {
		startNewDownloadTask(url, null);
	}

	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		@TargetApi(9)
		public void onReceive(Context context, Intent intent) {
			if (downloadQueue == null) {
				return;
			}
			// Ids not in the queue are ignored, including the -1 read when the extra is absent.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadQueue.contains(id)) {
				// The long is boxed to Long, so remove(Object) drops that value instead of
				// treating it as an index.
				downloadQueue.remove(id);

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(id);
				Cursor cursor = manager.query(query);

				if (cursor.moveToFirst()) {
					int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (DownloadManager.STATUS_SUCCESSFUL == status) {
						String filePath = cursor.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (listener != null) {
							listener.onDownloadFinished(filePath);
						}
					} else {
						if (listener != null) {
							listener.onDownloadFailed(status);
						}
					}
				} else {
					if (listener != null) {
						// -1 reports that no row was found for the id.
						listener.onDownloadFailed(-1);
					}
				}
				cursor.close();
			}

			// With nothing pending the receiver unregisters itself; the next enqueue registers it
			// again.
			if (downloadQueue.size() == 0) {
				context.unregisterReceiver(this);
			}
		}
	};

	public void destory(Context context) {
		// Unregister only while ids are pending, because the receiver is registered only then and
		// unregistering an unregistered receiver throws IllegalArgumentException.
		if (downloadQueue != null && downloadQueue.size() > 0) {
			context.unregisterReceiver(downloadReceiver);
			downloadQueue.clear();
		}
		this.context = null;
		// The next getInstance creates a new instance with its own context.
		sInstance = null;
	}

}
