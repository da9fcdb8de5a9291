/*
 * Turns one ancillary and its booking's participants into a flat list of typed rows and shows them
 * in a RecyclerView, with one holder class per row kind. The row list is built in the constructor
 * and rebuilt in full by updateData. getItemViewType reads each row's itemType to choose a layout
 * and holder, and onBindViewHolder matches the holder class back to its row. Option and terms rows
 * pass user actions out through the public nullable listener properties. Each holder captures a
 * listener's value when it is bound, so a listener assigned later only reaches rows bound after
 * that.
 */
package com.alsavex.myportal.modules.selfservices.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerBookingOption
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOption
import com.alsavex.myportal.modules.selfservices.domain.entities.Participant
import com.alsavex.myportal.modules.selfservices.domain.entities.Price
import com.alsavex.myportal.modules.selfservices.domain.entities.toStringFormatted
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.inflate
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.classes.HtmlCleaner
import com.welriria.core.utils.HtmlUtils
import com.welriria.core.utils.HtmlUtils.setHtmlText
import com.welriria.uicommon.internal.CustomCompoundButton
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSSelectableCardButton

class SelfServiceAncillaryOptionsAdapter(
        participants: List<Participant>,
        ancillary: Ancillary): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //region Companion
    companion object{
        /**
         * View type ids; each Item subclass passes one to its constructor and onCreateViewHolder
         * maps each to a holder, so the values must stay distinct.
         */
        private val TYPE_HEADER = 0
        private val TYPE_VERTICAL_PADDING = 1
        private val TYPE_PARTICIPANT = 2
        private val TYPE_PARTICIPANT_OPTION = 3
        private val TYPE_BOOKING_OPTION = 4
        private val TYPE_TERMS_AND_CONDITIONS_OPTION = 5
    }
    //endregion

    private var mutableData: MutableList<Item> = toSelfServiceAncillaryOptionsItem(participants, ancillary)
    /**
     * Read-only view of the current rows; after updateData it returns the new list, not the old
     * one.
     */
    val data: List<Item> get() = mutableData

    // Item click listeners
    var onBookingOptionClickListener         : ((Item.ItemBookingOption) -> Unit)? = null
    /**
     * Each option listener is called with the bound row whenever the card's checked state changes
     * after binding; while null, changes are ignored.
     */
    var onParticipantOptionClickListener     : ((Item.ItemParticipantOption) -> Unit)? = null
    /**
     * Receives the new checked state of the terms box.
     */
    var onTermsAndConditionsCheckedListener  : ((Boolean)->Unit)? = null
    /**
     * Receives the url of a link tapped inside the terms text.
     */
    var onTermsAndConditionsUrlClickListener : ((String)->Unit)? = null

    /**
     * Replaces every row and calls notifyDataSetChanged, so all visible rows rebind; there is no
     * diffing and no per-item change animation.
     */
    fun updateData(participants: List<Participant>, ancillary: Ancillary) {
        mutableData = toSelfServiceAncillaryOptionsItem(participants, ancillary)
        notifyDataSetChanged()
    }

    /**
     * Rows come in a fixed order: optional header, then the option rows for the ancillary's type,
     * then an optional terms row. For example, per participant with participants P1 and P2 and
     * options A, B and C, where C is only available to P1, the middle section is P1, A, B, C, P2,
     * A, B. A participant with no available options still gets its name row.
     */
    private fun toSelfServiceAncillaryOptionsItem(participants: List<Participant>, ancillary: Ancillary) : MutableList<Item> {
        val data = mutableListOf<Item>()

        //Add header

        ancillary.description?.takeIf{it.isNotEmpty()}?.let{
            // The header is added only when the description is neither null nor empty.
            data.add(Item.ItemHeader(it))
        }

        // 3 scenarios
        // - Booking Option
        // - Participant Option (one for each participant)
        // - Any of the above and Terms & Conditions section

        if(ancillary is Ancillary.PerBooking){

            //Add Vertical Padding
            //It's just for design purposes
            data.add(Item.ItemVerticalPadding)

            // Booking options are added in the order the ancillary lists them, with no filtering.
            for(option in ancillary.options){
                data.add(Item.ItemBookingOption(option))
            }

        } else if(ancillary is Ancillary.PerParticipant){

            for (participant in participants){
                data.add(Item.ItemParticipant(participant))
                for (option in ancillary.options) {
                    // The same option object can appear under several participants; the holder
                    // tells them apart by participant id.
                    if (option.availableForParticipant(participant.participantId)) {
                        data.add(Item.ItemParticipantOption(participant, option))
                    }
                }
            }
        }else{
            // The terms row below can still be added for an ancillary of unknown type.
            SundioLog.e("MyPortal", "SelfServiceAncillaryOptionsAdapter :: Ancillary unknown type :: ${ancillary.groupCode}. App will ignore this ancillary")

            // An unknown type is only logged, no exception is thrown and no option items are added for it.
        }

        // Check if we have to show T&C
        if(ancillary.showTermsAndConditions){
            // The checkbox shows this captured value on every bind, so a user's change survives
            // scrolling and rebinding only if the caller rebuilds the rows through updateData with
            // the ancillary's accepted state updated.
            data.add(Item.ItemTermsAndConditions(ancillary.termsAndConditionsAccepted, ancillary.termsAndConditionsHtmlText))
        }

        return data
    }

    override fun getItemCount(): Int {
        return mutableData.size
    }

    /**
     * The stored itemType is the value onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int {
        return mutableData[position].itemType
    }

    /**
     * The else branch cannot be reached by any Item subclass, because each one uses a constant
     * handled here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder : RecyclerView.ViewHolder = when(viewType){
            TYPE_HEADER -> {
                HeaderHolder(parent.inflate(R.layout.item_ancillary_options_header))
            }
            TYPE_VERTICAL_PADDING -> {
                VerticalPaddingHolder(parent.inflate(R.layout.item_ancillary_options_padding))
            }
            TYPE_PARTICIPANT -> {
                ParticipantHolder(parent.inflate(R.layout.item_ancillary_options_participant))
            }
            // Participant and booking options share one layout but use different holder classes,
            // which is what lets onBindViewHolder tell the two row kinds apart.
            TYPE_PARTICIPANT_OPTION -> {
                ParticipantOptionHolder(parent.inflate(R.layout.item_ancillary_options_option))
            }
            TYPE_BOOKING_OPTION -> {
                BookingOptionHolder(parent.inflate(R.layout.item_ancillary_options_option))
            }
            TYPE_TERMS_AND_CONDITIONS_OPTION -> {
                TermsAndConditionsHolder(parent.inflate(R.layout.item_ancillary_options_terms_and_conditions))
            }
            else -> throw RuntimeException("There is no type that matches the type $viewType make sure you are using types correctly")
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatch is by holder class, and the row is then re-checked by type; if they disagree
        // nothing is bound and the recycled view keeps its previous content.
        when(holder){
            is HeaderHolder -> {
                val item = mutableData[position]
                if(item is Item.ItemHeader){
                    holder.bind(item.text)
                }
            }
            is ParticipantHolder -> {
                val item = mutableData[position]
                if(item is Item.ItemParticipant){
                    holder.bind(item.participant.firstName, item.participant.lastName)
                }
            }
            is BookingOptionHolder -> {
                val item = mutableData[position]
                if(item is Item.ItemBookingOption){
                    holder.bind(item, onBookingOptionClickListener)
                }

            }
            is ParticipantOptionHolder -> {
                val item = mutableData[position]
                if(item is Item.ItemParticipantOption){
                    holder.bind(item, onParticipantOptionClickListener)
                }
            }
            is VerticalPaddingHolder -> {
                //Do nothing
            }
            is TermsAndConditionsHolder -> {
                val item = mutableData[position]
                if(item is Item.ItemTermsAndConditions){
                    holder.bind(item, onTermsAndConditionsUrlClickListener, onTermsAndConditionsCheckedListener)
                }
            }
        }
    }

    //region Item
    sealed class Item(val itemType: Int){

        /**
         * Each row kind fixes its view type through the superclass constructor;
         * ItemVerticalPadding is a single object because it carries no data.
         */
        data class ItemHeader(val text: String): Item(TYPE_HEADER)

        object ItemVerticalPadding: Item(TYPE_VERTICAL_PADDING)

        data class ItemParticipant(val participant: Participant): Item(TYPE_PARTICIPANT)

        data class ItemParticipantOption(val participant: Participant, val option: AncillaryPerParticipantOption):
                Item(TYPE_PARTICIPANT_OPTION)

        data class ItemBookingOption(val option: AncillaryPerBookingOption): Item(TYPE_BOOKING_OPTION)

        /**
         * htmlText may be null; the holder passes it through getOrDefault before cleaning.
         */
        data class ItemTermsAndConditions(val isChecked: Boolean, val htmlText: String?): Item(TYPE_TERMS_AND_CONDITIONS_OPTION)
    }
    //endregion

    //region ViewHolders
    //region HeaderHolder
    private class HeaderHolder(view: View): RecyclerView.ViewHolder(view){
        val descriptionText: CustomFontTextView = view.findViewById(R.id.descriptionText)

        fun bind(text: String){
            descriptionText.text = text
        }
    }
    //endregion

    //region VerticalPaddingHolder
    private class VerticalPaddingHolder(view: View): RecyclerView.ViewHolder(view)
    //endregion

    //region ParticipantHolder
    private class ParticipantHolder(view: View): RecyclerView.ViewHolder(view){
        val participantText: CustomFontTextView = view.findViewById(R.id.participantText)

        fun bind(firstName: String?, lastName: String?){
            // Null names become empty strings, so a null first name and "Smith" display as "
            // Smith".
            participantText.text = "${firstName.orEmpty()} ${lastName.orEmpty()}"
        }
    }
    //endregion

    //region BookingOptionHolder
    class BookingOptionHolder(view: View): RecyclerView.ViewHolder(view){
        val optionButton: MDSSelectableCardButton = view.findViewById(R.id.optionButton)

        fun bind(item: Item.ItemBookingOption, onClickListener: ((Item.ItemBookingOption) -> Unit)?){
            // The listener is removed before state is restored, so setting isChecked on a recycled
            // view does not fire the callback of this row or of the row it showed before.
            optionButton.setOnCheckedChangeListener(null)

            optionButton.title = item.option.name?:""

            // A Price is shown formatted, and a Double is shown as a percentage, e.g. 10.0 becomes
            // "10.0%"; any other value leaves the subtitle empty.
            optionButton.subtitle = when(val totalPriceOrPercentage = item.option.getTotalPriceOrPercentage()){
                                            is Price -> totalPriceOrPercentage.toStringFormatted()
                                            is Double -> "${totalPriceOrPercentage}%"

                                            else ->  ""
                                        }

            optionButton.isChecked = item.option.selected
            optionButton.setEnabled(item.option.enabled)
            // The callback receives the row rather than the new checked state, so the caller
            // decides what the change means.
            optionButton.setOnCheckedChangeListener(object: MDSSelectableCardButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: MDSSelectableCardButton, isChecked: Boolean) {
                    onClickListener?.invoke(item)
                }
            })
        }
    }
    //endregion

    //region ParticipantOptionHolder
    class ParticipantOptionHolder(view: View): RecyclerView.ViewHolder(view){
        val optionButton: MDSSelectableCardButton = view.findViewById(R.id.optionButton)

        fun bind(item: Item.ItemParticipantOption, onClickListener: ((Item.ItemParticipantOption) -> Unit)?){
            // The option holds per-participant data, so price, selection and enabled state are all
            // looked up with this id.
            val participantId = item.participant.participantId

            optionButton.setOnCheckedChangeListener(null)

            optionButton.title = item.option.name?:""

            optionButton.subtitle = when(val price = item.option.getParticipantPriceOrPercentage(participantId)){
                is Price -> price.toStringFormatted()
                is Double -> "${price}%"

                else -> ""
            }

            optionButton.isChecked = item.option.selected(participantId)
            optionButton.setEnabled(item.option.enabled(participantId))
            optionButton.setOnCheckedChangeListener(object: MDSSelectableCardButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: MDSSelectableCardButton, isChecked: Boolean) {
                    onClickListener?.invoke(item)
                }
            })
        }
    }
    //endregion

    //region TermsAndConditionsHolder
    class TermsAndConditionsHolder(view: View): RecyclerView.ViewHolder(view){
        val termsAndConditionsText: CustomFontTextView = view.findViewById(R.id.termsAndConditionsText)
        private val termsAndConditionsCompoundButton: CustomCompoundButton = view.findViewById(R.id.termsAndConditionsCompoundButton)

        fun bind(item: Item.ItemTermsAndConditions, onClickListener: ((String) -> Unit)?, onCheckedListener: ((isChecked: Boolean) -> Unit)?){
            termsAndConditionsCompoundButton.setOnCheckedChangeListener(null)

            // The text is run through HtmlCleaner built with the anchor tag before display, and
            // taps on its links are forwarded with their url.
            setHtmlText(termsAndConditionsText, HtmlCleaner(HtmlCleaner.HtmlTag.ANCHOR).clean(item.htmlText.getOrDefault()),
                                               false,
                                               object: HtmlUtils.HtmlTextViewListener {
                                                                          override fun onHtmlLinkClicked(url: String) {
                                                                              onClickListener?.invoke(url)
                                                                          }
                                                                      })

            termsAndConditionsCompoundButton.isChecked = item.isChecked

            // Only the new checked state is reported; the row item is not changed here.
            termsAndConditionsCompoundButton.setOnCheckedChangeListener{ compoundButton, isChecked -> onCheckedListener?.invoke(isChecked) }
        }
    }
    //endregion
    //endregion
}
