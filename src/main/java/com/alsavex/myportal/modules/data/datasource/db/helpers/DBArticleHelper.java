/*
 * Keeps the article list of each publication code and carries each article's read flag over when
 * the list is refreshed. updateArticles runs in one transaction. It first builds copies of the
 * incoming articles that take the stored read flag for matching article ids, then deletes every
 * stored article of that publication and inserts the copies. getArticles returns a publication's
 * articles newest first, and markArticlesAsRead sets the flag on all of them in one UPDATE. Each
 * method pairs OpenHelperManager.getHelper with releaseHelper and logs SQL errors rather than
 * throwing them.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class DBArticleHelper {

    private DBArticleHelper() { throw new AssertionError(); }

    /**
     * Replaces all stored articles of the publication with the incoming list. A null list leaves
     * the publication with no articles, because the delete still runs and the copy list comes back
     * empty.
     */
    public static void updateArticles(final Context context, final List<DBArticle> articleList, final String publicationCode) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                    new Callable<Object>() {
                        public Object call() throws Exception {
                            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                            // Read flags must be collected before the delete on the next line; in
                            // the reverse order the lookup would find no stored rows and every
                            // article would come back unread.
                            List<DBArticle> articleList2 = DBArticleHelper.getArticlesWithReadState(context, articleList, publicationCode);
                            deleteArticlesByPublicationCode(context, publicationCode);
                            if (articleList2 != null) {
                                for (DBArticle article : articleList2) {
                                    // Every inserted row gets the target publication code,
                                    // whatever code the incoming article carried.
                                    article.setPublicationCode(publicationCode);
                                    databaseHelper.getArticlesDao().create(article);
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
     * Read flags are set on fresh DBArticle objects, not on the caller's. For example, with stored
     * flags {1: true, 2: false} and incoming ids 1 and 3, both carrying the target code "X", the
     * copy of 1 is read and the copy of 3 is unread. Article 2 is not in the returned list because
     * only incoming articles are copied.
     */
    private static List<DBArticle> getArticlesWithReadState(Context context, List<DBArticle> articleList, String publicationCode) {
        List<DBArticle> modifiedList = new ArrayList<>();
        List<DBArticle> currentArticleList = getArticles(context, publicationCode);
        Map<Long, Boolean> articlesMap = new HashMap<>();
        for (DBArticle currentDBArticle : currentArticleList) {
            // If stored rows share an article id, put overwrites, so the flag of the last such row
            // wins.
            articlesMap.put(currentDBArticle.getArticleId(), currentDBArticle.isRead());
        }
        if (articleList != null) {
            for (DBArticle currentDBArticle : articleList) {
                DBArticle currentDBArticle2 = new DBArticle();
                currentDBArticle2.copy(currentDBArticle);
                // The stored flag is kept only when the incoming article's own publication code
                // equals the target. Objects.equals treats two nulls as equal. Otherwise, for
                // example an article with no code loaded into "X", the article starts unread.
                if ((currentDBArticle != null) &&
                        (articlesMap.containsKey(currentDBArticle.getArticleId())) &&
                        (Objects.equals(currentDBArticle.getPublicationCode(), publicationCode))) {
                    currentDBArticle2.setRead(articlesMap.get(currentDBArticle.getArticleId()));
                } else {
                    currentDBArticle2.setRead(false);
                }
                modifiedList.add(currentDBArticle2);
            }
        }
        return modifiedList;
    }

    /**
     * Returns one publication's articles sorted by publicationDate descending, newest first; on
     * error it returns the initial empty list.
     */
    public static List<DBArticle> getArticles(Context context, String publicationCode) {
        List<DBArticle> articles = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder<DBArticle, String> queryBuilder = databaseHelper.getArticlesDao().queryBuilder();
            queryBuilder.where().
                    eq("publicationCode", publicationCode);
            queryBuilder.orderBy("publicationDate", false);
            articles = databaseHelper.getArticlesDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
        return articles;
    }

    /**
     * Deletes every article row of the publication. It takes its own helper reference, which
     * inside updateArticles nests within the transaction's reference.
     */
    private static void deleteArticlesByPublicationCode(Context context, String publicationCode) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            DeleteBuilder<DBArticle, String> deleteBuilder = databaseHelper.getArticlesDao().deleteBuilder();
            deleteBuilder.where().eq("publicationCode", publicationCode);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Sets isRead on every article of the publication. It returns false only when the update
     * throws, so it also returns true when no row matched.
     */
    public static boolean markArticlesAsRead(Context context, String publicationCode) {
        boolean success = true;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            UpdateBuilder<DBArticle, String> updateBuilder = databaseHelper.getArticlesDao().updateBuilder();
            updateBuilder.where().eq("publicationCode", publicationCode);
            updateBuilder.updateColumnValue("isRead", true);
            updateBuilder.update();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
            success = false;
        }
        OpenHelperManager.releaseHelper();
        return success;
    }

}
