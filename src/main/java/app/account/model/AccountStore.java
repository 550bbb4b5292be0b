/*
 * Reads the user's credential and profile from two content providers and writes the profile back,
 * each call touching only the row with _id 1. The constructor caches the context's
 * ContentResolver, which every method uses, and creates an "rlk" folder under StoragePaths.rootDir
 * if it is absent. The two getters copy the first row's columns into a new object and close the
 * cursor, returning null for no cursor, no row or any exception. saveUserProfile replaces the row
 * by a delete followed by an insert.
 */
package app.account.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.config.paths.StoragePaths;
import app.util.log.Logger;

import java.io.File;

public class AccountStore
{
	/**
	 * Taken once from the context in the constructor and shared by all three methods.
	 */
	private ContentResolver resolver;
	private String accountsUri = "content://com.rlk.misdk.account.AccountProvider/accounts" ;
	private String userUri = "content://com.rlk.misdk.account.UserProvider/user" ;

	public AccountStore(Context context)
	{
		this.resolver = context.getContentResolver();

		// rootDir already ends in a separator, so this names the rlk folder directly under
		// external storage. File.mkdir creates only that last level, and its result is not
		// checked, so construction goes on either way.
		File file = new File(StoragePaths.rootDir + "rlk");
		if (file.exists() == false)
		{
			file.mkdir();
		}
	}

	/**
	 * 获取用户凭证
	 */
	public UserCredential getUserCredential()
	{
		UserCredential user = null;
		try
		{
			// Selects by the _id column with argument "1" rather than by a path segment, and only
			// the first row the cursor yields is read.
			Cursor cursor = resolver.query(Uri.parse(accountsUri), null,  "_id=?", new String[]{"1"}, null);
			if (cursor != null)
			{
				Logger.infoTagged("UserAccountStore", "getUserCredential_count=" + cursor.getCount());
				cursor.moveToFirst();
				// On an empty cursor moveToFirst leaves it past the end, so this check skips
				// building the object and the method returns null.
				if (!cursor.isAfterLast())
				{
					user = new UserCredential();
					// The returned credential carries user_id and token, written straight into its
					// package-private fields.
					user.userId = cursor.getString(cursor.getColumnIndex("user_id"));
					String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
					String email = cursor.getString(cursor.getColumnIndex("email"));
					String phone = cursor.getString(cursor.getColumnIndex("phone"));
					user.token = cursor.getString(cursor.getColumnIndex("token"));

					String register_time = cursor.getString(cursor.getColumnIndex("register_time"));
					String last_visit = cursor.getString(cursor.getColumnIndex("last_visit"));
					int user_type = cursor.getInt(cursor.getColumnIndex("user_type"));
					String member_id = cursor.getString(cursor.getColumnIndex("member_id"));
					int activeStatus = cursor.getInt(cursor.getColumnIndex("activeStatus"));
					int user_status = cursor.getInt(cursor.getColumnIndex("user_status"));
				}
				cursor.close();
				return user;
			}
		}
		catch (Exception ex)
		{
			Logger.error("Exception--" + ex.toString());
		}
		// Reached when the resolver returns no cursor, or when the query or a column read throws;
		// the exception is only logged.
		return null;
	}

	/**
	 * 获取用户信息
	 */
	public UserProfile getUserProfile()
	{
		UserProfile user = null;
		try
		{
			// Uses the same _id=1 selection on the user table; saveUserProfile writes that row
			// with _id 1, so reads and writes stay on one row.
			Cursor cursor = resolver.query(Uri.parse(userUri), null, "_id=?", new String[]{"1"}, null);
			if (cursor != null)
			{
				cursor.moveToFirst();
				if (!cursor.isAfterLast())
				{
					user = new UserProfile();
					user.address = cursor.getString(cursor.getColumnIndex("address"));
					user.age = cursor.getString(cursor.getColumnIndex("age"));
					user.country = cursor.getString(cursor.getColumnIndex("country"));
					user.gender = cursor.getInt(cursor.getColumnIndex("gender"));
					user.headPortraitUrl = cursor.getString(cursor.getColumnIndex("headPortraitUrl"));
					user.lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));
					user.phoneCountryCode = cursor.getString(cursor.getColumnIndex("phoneCountryCode"));
					user.region = cursor.getString(cursor.getColumnIndex("region"));
					user.smsCode = cursor.getString(cursor.getColumnIndex("smsCode"));
					user.uid = cursor.getLong(cursor.getColumnIndex("uid"));
					user.region = cursor.getString(cursor.getColumnIndex("region"));
					user.smsCode = cursor.getString(cursor.getColumnIndex("smsCode"));
					user.uid = cursor.getLong(cursor.getColumnIndex("uid"));
					user.name = cursor.getString(cursor.getColumnIndex("name"));
					user.headPortraitMd5 = cursor.getString(cursor.getColumnIndex("headPortraitMd5"));
					user.modifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
				}
				cursor.close();
				return user;
			}
		}
		catch (Exception ex)
		{
			Logger.error("Exception--" + ex.toString());
		}
		return null;
	}

	/**
	 * 存储用户信息
	 */
	public void saveUserProfile(UserProfile user)
	{
		try
		{
			// Removing row 1 first lets the insert below store a fresh row with the same _id, so
			// the whole profile is replaced. If the insert then fails, no profile row remains.
			resolver.delete(Uri.parse(userUri+"/1"), null, null);
			ContentValues values = new ContentValues();
			values.put("_id", 1);
			values.put("phoneCountryCode", user.phoneCountryCode);
			values.put("region", user.region);
			values.put("smsCode", user.smsCode);
			values.put("uid", user.uid);

			values.put("address", user.address);
			values.put("age", user.age);
			values.put("country", user.country);
			values.put("gender", user.gender);
			values.put("headPortraitUrl", user.headPortraitUrl);
			values.put("lastLoginTime", user.lastLoginTime);
			values.put("name", user.name);
			values.put("headPortraitMd5", user.headPortraitMd5);
			values.put("modifyDate", user.modifyDate);
			resolver.insert(Uri.parse(userUri+"/1"), values);
		}
		catch (Exception ex)
		{
			// A null user gets past the delete and throws at the first field read. That, and any
			// provider error, ends here, logged only, with nothing reported to the caller.
			Logger.error("Exception--" + ex.toString());
		}
	}
}
