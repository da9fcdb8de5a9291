/*
 * Classifies the user's bookings for the menu into one status constant (loading, empty, one
 * upcoming, one past, several or error) and, when exactly one booking exists, keeps that booking's
 * package name, number, date, publication code and whether vouchers or benefits exist. The static
 * mustShow helpers turn a status into display decisions. Every public accessor is synchronized on
 * the instance, and setting the status wipes the per-booking details, so details are filled in
 * only after the status is set. Being Parcelable, it can be passed between Android components.
 */
package com.alsavex.myportal.modules.menu.presentation;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.users.domain.entities.Benefit;
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher;
import com.welriria.core.utils.ListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

public final class MenuBookingListStatus implements Parcelable {

    /**
     * True only for a single upcoming booking with no vouchers and no benefits; a null flag counts
     * as absent, so ONE with both flags null still shows the overview.
     */
    public static boolean mustShowBookingOverview(@Status int status, Boolean hasVouchers, Boolean hasBenefits) {
        return status == MenuBookingListStatus.ONE && (hasVouchers == null || !hasVouchers) && (hasBenefits == null || !hasBenefits);
    }

    public static boolean mustShowBookingLoading(@Status int status) {
        return status == MenuBookingListStatus.LOADING;
    }

    public static boolean mustShowHelpLoading(@Status int status) {
        return status == MenuBookingListStatus.LOADING;
    }

    /**
     * Help detail is shown for exactly one booking, whether upcoming or past.
     */
    public static boolean mustShowHelpDetail(@Status int status) {
        return status == MenuBookingListStatus.ONE || status == MenuBookingListStatus.ONE_PAST;
    }

    /**
     * Source-only marker for int parameters and return values meant to hold one of the status
     * constants below; it lists no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int LOADING = 0;
    public static final int EMPTY = 1;
    public static final int ONE = 2;
    public static final int ONE_PAST = 3;
    public static final int MULTIPLE = 4;
    public static final int ERROR = 5;

    private int status;
    private String packageName;
    private Long bookingNumber;
    private Date bookingDate;
    private String publicationCode;
    private Boolean hasVouchers;
    private Boolean hasBenefits;

    /**
     * Starts with no booking details, whatever status is given.
     */
    public MenuBookingListStatus(int status) {
        this.status = status;
        clearValues();
    }

    /**
     * Recomputes everything from fresh lists, with bookingsSize taken from ListUtils over both
     * booking lists. With no upcoming and one past booking the size is 1, the status becomes
     * ONE_PAST and the details come from that past booking. Details are set after setStatus
     * because setStatus clears them; ERROR is reached only if the size is negative.
     */
    public synchronized void setStatusByBookingsAndVouchersAndBenefits(List<Booking> upcomingBookingList, List<Booking> pastBookingList, List<Voucher> vouchers, List<Benefit> benefits) {
        clearValues();
        int bookingsSize = ListUtils.INSTANCE.size(upcomingBookingList, pastBookingList);
        if (bookingsSize == 0) {
            setStatus(EMPTY);
        } else if (bookingsSize == 1) {
            if (upcomingBookingList == null || upcomingBookingList.isEmpty())
                setStatus(ONE_PAST);
            else
                setStatus(ONE);
            setValuesByBookingList(ListUtils.INSTANCE.union(upcomingBookingList, pastBookingList), vouchers, benefits);
        } else if (bookingsSize > 1) {
            setStatus(MULTIPLE);
        } else {
            setStatus(ERROR);
        }
    }

    /**
     * Also clears all booking details, so any detail setters must be called after it.
     */
    public synchronized void setStatus(int status) {
        this.status = status;
        clearValues();
    }

    public synchronized void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public synchronized void setBookingNumber(Long bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public synchronized void setBookingDate(Date bookingDate) {
        this.bookingDate = bookingDate;
    }

    public synchronized void setPublicationCode(String publicationCode) {
        this.publicationCode = publicationCode;
    }

    public synchronized void setHasVouchers(Boolean hasVouchers) {
        this.hasVouchers = hasVouchers;
    }

    public synchronized void setHasBenefits(Boolean hasBenefits) {
        this.hasBenefits = hasBenefits;
    }

    @MenuBookingListStatus.Status
    public synchronized int getStatus() {
        return status;
    }

    public synchronized String getPackageName() {
        return packageName;
    }

    public synchronized Long getBookingNumber() {
        return bookingNumber;
    }

    public synchronized Date getBookingDate() {
        return bookingDate;
    }

    public synchronized String getPublicationCode() {
        return publicationCode;
    }

    public synchronized Boolean getHasVouchers() {
        return hasVouchers;
    }

    public synchronized Boolean getHasBenefits() {
        return hasBenefits;
    }

    private void clearValues() {
        packageName = null;
        bookingNumber = null;
        bookingDate = null;
        publicationCode = null;
        hasVouchers = null;
        hasBenefits = null;
    }

    /**
     * Uses the first booking of the merged list; the voucher and benefit flags are stored only
     * when a booking exists, and a null or empty list gives false.
     */
    private void setValuesByBookingList(List<Booking> bookingList, List<Voucher> vouchers, List<Benefit> benefits) {
        Booking bookingParc = bookingList != null && !bookingList.isEmpty() ? bookingList.get(0) : null;
        Boolean hasVouchers = vouchers != null && !vouchers.isEmpty();
        Boolean hasBenefits = benefits != null && !benefits.isEmpty();
        if (bookingParc != null) {
            setPackageName(bookingParc.getPackageName());
            setBookingNumber(bookingParc.getBookingNumber());
            setBookingDate(bookingParc.getBookingDate());
            setPublicationCode(bookingParc.getPublicationCode());
            setHasVouchers(hasVouchers);
            setHasBenefits(hasBenefits);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor. A null date is written as -1, and both
     * Boolean flags are flattened to 0 or 1, so a null flag reads back as false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.packageName);
        dest.writeValue(this.bookingNumber);
        dest.writeLong(this.bookingDate != null ? this.bookingDate.getTime() : -1);
        dest.writeString(this.publicationCode);
        dest.writeInt(this.hasVouchers == null || !this.hasVouchers ? 0 : 1);
        dest.writeInt(this.hasBenefits == null || !this.hasBenefits? 0 : 1);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, mapping -1 back to a null
     * date.
     */
    protected MenuBookingListStatus(Parcel in) {
        this.status = in.readInt();
        this.packageName = in.readString();
        this.bookingNumber = (Long) in.readValue(Long.class.getClassLoader());
        long tmpBookingDate = in.readLong();
        this.bookingDate = tmpBookingDate == -1 ? null : new Date(tmpBookingDate);
        this.publicationCode = in.readString();
        this.hasVouchers = in.readInt() == 1;
        this.hasBenefits = in.readInt() == 1;
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<MenuBookingListStatus> CREATOR = new Parcelable.Creator<MenuBookingListStatus>() {
        @Override
        public MenuBookingListStatus createFromParcel(Parcel source) {
            return new MenuBookingListStatus(source);
        }

        @Override
        public MenuBookingListStatus[] newArray(int size) {
            return new MenuBookingListStatus[size];
        }
    };
}
