/*
 * Replaces and reads the facilities of one accommodation under one publication code.
 * updateFacilities deletes the accommodation's rows and then inserts the new list, all in a single
 * ORMLite transaction. Before inserting, it sets the accommodation id and publication code on
 * every facility so that getAccommodationFacilities can find it. Reads come back grouped by
 * facility type, then by position within each type.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFacility;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBFacilitiesHelper {

	private DBFacilitiesHelper() {
		throw new AssertionError();
	}

	public static void updateFacilities(final Context context, final List<DBFacility> facilities, final Long accommodationId, final String publicationCode) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
				public Void call() throws Exception {
					DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
					
					deleteAccommodationFacilities(helper, accommodationId, publicationCode);
					
					if (facilities != null && !facilities.isEmpty()) {
						for (DBFacility f : facilities) {
							// These setters overwrite any ids the caller set, so the list is
							// always stored under the keys passed in. The position value is not
							// touched and comes from the caller.
							f.setAccommodationId(accommodationId);
							f.setPublicationCode(publicationCode);
							saveFacility(helper, f);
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

	private static void deleteAccommodationFacilities(DatabaseHelper helper, Long accommodationId, String publicationCode) {
		try {
			DeleteBuilder<DBFacility, String> builder = helper.getFacilityDao().deleteBuilder();
			builder.where().eq("accommodationId", accommodationId) .and()
					.eq("publicationCode", publicationCode);
			builder.delete();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}

	/**
	 * Rows are sorted by facilityType first, and position breaks ties. For example, rows with
	 * (type, position) of (1,0), (0,1) and (0,0) come back as (0,0), (0,1), (1,0). A failed query
	 * gives an empty list.
	 */
	public static List<DBFacility> getAccommodationFacilities(Context context, Long accommodationId, String publicationCode) {
		List<DBFacility> list = new ArrayList<>();

		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

		try {
			QueryBuilder<DBFacility, String> builder = helper.getFacilityDao().queryBuilder();
			builder.where().eq("accommodationId", accommodationId) .and()
					.eq("publicationCode", publicationCode);
			builder.orderBy("facilityType", true);
			builder.orderBy("position", true);
			list = builder.query();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}

		OpenHelperManager.releaseHelper();

		return list;
	}

	/**
	 * The failing facility is written to the debug log before the error. The exception is
	 * swallowed, so the remaining facilities are still inserted.
	 */
	private static void saveFacility(DatabaseHelper helper, DBFacility facility) {
		try {
			helper.getFacilityDao().create(facility);
		} catch (Exception e) {
			SundioLog.INSTANCE.d("MyPortal", facility.toString(), true);
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}

}
