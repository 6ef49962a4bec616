/*
 * Persists the logged-in user's token data through a content provider URI. Save clears the
 * existing rows and inserts one, get rebuilds a CurrentUser from the first row returned, and
 * delete removes rows by account_id. Dates are written as text with
 * UCManagerConstant.UC_TIME_FORMAT and parsed back with the same format, so the two directions
 * must stay in step. Each method catches its own exceptions and only logs them, so save and delete
 * give callers no error signal, and get returns null when no row is found.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * 用户信息存储内部实现
 */
public class CurrentUserDaoContentProviderImpl implements CurrentUserDao{

    private static final String TAG = "CurrentUserDaoContentProviderImpl";

	public void save(CurrentUser accessGrant) {
		if(accessGrant == null) {
			return;
		}
		try {
			// The same provider URI is parsed again in get and delete; changing it in only one
			// place would make the methods read and write different data.
			Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info"); 
			// Existing rows are deleted with an empty selection before the insert, so get, which
			// reads only the first row returned, sees the user saved here.
			AppContextUtils.getContext().getContentResolver().delete(uri, "", null);
			ContentValues contentValues = new ContentValues(); 
			// The id is stored as text and turned back with Long.parseLong in get, so a value like
			// 1001 round-trips as "1001".
			contentValues.put("account_id", String.valueOf(accessGrant.getUserId())); 
			contentValues.put("access_token", accessGrant.getMacToken().getAccessToken());
			Date expireAt = accessGrant.getMacToken().getExpireAt();
			// A missing expiry defaults to one day from now: 24*3600*1000 = 86,400,000 ms, which
			// still fits in an int before being added to the long clock value.
			if(expireAt == null) {
				expireAt = new Date();
				expireAt.setTime(System.currentTimeMillis() + 24*3600*1000);
			}
			// Formatted with UC_TIME_FORMAT; get parses this column with the same format, so
			// changing one without the other breaks parsing.
			contentValues.put("access_token_expires_at",UCManagerConstant.UC_TIME_FORMAT.format(expireAt));
			contentValues.put("refresh_token", accessGrant.getMacToken().getRefreshToken());
			contentValues.put("mac_key", accessGrant.getMacToken().getMacKey());
			contentValues.put("mac_algorithm", accessGrant.getMacToken().getMacAlgorithm());
			Date currentTime = accessGrant.getMacToken().getCurrentTime();
			// A missing server time falls back to the device clock at the moment of saving.
			if(currentTime == null) {
				currentTime = new Date();
				currentTime.setTime(System.currentTimeMillis());
			}
			contentValues.put("server_time",UCManagerConstant.UC_TIME_FORMAT.format(currentTime));
			contentValues.put("login_time", accessGrant.getLoginTime());
			AppContextUtils.getContext().getContentResolver().insert(uri, contentValues);
		} catch(Exception e) {
			 // Failures are only logged, so the caller cannot tell whether the user was stored.
			 Logger.w(TAG, "保存登录信息失败：" + e.getMessage());
		}
	}

	public CurrentUser get() {
		Cursor cursor = null;
		CurrentUser curr_user = null;
		try {
			Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info");
			// Requests exactly the columns save writes; with no selection or sort order, only the
			// first row the provider returns is used.
			cursor = AppContextUtils.getContext().getContentResolver().query(uri,
					new String[]{"account_id", "access_token", "access_token_expires_at", "refresh_token", "mac_key", "mac_algorithm", "server_time", "login_time"},
					null,
					null,
					null);
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					String str_aid = cursor.getString(cursor.getColumnIndex("account_id"));
					String str_at = cursor.getString(cursor.getColumnIndex("access_token"));
					String str_ate = cursor.getString(cursor.getColumnIndex("access_token_expires_at"));
					String str_rt = cursor.getString(cursor.getColumnIndex("refresh_token"));
					String str_mk = cursor.getString(cursor.getColumnIndex("mac_key"));
					String str_ma = cursor.getString(cursor.getColumnIndex("mac_algorithm"));
					String str_st = cursor.getString(cursor.getColumnIndex("server_time"));
					long lg_lt = cursor.getLong(cursor.getColumnIndex("login_time"));
					// curr_user is assigned only after the id parses, so a malformed account_id
					// sends control to the outer catch with curr_user still null.
					curr_user = new CurrentUser(Long.parseLong(str_aid));
					MacToken macToken = new MacToken();
					macToken.setAccessToken(str_at);
					macToken.setRefreshToken(str_rt);
					// A date that fails to parse leaves that field unset on the token, but the
					// user is still returned.
					try {
						macToken.setExpireAt(UCManagerConstant.UC_TIME_FORMAT.parse(str_ate));
						macToken.setCurrentTime(UCManagerConstant.UC_TIME_FORMAT.parse(str_st));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					macToken.setMacKey(str_mk);
					macToken.setMacAlgorithm(str_ma);
					curr_user.setMacToken(macToken);
					curr_user.setLoginTime(lg_lt);
					Logger.d(TAG, "query user success");
				}else {
					// No row means nobody is logged in, and curr_user stays null.
					Logger.d(TAG, "没有登录");
				}
			}
		} catch(Exception e) {
			Logger.w(TAG, "获取登录信息失败：" + e.getMessage());
		} finally {
			// Closing in finally releases the cursor on both the success and the exception path;
			// an error while closing is logged and swallowed.
			if(cursor != null) {
				try {
					cursor.close();
				} catch(Exception e) {
					Logger.w(TAG, "获取登录信息失败：" + e.getMessage());
				}
			}
		}
		return curr_user;
	}

	public void delete(long accountId) {
		try{
			Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info"); 
			// Only rows whose account_id text equals the given id are removed; for example, 1001
			// matches the "1001" written by save.
			AppContextUtils.getContext().getContentResolver().delete(uri, "account_id=?", new String[]{ String.valueOf(accountId) });
		} catch(Exception e) {
			Logger.w(TAG, "清除登录信息失败：" + e.getMessage());
		}
	}
	
}
