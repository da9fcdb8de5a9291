/*
 * Replaces and reads filters stored for each city id and type. updateFilters deletes every filter
 * for the pair and inserts the new list inside one ORMLite transaction, setting the city id and
 * type on each filter. getFilters returns the whole set for a pair. getFilter returns a single
 * filter that also matches a category.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFilter;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DBFiltersHelper {

	private DBFiltersHelper() {
		throw new AssertionError();
	}

	/**
	 * Save failures are logged one filter at a time and do not stop the transaction, so the other
	 * filters are still committed.
	 */
	public static void updateFilters(final Context context, final List<DBFilter> filterList, final Integer cityId, final String type) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
				public Void call() throws Exception {
					DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

					deleteHotspotsFilters(helper, cityId, type);

					if (filterList != null && !filterList.isEmpty()) {
						for (DBFilter f : filterList) {
							// Setting the keys here lets getFilters and deleteHotspotsFilters find
							// these rows later by the same cityId and type.
							f.setType(type);
							f.setCityId(cityId);
							saveFilter(helper, f);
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
	 * Matches cityId, category and type together and returns the first row. It returns null when
	 * nothing matches or when the query throws.
	 */
	public static DBFilter getFilter(Context context, Integer cityId, Integer category, Integer type) {
		DBFilter item = null;

		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		try {
			QueryBuilder<DBFilter, String> builder = helper.getFilterDao().queryBuilder();
			builder.where().eq("cityId", cityId)   .and()
						   .eq("category", category).and()
					       .eq("type", type);
			List<DBFilter> list = builder.query();
            if (list != null && list.size() > 0) {
                item = list.get(0);
            }
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}

		OpenHelperManager.releaseHelper();

		return item;
	}

	/**
	 * The list starts as null, so a failed query returns null rather than an empty list, and
	 * callers must check for it.
	 */
	public static List<DBFilter> getFilters(Context context, Integer cityId, String type) {
		List<DBFilter> list = null;

		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			QueryBuilder<DBFilter, String> builder = helper.getFilterDao().queryBuilder();
			builder.where().eq("cityId", cityId) .and()
						   .eq("type", type);
			list = builder.query();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
		
		OpenHelperManager.releaseHelper();
		
		return list;
	}

	private static void saveFilter(DatabaseHelper helper, DBFilter filter) {
		try {
			helper.getFilterDao().create(filter);
		} catch (Exception e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}

	/**
	 * The delete covers only this cityId and type pair, so filters of other types in the same city
	 * are kept.
	 */
	private static void deleteHotspotsFilters(DatabaseHelper helper, Integer cityId, String type) {
		try {
			DeleteBuilder<DBFilter, String> builder = helper.getFilterDao().deleteBuilder();
			builder.where().eq("cityId", cityId) .and()
					.eq("type", type);
			builder.delete();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}
}
