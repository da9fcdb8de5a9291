/*
 * Stores accommodation ratings in one table that holds two kinds of row: summary rows, marked by a
 * null reviewId, and per-review rows, marked by a non-null reviewId. Each update method replaces
 * one kind inside a transaction. It deletes the matching rows, then stamps accommodationId,
 * publicationCode and reviewId on each new rating and creates it through saveRating. The delete
 * and query methods keep the same split by using isNull, isNotNull or eq on reviewId. The delete
 * methods work on a DatabaseHelper the caller already holds, so they neither acquire nor release
 * one.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRating;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBRatingHelper {

    /**
     * The class holds only static methods; the constructor throws so it is never instantiated.
     */
    private DBRatingHelper() {
        throw new AssertionError();
    }

    /**
     * Update rating summary
     *
     * @param context
     * @param ratings
     * @param accommodationId
     * @param publicationCode
     */
    public static void updateAccommodationRatingsSummary(final Context context, final List<DBRating> ratings, final Long accommodationId, final String publicationCode) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // The delete and the inserts run in one transaction. saveRating catches its own
            // errors, so one bad rating is logged and skipped instead of rolling back the whole
            // batch.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // Only rows with a null reviewId are removed, so the per-review ratings of the
                    // same accommodation survive a summary refresh.
                    DBRatingHelper.deleteAccommodationRatingsSummary(databaseHelper, accommodationId, publicationCode);
                    if (ratings != null && !ratings.isEmpty()) {
                        for (DBRating rating : ratings) {
                            rating.setAccommodationId(accommodationId);
                            rating.setPublicationCode(publicationCode);
                            // Forcing reviewId to null is what marks these rows as summary rows,
                            // so they match the isNull filters in the summary delete and in
                            // getAccommodationRatingsSummary.
                            rating.setReviewId(null);
                            DBRatingHelper.saveRating(databaseHelper, rating);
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
     * Update review ratings
     *
     * @param context
     * @param ratings
     * @param accommodationId
     * @param publicationCode
     */
    public static void updateAccommodationReviewRatings(final Context context, final List<DBRating> ratings, final Long accommodationId, final String publicationCode, final Long reviewId) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    // Only this review's ratings are removed; ratings of other reviews and the
                    // summary rows stay.
                    DBRatingHelper.deleteAccommodationReviewRatings(databaseHelper, accommodationId, publicationCode, reviewId);
                    if (ratings != null && !ratings.isEmpty()) {
                        for (DBRating rating : ratings) {
                            rating.setAccommodationId(accommodationId);
                            rating.setPublicationCode(publicationCode);
                            // Every rating gets the given reviewId, so
                            // getAccommodationReviewRatings called with the same three keys
                            // returns exactly this set.
                            rating.setReviewId(reviewId);
                            DBRatingHelper.saveRating(databaseHelper, rating);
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
     * Removes the ratings summary of an accommodation
     *
     * @param databaseHelper
     * @param accommodationId
     * @param publicationCode
     */
    private static void deleteAccommodationRatingsSummary(DatabaseHelper databaseHelper, Long accommodationId, String publicationCode) {

        try {
            DeleteBuilder deleteBuilder = databaseHelper.getRatingDao().deleteBuilder();
            // The filter selects the summary rows of one accommodation and publication code; the
            // reviewId IS NULL test keeps review ratings out.
            deleteBuilder.where().eq("accommodationId", accommodationId).and().eq("publicationCode", publicationCode).and().isNull("reviewId");
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }

    /**
     * Removes all review ratings of an accommodation
     *
     * @param databaseHelper
     * @param accommodationId
     * @param publicationCode
     */
    public static void deleteAccommodationReviewsRatings(DatabaseHelper databaseHelper, Long accommodationId, String publicationCode) {

        try {
            DeleteBuilder deleteBuilder = databaseHelper.getRatingDao().deleteBuilder();
            // Clears the ratings of every review of the accommodation at once and leaves the
            // summary rows. DBReviewHelper calls this when it deletes the reviews themselves.
            deleteBuilder.where().eq("accommodationId", accommodationId).and().eq("publicationCode", publicationCode).and().isNotNull("reviewId");
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }

    /**
     * Removes all ratings of a review
     *
     * @param databaseHelper
     * @param accommodationId
     * @param publicationCode
     */
    private static void deleteAccommodationReviewRatings(DatabaseHelper databaseHelper, Long accommodationId, String publicationCode, Long reviewId) {

        try {
            DeleteBuilder deleteBuilder = databaseHelper.getRatingDao().deleteBuilder();
            // All three keys must match, so only one review's ratings are deleted.
            deleteBuilder.where().eq("accommodationId", accommodationId).and().eq("publicationCode", publicationCode).and().eq("reviewId", reviewId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }

    /**
     * Returns list of ratings
     *
     * @param context
     * @param accommodationId
     * @param publicationCode
     * @return
     */
    public static List<DBRating> getAccommodationRatingsSummary(Context context, Long accommodationId, String publicationCode) {

        List<DBRating> list = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder qb = databaseHelper.getRatingDao().queryBuilder();
            qb.where().eq("accommodationId", accommodationId).and().eq("publicationCode", publicationCode).and().isNull("reviewId");
            // Summary rows are sorted by category, ascending. On a SQLException the empty list
            // created above is returned.
            qb.orderBy("category", true);
            list = qb.query();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();

        return list;

    }

    /**
     * Returns list of ratings
     *
     * @param context
     * @param accommodationId
     * @param publicationCode
     * @return
     */
    public static List<DBRating> getAccommodationReviewRatings(Context context, Long accommodationId, String publicationCode, Long reviewId) {

        List<DBRating> list = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder qb = databaseHelper.getRatingDao().queryBuilder();
            // This is the summary query with one change: it selects one review's rows with eq on
            // reviewId instead of reviewId IS NULL.
            qb.where().eq("accommodationId", accommodationId).and().eq("publicationCode", publicationCode).and().eq("reviewId", reviewId);
            qb.orderBy("category", true);
            list = qb.query();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();

        return list;

    }


    /**
     * Creates a rating item
     *
     * @param databaseHelper
     * @param rating
     */
    private static void saveRating(DatabaseHelper databaseHelper, DBRating rating) {

        try {
            // Any exception is logged, with the rating's toString at debug level ahead of the
            // error, and then swallowed, so the calling loop goes on with the next rating.
            databaseHelper.getRatingDao().create(rating);
        } catch (Exception e) {
            SundioLog.INSTANCE.d("MyPortal", rating.toString(), true);
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }


}
