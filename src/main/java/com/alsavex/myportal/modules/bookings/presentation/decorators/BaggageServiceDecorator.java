/*
 * Builds the multi-line baggage text for a flight card from the service list given at
 * construction. getInformation picks a header by whether that list is null or empty. It then
 * reorders the services so that those without participants come before those with participants,
 * and adds one text block per service on its own line. The two filter methods both read the stored
 * field, and their conditions are exact opposites, so each service is placed in exactly one of
 * them.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;
import android.text.TextUtils;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.Participant;
import com.alsavex.myportal.modules.bookings.domain.entities.Service;
import com.welriria.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BaggageServiceDecorator {

    private Context context;
    private List<Service> baggageList;

    /**
     * The list is kept by reference, so changes the caller makes to it later show up on the next
     * getInformation call.
     */
    public BaggageServiceDecorator(Context context, List<Service> baggageList) {
        this.context = context;
        this.baggageList = baggageList;
    }

    /**
     * Example: services A (no participants), B (two participants) and C (no participants) give the
     * header, then A, then C, then B's two-person block, each starting on a new line.
     */
    public String getInformation() {
        StringBuilder sb = new StringBuilder();

        if (baggageList == null || baggageList.isEmpty()) {
            sb.append(context.getString(R.string.bookings_travel_info_flight_card_no_extra_baggage_booked));
        } else {
            sb.append(context.getString(R.string.bookings_travel_info_flight_card_extra_baggage_booked));

            // This local list hides the field on purpose; the filter methods below still read the
            // field, and the order of the two addAll calls sets the display order.
            List<Service> baggageList = new ArrayList<>();
            baggageList.addAll(getNonAssignedBaggage());
            baggageList.addAll(getAssignedBaggage());

            for (Service baggage : baggageList) {
                List<Participant> participants = baggage.getParticipants();
                String info = getInformation(baggage, participants);

                // A service whose block comes out empty adds nothing, so the output never gets a
                // blank line for it.
                if (!TextUtils.isEmpty(info)) {
                    sb.append("\n");
                    sb.append(info);
                }
            }
        }

        return sb.toString();
    }

    /**
     * The passed-in list only picks the branch; the loop reads baggage.getParticipants() again.
     * Each participant becomes "first last" then the type description on the next line. For
     * example, two people give "Ann Lee\nBag\nTom Lee\nBag".
     */
    private String getInformation(Service baggage, List<Participant> participants) {
        StringBuilder sb = new StringBuilder();

        if (participants == null || participants.isEmpty()) {
            sb.append(StringUtils.INSTANCE.getString(baggage.getTypeDescription()));
        } else {
            for (int i = 0; i < baggage.getParticipants().size(); i++) {
                Participant participant = baggage.getParticipants().get(i);
                String firstName = participant.getFirstName();
                String lastName = participant.getLastName();

                // A newline goes in only between participants, so the block has no trailing
                // newline.
                if (i > 0) {
                    sb.append("\n");
                }

                sb.append(StringUtils.INSTANCE.getString(firstName));
                sb.append(" ");
                sb.append(StringUtils.INSTANCE.getString(lastName));
                sb.append("\n");
                sb.append(StringUtils.INSTANCE.getString(baggage.getTypeDescription()));
            }
        }

        return sb.toString();
    }

    private List<Service> getNonAssignedBaggage() {
        List<Service> nonAssignedBaggage = new ArrayList<>();

        if (baggageList != null && !baggageList.isEmpty()) {
            for (Service service : baggageList) {
                if (service.getParticipants() == null || service.getParticipants().isEmpty()) {
                    nonAssignedBaggage.add(service);
                }
            }
        }

        return nonAssignedBaggage;
    }

    private List<Service> getAssignedBaggage() {
        List<Service> assignedBaggage = new ArrayList<>();

        if (baggageList != null && !baggageList.isEmpty()) {
            for (Service service : baggageList) {
                if (service.getParticipants() != null && !service.getParticipants().isEmpty()) {
                    assignedBaggage.add(service);
                }
            }
        }

        return assignedBaggage;
    }
}
