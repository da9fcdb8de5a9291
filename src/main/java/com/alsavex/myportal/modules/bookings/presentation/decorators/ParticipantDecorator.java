/*
 * Formats one participant's data for display using the locale given at construction: full name,
 * birth date, email, phone and booking price. Birth date and price give an empty string when their
 * source value is null. Name and contact fields pass through StringUtils before use.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import com.alsavex.myportal.modules.bookings.domain.entities.Participant;
import com.welriria.core.presentation.formatters.DateFormatter;
import com.welriria.core.presentation.formatters.PriceFormatter;
import com.welriria.core.utils.StringUtils;

import java.util.Locale;

public class ParticipantDecorator {

    private final Participant participant;
    private final Locale locale;

    public ParticipantDecorator(Locale locale, Participant participant) {
        this.participant = participant;
        this.locale = locale;
    }

    /**
     * A space goes in only when both parts are non-empty. For example, "Ann" and "Lee" give "Ann
     * Lee", "Ann" alone gives "Ann", and "Lee" alone gives "Lee".
     */
    public String getFullName() {
        String firstName = participant.getFirstName();
        String lastName = participant.getLastName();

        String fullName = StringUtils.INSTANCE.getString(firstName);

        if (!StringUtils.INSTANCE.getString(lastName).isEmpty()) {
            if (!fullName.isEmpty()) {
                fullName += " ";
            }
            fullName += StringUtils.INSTANCE.getString(lastName);
        }

        return fullName;
    }

    public String getBirthDate() {
        if (participant.getBirthDate() == null) {
            return "";
        } else {
            return DateFormatter.INSTANCE.toFullDateWithoutDay(participant.getBirthDate(), locale);
        }
    }

    public String getEmail() {
        return StringUtils.INSTANCE.getString(participant.getEmail());
    }

    public String getPhoneNumber() {
        return StringUtils.INSTANCE.getString(participant.getPhoneNumber());
    }

    /**
     * Only the amount is checked for null. It is turned into a double and formatted together with
     * the booking price code.
     */
    public String getTotalPrice() {
        if (participant.getBookingPriceAmount() != null) {
            return PriceFormatter.INSTANCE.toPriceWithSymbol(participant.getBookingPriceCode(),
                    participant.getBookingPriceAmount().doubleValue());
        } else {
            return "";
        }
    }
}
