/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's package search, called by
 * packages' SearchApiManager. Data: packages-search.json, an object from each publication code to
 * its catalogue:
 *   {"destinations": [{"value", "caption", "metadata": ["Type:Country"|"Type:Region"|"Type:Subregion"|"Type:City", "ParentId:<value>"]}],
 *    "durations": [{"value", "caption"}], "transportTypes": [{"value": "Flight"|"Bus"|"SelfDrive", "caption"}],
 *    "packages": [{"destination", "departureDate": "yyyy-MM-dd", "duration", "transportType",
 *                  "minParticipants", "maxParticipants"}]}   (party limits optional: no limit when absent)
 * The answer is built from the packages that match the request's filters (filter[Destination]
 * also matches every place below it, filter[DepartureDate] is "start,end", filter[Participants]
 * the birth dates, one per traveller, checked against each package's party limits), in the shape of
 * SearchApiResponse: totalPackageCount and one filter per type, each option with isSelected and the
 * count of packages it would give with the other filters kept.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeParseException
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object PackagesRoutes {

    const val DATA_FILE = "packages-search"

    private class Package(
        val destination: String?,
        val departureDate: LocalDate?,
        val duration: String?,
        val transportType: String?,
        val minParticipants: Int?,
        val maxParticipants: Int?,
    )

    /** The request's filters; null: not sent, so it does not restrict. */
    private class Filters(
        val destination: String?,
        val departure: Pair<LocalDate, LocalDate>?,
        val duration: String?,
        val transportTypes: List<String>?,
        val participants: List<String>?,
    )

    private enum class Facet { PARTICIPANTS, DURATION, DESTINATION, DEPARTURE_DATE, TRANSPORT_TYPE }

    private class BadFilter(message: String) : Exception(message)

    fun register(backend: Backend) {
        backend.route("GET", "mobilebackend/{publicationCode}/packages/search") { call ->
            val publicationCode = call.params.getValue("publicationCode")
            val catalogue = backend.data.read(DATA_FILE)?.asJsonObject?.get(publicationCode)?.asJsonObject
            if (catalogue == null) {
                error(404, "not_found", "Unknown publication code $publicationCode")
            } else {
                try {
                    json(mapOf("data" to search(catalogue, readFilters(call))))
                } catch (e: BadFilter) {
                    error(400, "invalid_filter", e.message ?: "Invalid filter")
                }
            }
        }
    }

    private fun readFilters(call: Backend.Call): Filters {
        fun list(name: String) = call.query(name)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        val departure = list("filter[DepartureDate]")?.let { dates ->
            if (dates.isEmpty() || dates.size > 2) throw BadFilter("filter[DepartureDate] must be start,end")
            val start = date(dates.first(), "filter[DepartureDate]")
            val end = date(dates.last(), "filter[DepartureDate]")
            if (end.isBefore(start)) throw BadFilter("filter[DepartureDate] ends before it starts")
            start to end
        }
        val participants = list("filter[Participants]")?.onEach { date(it, "filter[Participants]") }
        return Filters(
            destination = call.query("filter[Destination]")?.takeIf { it.isNotEmpty() },
            departure = departure,
            duration = call.query("filter[DurationGroup]")?.takeIf { it.isNotEmpty() },
            transportTypes = list("filter[TransportType]"),
            participants = participants,
        )
    }

    private fun date(text: String, filter: String): LocalDate = try {
        LocalDate.parse(text)
    } catch (e: DateTimeParseException) {
        throw BadFilter("$filter: $text is not a date (yyyy-MM-dd)")
    }

    private fun search(catalogue: JsonObject, filters: Filters): JsonObject {
        val destinations = catalogue.array("destinations")
        val parents: Map<String, String?> = destinations.associate { option ->
            option.string("value")!! to option.strings("metadata").map { it.asString }
                .firstOrNull { it.startsWith("ParentId:") }?.removePrefix("ParentId:")
        }
        val packages = catalogue.array("packages").map {
            Package(
                destination = it.string("destination"),
                departureDate = it.string("departureDate")?.let(LocalDate::parse),
                duration = it.string("duration"),
                transportType = it.string("transportType"),
                minParticipants = it.int("minParticipants"),
                maxParticipants = it.int("maxParticipants"),
            )
        }

        /** The place itself and every place above it, following ParentId. */
        fun placesOf(destination: String?): Set<String> {
            val places = linkedSetOf<String>()
            var place = destination
            while (place != null && places.add(place)) place = parents[place]
            return places
        }

        /** Whether every filter but the one of the given facet (null: none left out) lets the package through. */
        fun Package.matches(except: Facet?): Boolean {
            val partySize = filters.participants?.size
            return (except == Facet.DESTINATION || filters.destination == null || filters.destination in placesOf(destination)) &&
                (except == Facet.DEPARTURE_DATE || filters.departure == null || departureDate?.inRange(filters.departure) == true) &&
                (except == Facet.DURATION || filters.duration == null || filters.duration == duration) &&
                (except == Facet.TRANSPORT_TYPE || filters.transportTypes == null || filters.transportTypes.any { it.equals(transportType, ignoreCase = true) }) &&
                (except == Facet.PARTICIPANTS || partySize == null ||
                    (partySize >= (minParticipants ?: 1) && partySize <= (maxParticipants ?: Int.MAX_VALUE)))
        }

        /** The packages that every filter but the facet's own lets through. */
        fun candidates(facet: Facet) = packages.filter { it.matches(facet) }

        val total = packages.count { it.matches(null) }

        val destinationCandidates = candidates(Facet.DESTINATION)
        val destinationOptions = destinations.map { option ->
            val value = option.string("value")!!
            option(
                value, option.string("caption"), value == filters.destination,
                destinationCandidates.count { value in placesOf(it.destination) }, option.strings("metadata")
            )
        }

        val durationCandidates = candidates(Facet.DURATION)
        val durationOptions = catalogue.array("durations").map { option ->
            val value = option.string("value")!!
            option(value, option.string("caption"), value == filters.duration, durationCandidates.count { it.duration == value })
        }

        val transportCandidates = candidates(Facet.TRANSPORT_TYPE)
        val transportOptions = catalogue.array("transportTypes").map { option ->
            val value = option.string("value")!!
            option(
                value, option.string("caption"), filters.transportTypes?.any { it.equals(value, ignoreCase = true) } == true,
                transportCandidates.count { it.transportType.equals(value, ignoreCase = true) }
            )
        }

        // The departure dates on offer with the other filters kept, in date order.
        val dateOptions = candidates(Facet.DEPARTURE_DATE).mapNotNull { it.departureDate }
            .groupingBy { it }.eachCount().toSortedMap().map { (date, count) ->
                option(date.toString(), null, filters.departure?.let { date.inRange(it) } == true, count)
            }

        // One selected option per traveller, as sent.
        val participantCount = candidates(Facet.PARTICIPANTS).size
        val participantOptions = filters.participants.orEmpty().map { option(it, null, true, participantCount) }

        return JsonObject().apply {
            addProperty("totalPackageCount", total)
            add("filters", JsonArray().apply {
                add(filter("Participants", true, participantOptions))
                add(filter("DurationGroup", false, durationOptions))
                add(filter("Destination", false, destinationOptions))
                add(filter("DepartureDate", false, dateOptions))
                add(filter("TransportType", true, transportOptions))
            })
        }
    }

    private fun filter(type: String, isMultiselectable: Boolean, options: List<JsonObject>) = JsonObject().apply {
        addProperty("type", type)
        addProperty("isMultiselectable", isMultiselectable)
        add("values", JsonArray().apply { options.forEach { add(it) } })
    }

    private fun option(value: String, caption: String?, isSelected: Boolean, count: Int, metadata: JsonArray = JsonArray()) =
        JsonObject().apply {
            addProperty("isSelected", isSelected)
            addProperty("value", value)
            addProperty("caption", caption)
            addProperty("count", count)
            add("metadata", metadata)
        }

    private fun JsonObject.strings(name: String): JsonArray =
        get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    private fun LocalDate.inRange(range: Pair<LocalDate, LocalDate>) = !isBefore(range.first) && !isAfter(range.second)

    private fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt
}
