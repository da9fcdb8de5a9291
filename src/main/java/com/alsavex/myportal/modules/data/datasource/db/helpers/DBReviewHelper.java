/*
 * Replaces and reads the reviews of one accommodation for a publication code, and stores each
 * review's ratings through DBRatingHelper. updateAccommodationReviews works in one transaction.
 * deleteAccommodationReviews first removes the review rows and all review ratings of the
 * accommodation. Each incoming review is then stamped with accommodation id and publication code
 * and passed to saveReview. saveReview creates the row and hands review.getRatingsCategories() to
 * DBRatingHelper.updateAccommodationReviewRatings. Rating summary rows are never touched here.
 * getAccommodationReviews returns the reviews newest first.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview;
import com.welriria.core.log.SundioLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DBReviewHelper {

    /**
     * Update accommodation reviews
     *
     * @param context
     * @param reviews
     * @param accommodationId
     * @param publicationCode
     */
    public static void updateAccommodationReviews(final Context context, final List<DBReview> reviews, final Long accommodationId, final String publicationCode) {

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // saveReview catches every exception, so one failing review is logged and the
            // remaining reviews are still saved.
            TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                    DBReviewHelper.deleteAccommodationReviews(databaseHelper, accommodationId, publicationCode);
                    if (reviews != null && !reviews.isEmpty()) {
                        for (DBReview review : reviews) {
                            // Stamping must come before saveReview, because saveReview reads
                            // accommodationId and publicationCode back from the review to key its
                            // ratings.
                            review.setAccommodationId(accommodationId);
                            review.setPublicationCode(publicationCode);
                            DBReviewHelper.saveReview(context, databaseHelper, review);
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
     * Removes all reviews of an accommodation and their ratings
     *
     * @param databaseHelper
     * @param accommodationId
     * @param publicationCode
     */
    private static void deleteAccommodationReviews(DatabaseHelper databaseHelper, Long accommodationId, String publicationCode) {

        try {
            DeleteBuilder deleteBuilder = databaseHelper.getReviewDao().deleteBuilder();
            deleteBuilder.where().eq("accommodationId", accommodationId).and().eq("publicationCode", publicationCode);
            deleteBuilder.delete();

            // Review rows go first. Then every rating with a non-null reviewId for this
            // accommodation is removed, leaving the summary rows. If the review delete throws,
            // this rating delete is skipped and the error is only logged.
            DBRatingHelper.deleteAccommodationReviewsRatings(databaseHelper,accommodationId,publicationCode);


        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }

    /**
     * Creates a review item
     *
     * @param databaseHelper
     * @param review
     */
    private static void saveReview(Context context, DatabaseHelper databaseHelper, DBReview review) {

        try {
            // The review row is created first, and its ratings are keyed by review.getReviewId(),
            // which is read after create returns.
            databaseHelper.getReviewDao().create(review);

            // This call obtains its own helper from context and opens its own transaction. Any
            // failure in it is caught below and logged together with the review's toString at
            // debug level.
            DBRatingHelper.updateAccommodationReviewRatings(context,review.getRatingsCategories(),
                    review.getAccommodationId(),
                    review.getPublicationCode(),
                    review.getReviewId());
        } catch (Exception e) {
            SundioLog.INSTANCE.d("MyPortal", review.toString(), true);
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

    }

    /**
     * Returns list of reviews
     *
     * @param context
     * @param accommodationId
     * @param publicationCode
     * @return
     */
    public static List<DBReview> getAccommodationReviews(Context context, Long accommodationId, String publicationCode) {

        List<DBReview> list = new ArrayList<>();
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            QueryBuilder qb = databaseHelper.getReviewDao().queryBuilder();
            qb.where().eq("accommodationId", accommodationId).and().eq("publicationCode", publicationCode);
            // Descending date puts the newest review first. On a SQLException the empty list
            // created above is returned.
            qb.orderBy("date", false);
            list = qb.query();
        } catch (SQLException e) {
            SundioLog.INSTANCE.e("MyPortal", e, true);
        }

        OpenHelperManager.releaseHelper();

        return list;

    }


}
