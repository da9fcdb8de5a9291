/*
 * Replaces and reads FAQ entries for a publication code, optionally limited to entries whose
 * comma-separated keywords column contains a keyword. updateFaqs deletes the matching entries and
 * inserts the new ones inside one ORMLite transaction, setting the publication code on each entry.
 * getFaqs applies the same filter and returns the entries ordered by position.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBFaqHelper {

	private DBFaqHelper() {
		throw new AssertionError();
	}

	/**
	 * If the keyword is null or empty, every FAQ of the publication is replaced. Otherwise, only
	 * entries tagged with that keyword are deleted before the inserts.
	 */
	public static void updateFaqs(final Context context, final List<DBFaq> faqs, final String publicationCode, final String keyword) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Object>() {
				public Object call() throws Exception {
					DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
					
					deleteFaqsByPublicationAndKeyword(context, publicationCode, keyword);
					
					if (faqs != null && !faqs.isEmpty()) {
						for (DBFaq faq : faqs) {
							faq.setPublicationCode(publicationCode);
							// Exceptions from create are not caught inside call(), so
							// callInTransaction rolls back the delete too and the outer catch logs
							// the error.
							helper.getFaqDao().create(faq);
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

	private static void deleteFaqsByPublicationAndKeyword(Context context, String publicationCode, String keyword) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			DeleteBuilder<DBFaq, String> builder = helper.getFaqDao().deleteBuilder();

			Where<DBFaq, String> where = builder.where().eq("publicationCode", publicationCode);

			// The four like calls and or leave one OR clause on ORMLite's clause stack above the
			// publicationCode test. and(2) pops both and joins them, giving publicationCode AND
			// (keyword is the whole list, or its last, first or a middle entry). For example, with
			// "spa", the value "beach,spa" matches through "%,spa" and "spa,pool" matches through
			// "spa,%".
			if (!TextUtils.isEmpty(keyword)) {
				where.or(
						where.like("keywords", keyword),
						where.like("keywords", "%," + keyword),
						where.like("keywords", keyword + ",%"),
						where.like("keywords", "%," + keyword + ",%")
				);
				where.and(2);
			}

			builder.setWhere(where);
			builder.delete();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
		
		OpenHelperManager.releaseHelper();
	}

	public static List<DBFaq> getFaqs(Context context, String publicationCode, String keyword) {
		List<DBFaq> list = new ArrayList<>();
		
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		
		try {
			QueryBuilder<DBFaq, String> builder = helper.getFaqDao().queryBuilder();

			Where<DBFaq, String> where = builder.where().eq("publicationCode", publicationCode);

			// Same filter as the delete. Results are sorted ascending by position, and an empty
			// list is returned when the query throws.
			if (!TextUtils.isEmpty(keyword)) {
				where.or(
						where.like("keywords", keyword),
						where.like("keywords", "%," + keyword),
						where.like("keywords", keyword + ",%"),
						where.like("keywords", "%," + keyword + ",%")
				);
				where.and(2);
			}

			builder.setWhere(where);
			builder.orderBy("position", true);

			list = builder.query();
		} catch (SQLException e) {
			SundioLog.INSTANCE.e("MyPortal", e, true);
		}
		
		OpenHelperManager.releaseHelper();
		
		return list;
	}

}
