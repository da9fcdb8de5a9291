/*
 * Replaces and reads the images stored for one country and publication code. updateCountryImages
 * works inside one ORMLite transaction: it deletes the rows for the pair, removes duplicates from
 * the incoming list, gives each remaining image the pair and its list index as position, and
 * inserts it. getCountryImages reads the same rows back ordered by that position, so the order
 * passed to the update is the order returned. Each getHelper call here is paired with a
 * releaseHelper to keep OpenHelperManager's use count balanced.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountryImage;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class DBCountryImagesHelper {

	private DBCountryImagesHelper() {
		throw new AssertionError();
	}

	/**
	 * The delete and the inserts share one transaction, so other readers never see a half-replaced
	 * set. A null or empty list leaves the pair with no images.
	 */
	public static void updateCountryImages(final Context context, final Long countryId, final String publicationCode, final List<DBCountryImage> images) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
				public Void call() throws Exception {
					DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
					
					deleteCountryImages(helper, countryId, publicationCode);
					
					if (images != null && !images.isEmpty()) {
						List<DBCountryImage> listFiltered = new ArrayList<DBCountryImage>();
						
						// The LinkedHashSet drops repeats by the entity's equals and hashCode and
						// keeps first-seen order, so positions have no gaps: [A, B, A] is saved as
						// A at 0 and B at 1.
						listFiltered.addAll(new LinkedHashSet<>(images));

						for (int i = 0; i < listFiltered.size(); i++) {
							DBCountryImage image = listFiltered.get(i);
							image.setCountryId(countryId);
							image.setPublicationCode(publicationCode);
							image.setPosition(i);
							saveCountryImage(helper, image);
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

	private static void deleteCountryImages(DatabaseHelper helper, Long countryId, String publicationCode) {
		try {
			DeleteBuilder<DBCountryImage, String> builder = helper.getCountryImagesDao().deleteBuilder();
			builder.where().eq("countryId", countryId) .and()
						   .eq("publicationCode", publicationCode);
			builder.delete();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}

	/**
	 * Returns an empty list, not null, when the query throws.
	 */
	public static List<DBCountryImage> getCountryImages(Context context, Long countryId, String publicationCode) {
		List<DBCountryImage> list = new ArrayList<>();

		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

		try {
			QueryBuilder<DBCountryImage, String> builder = helper.getCountryImagesDao().queryBuilder();
			builder.where().eq("countryId", countryId) .and()
						   .eq("publicationCode", publicationCode);
			builder.orderBy("position", true);
			list = builder.query();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}

		OpenHelperManager.releaseHelper();

		return list;
	}

	/**
	 * A failure is logged and swallowed, so the loop goes on and the other images still commit
	 * with the transaction.
	 */
	private static void saveCountryImage(DatabaseHelper helper, DBCountryImage countryImage) {
		try {
			helper.getCountryImagesDao().create(countryImage);
		} catch (Exception e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
	}

}
