/*
 * Replaces and reads FAQ categories for a publication code, optionally limited to those whose
 * comma-separated keywords column contains a keyword. updateCategories deletes the matching
 * categories and inserts the new list in one ORMLite transaction, setting the publication code on
 * each. getCategories applies the same filter and sorts by position. The delete method gets and
 * releases its own DatabaseHelper instead of taking one as a parameter.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBFaqCategoryHelper {

	private DBFaqCategoryHelper() {
		throw new AssertionError();
	}

	/**
	 * With a null keyword, every category of the publication is replaced. With a keyword, only the
	 * categories tagged with it are deleted, and categories under other keywords stay.
	 */
	public static void updateCategories(final Context context, final List<DBFaqCategory> listCategories, final String publicationCode, final String keyword) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
				public Object call() throws Exception {
					DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
					
					deleteCategoriesByPublicationCodeAndKeyword(context, publicationCode, keyword);
					
					if (listCategories != null && !listCategories.isEmpty()) {
						for (DBFaqCategory category : listCategories) {
							category.setPublicationCode(publicationCode);
							// Create failures are not caught here, so one bad row makes
							// callInTransaction roll back the delete as well. The outer catch then
							// logs it.
							helper.getFaqCategoryDao().create(category);
						}
					}
					
					OpenHelperManager.releaseHelper();

					return null;
				}
			});
		} catch (Exception e) {
			SundioLog.INSTANCE.e("MyPortal", e);
		}
		
		OpenHelperManager.releaseHelper();
	}

	private static void deleteCategoriesByPublicationCodeAndKeyword(Context context, String publicationCode, String keyword) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
				
		try {
			DeleteBuilder<DBFaqCategory, String> builder = helper.getFaqCategoryDao().deleteBuilder();

			Where<DBFaqCategory, String> where = builder.where().eq("publicationCode", publicationCode);

			// ORMLite builds clauses on a stack. The four like calls push clauses, or pops them
			// into one OR, and and pops that OR together with the publicationCode test, giving
			// publicationCode AND (one of four patterns). The patterns match the keyword as the
			// whole list, the last item, the first item or a middle item. So "pool" matches
			// "beach,pool,spa" through "%,pool,%", but does not match "pools".
			if (keyword != null) {
				where.and(where, where.or(
						where.like("keywords", keyword),
						where.like("keywords", "%," + keyword),
						where.like("keywords", keyword + ",%"),
						where.like("keywords", "%," + keyword + ",%")
				));
			}

			builder.setWhere(where);
			builder.delete();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e);
		}
		
		OpenHelperManager.releaseHelper();
	}

	public static List<DBFaqCategory> getCategories(Context context, String publicationCode, String keyword) {
		List<DBFaqCategory> list = new ArrayList<>();

		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

		try {
			QueryBuilder<DBFaqCategory, String> builder = helper.getFaqCategoryDao().queryBuilder();

			Where<DBFaqCategory, String> where = builder.where().eq("publicationCode", publicationCode);

			// Same clause building as the delete. Without a keyword, the whole publication is
			// returned, ordered by position. A failed query gives an empty list.
			if (keyword != null) {
				where.and(where, where.or(
						where.like("keywords", keyword),
						where.like("keywords", "%," + keyword),
						where.like("keywords", keyword + ",%"),
						where.like("keywords", "%," + keyword + ",%")
				));
			}

			builder.setWhere(where);
			builder.orderBy("position", true);

			list = builder.query();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e);
		}

		OpenHelperManager.releaseHelper();

		return list;
	}

}
