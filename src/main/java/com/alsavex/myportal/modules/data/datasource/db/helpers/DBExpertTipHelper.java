/*
 * Replaces and reads the expert tips that belong to an owner identified by a type id, a type name
 * and a publication code. updateExpertTips deletes the owner's tips and inserts the new list
 * inside one ORMLite transaction. getExpertTipList reads the tips back, sorted by orderid.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTip;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBExpertTipHelper {

	private DBExpertTipHelper() {
		throw new AssertionError();
	}

	/**
	 * The tips are inserted exactly as given: the key columns are not set here. Each tip must
	 * already carry the same typeId, type and typePublicationCode, or getExpertTipList will not
	 * find it and a later update will not delete it.
	 */
	public static void updateExpertTips(final Context context, final Long typeId, final String type, final String typePublicationCode, final List<DBExpertTip> expertTipsList) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
				public Void call() throws Exception {
					DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
					
					deleteExpertTips(helper, typeId, type, typePublicationCode);
					
					if (expertTipsList != null && !expertTipsList.isEmpty()) {
						for (DBExpertTip expertTip : expertTipsList) {
							// A create failure is not caught here, so it leaves call().
							// callInTransaction then rolls back the whole transaction, including
							// the delete, and the outer catch logs the error.
							helper.getExpertTipDao().create(expertTip);
						}
					}
					
					OpenHelperManager.releaseHelper();

					return null;
				}
			});
		} catch (Exception e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
		
		OpenHelperManager.releaseHelper();
	}

	/**
	 * A failed delete is logged and swallowed, so the transaction goes on to the inserts.
	 */
	private static void deleteExpertTips(DatabaseHelper helper, Long typeId, String type, String publicationCode) {
		try {
			DeleteBuilder<DBExpertTip, String> builder = helper.getExpertTipDao().deleteBuilder();
			builder.where().eq("typeId", typeId)  .and()
					.eq("type", type)                 .and()
					.eq("typePublicationCode", publicationCode);
			builder.delete();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}

	/**
	 * Sorted ascending by orderid. A failed query gives an empty list.
	 */
	public static List<DBExpertTip> getExpertTipList(Context context, Long typeId, String type, String publicationCode) {
		List<DBExpertTip> list = new ArrayList<>();

		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

		try {
			QueryBuilder<DBExpertTip, String> builder = helper.getExpertTipDao().queryBuilder();
			builder.where().eq("typeId", typeId)  .and()
					.eq("type", type)              .and()
					.eq("typePublicationCode", publicationCode);
			builder.orderBy("orderid", true);
			list = builder.query();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}

		OpenHelperManager.releaseHelper();

		return list;
	}
}
