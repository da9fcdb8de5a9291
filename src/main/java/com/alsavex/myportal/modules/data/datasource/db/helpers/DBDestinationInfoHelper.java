/*
 * Keeps one destination-info row for each combination of city, region, country and publication
 * code. createOrUpdateDestinationInfo looks the row up through getDestinationInfo and then either
 * updates the stored row or inserts the new item. The lookup takes and releases its own helper
 * while the caller still holds one.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBDestinationInfo;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.List;

public class DBDestinationInfoHelper {

	private DBDestinationInfoHelper() {
		throw new AssertionError();
	}

	public static void createOrUpdateDestinationInfo(Context context, DBDestinationInfo item) {
		try {
			if (item != null) {
				DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

				// All four keys must match. When a row is found, it takes the new values through
				// copy and is updated in place, so no second row is created for the same keys.
				DBDestinationInfo existing = getDestinationInfo(context, item.getCityId(), item.getRegionId(), item.getCountryId(), item.getPublicationCode());

				if (existing != null) {
					existing.copy(item);
					helper.getDestinationInfoDao().update(existing);
				} else {
					helper.getDestinationInfoDao().create(item);
				}
				OpenHelperManager.releaseHelper();
			}
		} catch (Exception e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}

	public static DBDestinationInfo getDestinationInfo(Context context, Long cityId, Long regionId, Long countryId, String publicationCode) {
		DBDestinationInfo info = null;
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		try {
			QueryBuilder<DBDestinationInfo, String> qb = helper.getDestinationInfoDao().queryBuilder();
			qb.where().eq("countryId", countryId)  .and()
					  .eq("regionId", regionId)    .and()
					  .eq("cityId", cityId)        .and()
					  .eq("publicationCode", publicationCode);
			List<DBDestinationInfo> list = qb.query();
			// When several rows match, only the first one returned is used. No match, or a failed
			// query, gives null.
			if (list != null && list.size() > 0) {
				info = list.get(0);
			}
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
		OpenHelperManager.releaseHelper();
		return info;
	}
}
