/*
 * Shows FAQ content in a RecyclerView as one flat list: category rows first, then question rows,
 * then an optional row that opens all FAQs. buildFaqItemList wraps the domain objects in FaqItem
 * models whose type picks the view holder. onBindViewHolder works out each row's dividers from its
 * position and the current AdapterConfig, then hands the row, its entity and the matching click
 * listener to the holder. updateData and setConfiguration replace state and redraw every row,
 * while the listener setters only affect rows bound after the call.
 */
package com.alsavex.myportal.modules.help.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.help.domain.entities.FaqCategory;
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion;
import com.alsavex.myportal.modules.help.presentation.adapters.items.FaqItem;
import com.alsavex.myportal.modules.help.presentation.adapters.items.FaqItemAll;
import com.alsavex.myportal.modules.help.presentation.adapters.items.FaqItemCategory;
import com.alsavex.myportal.modules.help.presentation.adapters.items.FaqItemQuestion;
import com.welriria.core.utils.StringUtils;
import com.welriria.uicommon.mds.components.MDSCellButton;

import java.util.ArrayList;
import java.util.List;

public class FaqItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept only to pass into bind calls; the show-all row uses it to load its title resource.
     */
    private Context context;
    /**
     * Read on every bind to decide the dividers of the first and last rows.
     */
    private AdapterConfig adapterConfig;
    /**
     * Listeners may stay null; each holder checks for null at click time, so a row does nothing on
     * tap until its listener is set.
     */
    private OnFaqQuestionClickListener faqQuestionClickListener;
    private OnFaqCategoryItemClickListener faqCategoryItemClickListener;
    private OnShowAllItemClickListener showAllItemClickListener;

    /**
     * Flat list in display order whose indexes are the adapter positions; it is replaced whole and
     * never edited in place.
     */
    private List<FaqItem> data;

    public FaqItemRecyclerViewAdapter(Context context, AdapterConfig adapterConfig, AdapterValues adapterValues) {
        this.context = context;
        this.adapterConfig = adapterConfig;
        this.data = buildFaqItemList(adapterValues);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // viewType comes from getItemViewType, so each FaqItem type constant maps to exactly one
        // holder class here; the show-all row reuses the category layout.
        switch (viewType) {
            case FaqItem.QUESTION: {
                viewHolder = new FaqQuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_question, parent, false));
                break;
            }
            case FaqItem.CATEGORY: {
                viewHolder = new FaqCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_category, parent, false));
                break;
            }
            case FaqItem.ALL: {
                viewHolder = new ShowAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_category, parent, false));
                break;
            }
            default: {
                // Reached only if a FaqItem reports a type outside the three constants.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The divider choice depends on the list size, so a change in size needs a full rebind,
        // which updateData triggers.
        DividerType dividerType = getButtonDividersByPosition(data.size(), position);

        if(holder instanceof FaqQuestionViewHolder) {
            FaqQuestionViewHolder faqQuestionViewHolder = (FaqQuestionViewHolder)holder;
            // The cast holds because this holder was created for QUESTION, the type
            // FaqItemQuestion reports for this position.
            FaqItemQuestion faqItemQuestion = (FaqItemQuestion)data.get(position);
            faqQuestionViewHolder.bind(context, dividerType, faqItemQuestion.getFaqQuestion(), faqQuestionClickListener);
        } else if(holder instanceof FaqCategoryViewHolder){
            FaqCategoryViewHolder faqCategoryViewHolder = (FaqCategoryViewHolder)holder;
            FaqItemCategory faqItemCategory = (FaqItemCategory)data.get(position);
            faqCategoryViewHolder.bind(context, dividerType, faqItemCategory.getFaqCategory(), faqCategoryItemClickListener);
        } else if(holder instanceof ShowAllViewHolder) {
            ((ShowAllViewHolder)holder).bind(context, dividerType, showAllItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public @FaqItem.Type int getItemViewType(int position) {
        return data.get(position).getType();
    }

    /**
     * Rebuilds the list from scratch and redraws everything; no per-item change notifications are
     * sent.
     */
    public void updateData(AdapterValues adapterValues) {
        this.data = buildFaqItemList(adapterValues);
        notifyDataSetChanged();
    }

    /**
     * Only dividers depend on the config, but they are computed at bind time, so every row must
     * rebind to pick up the new flags.
     */
    public void setConfiguration(AdapterConfig config) {
        this.adapterConfig = config;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; rows already bound keep the listener captured at their last bind until they
     * are rebound.
     */
    public void setOnFaqItemClickListener(FaqItemRecyclerViewAdapter.OnFaqQuestionClickListener listener) {
        this.faqQuestionClickListener = listener;
    }

    public void setOnFaqCategoryItemClickListener(FaqItemRecyclerViewAdapter.OnFaqCategoryItemClickListener listener) {
        this.faqCategoryItemClickListener = listener;
    }

    public void setOnShowAllItemClickListener(FaqItemRecyclerViewAdapter.OnShowAllItemClickListener listener) {
        this.showAllItemClickListener = listener;
    }

    /**
     * Order is fixed: all categories, then all questions, then the show-all item if requested.
     * Both lists must be non-null, and empty lists just add nothing. For example, 2 categories, 3
     * questions and the button give 6 items, at positions 0-1, 2-4 and 5.
     */
    private List<FaqItem> buildFaqItemList(AdapterValues adapterValues) {
        List<FaqItem> faqItemList = new ArrayList<>();

        for(FaqCategory faqCategory : adapterValues.getFaqCategoryList()) {
            faqItemList.add(new FaqItemCategory(faqCategory));
        }

        for(FaqQuestion faqQuestion : adapterValues.getFaqQuestionList()) {
            faqItemList.add(new FaqItemQuestion(faqQuestion));
        }

        if(adapterValues.showAllFaqButton()) faqItemList.add(new FaqItemAll());

        return faqItemList;
    }

    // The first item gets a top divider only if configured; the last item loses all dividers unless configured.
    private DividerType getButtonDividersByPosition(int size, int position) {
        DividerType dividerType;

        boolean isFirst = position == 0;
        // With a single item both flags are true; an empty list binds no position at all.
        boolean isLast = position == size-1;

        // Middle rows get only a bottom divider, so adjacent rows never draw two lines between
        // them; TOP is not produced by this method.
        if(isFirst) dividerType = DividerType.BOTH;
        else dividerType = DividerType.BOTTOM;

        if(isFirst) {
            if(!adapterConfig.showTopDivider()) {
                dividerType = DividerType.BOTTOM;
            }
        }

        // Checked after the first-row rule, so it wins: a single row with the top divider on and
        // the bottom divider off gets NONE. In the 6-item example, position 5 becomes NONE when
        // bottom dividers are off and stays BOTTOM otherwise.
        if(isLast) {
            if(!adapterConfig.showBottomDivider()) {
                dividerType = DividerType.NONE;
            }
        }

        return dividerType;
    }

    /**
     * Input for building the list; the lists are stored as given, not copied.
     */
    public static class AdapterValues {
        private final boolean showAllFaqButton;
        private final List<FaqCategory> faqCategoryList;
        private final List<FaqQuestion> faqQuestionList;

        public AdapterValues(boolean showAllFaqButton, List<FaqCategory> faqCategoryList, List<FaqQuestion> faqQuestionList) {
            this.showAllFaqButton = showAllFaqButton;
            this.faqCategoryList = faqCategoryList;
            this.faqQuestionList = faqQuestionList;
        }

        public boolean showAllFaqButton() {
            return showAllFaqButton;
        }

        public List<FaqCategory> getFaqCategoryList() {
            return faqCategoryList;
        }

        public List<FaqQuestion> getFaqQuestionList() {
            return faqQuestionList;
        }
    }

    /**
     * Divider flags for the outer edges of the list only; inner rows ignore them.
     */
    public static class AdapterConfig {
        private final boolean showTopDivider;
        private final boolean showBottomDivider;

        public AdapterConfig(boolean topDivider, boolean bottomDivider) {
            this.showTopDivider = topDivider;
            this.showBottomDivider = bottomDivider;

        }

        public boolean showBottomDivider() {
            return showBottomDivider;
        }

        public boolean showTopDivider() {
            return showTopDivider;
        }
    }

    /**
     * Which of a row's two divider lines are visible.
     */
    private enum DividerType {
        TOP, BOTTOM, BOTH, NONE
    }

    private static class FaqQuestionViewHolder extends RecyclerView.ViewHolder {
        private MDSCellButton cellButton;

        public FaqQuestionViewHolder(View itemView) {
            super(itemView);
            this.cellButton = (MDSCellButton)itemView;
            // Applied once per holder, since the style is the same for every question bound to it.
            cellButton.applyTitleStyles(R.style.AppTheme_Material_Text_Body_Medium);
        }

        public void bind(Context context, DividerType dividerType, FaqQuestion faqQuestion, FaqItemRecyclerViewAdapter.OnFaqQuestionClickListener listener) {
            cellButton.setTitle(StringUtils.INSTANCE.getString(faqQuestion.getQuestion()));

            // Both flags are set in every branch because holders are recycled and would otherwise
            // keep the previous row's dividers.
            if(dividerType == DividerType.BOTH) {
                cellButton.setTopDividerVisible(true);
                cellButton.setBottomDividerVisible(true);
            } else if(dividerType == DividerType.TOP) {
                cellButton.setTopDividerVisible(true);
                cellButton.setBottomDividerVisible(false);
            } else if(dividerType == DividerType.BOTTOM) {
                cellButton.setTopDividerVisible(false);
                cellButton.setBottomDividerVisible(true);
            } else if(dividerType == DividerType.NONE) {
                cellButton.setTopDividerVisible(false);
                cellButton.setBottomDividerVisible(false);
            }

            // Replaced on every bind, so a recycled view reports the question currently bound to
            // it rather than an earlier one.
            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onFaqQuestionClick(faqQuestion);
                    }
                }
            });
        }
    }

    private static class FaqCategoryViewHolder extends RecyclerView.ViewHolder {
        private MDSCellButton cellButton;

        public FaqCategoryViewHolder(View itemView) {
            super(itemView);
            this.cellButton = (MDSCellButton)itemView;
        }

        public void bind(Context context, DividerType dividerType, FaqCategory faqCategory, FaqItemRecyclerViewAdapter.OnFaqCategoryItemClickListener listener) {
            // Category titles are shown upper-cased.
            cellButton.setTitle(StringUtils.INSTANCE.getString(faqCategory.getText()).toUpperCase());
            // Set empty on every bind, so category rows show no subtitle text.
            cellButton.setSubtitle("");

            if(dividerType == DividerType.BOTH) {
                cellButton.setTopDividerVisible(true);
                cellButton.setBottomDividerVisible(true);
            } else if(dividerType == DividerType.TOP) {
                cellButton.setTopDividerVisible(true);
                cellButton.setBottomDividerVisible(false);
            } else if(dividerType == DividerType.BOTTOM) {
                cellButton.setTopDividerVisible(false);
                cellButton.setBottomDividerVisible(true);
            } else if(dividerType == DividerType.NONE) {
                cellButton.setTopDividerVisible(false);
                cellButton.setBottomDividerVisible(false);
            }

            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onFaqCategoryClick(faqCategory);
                    }
                }
            });
        }
    }

    private static class ShowAllViewHolder extends RecyclerView.ViewHolder {
        private MDSCellButton cellButton;

        public ShowAllViewHolder(View itemView) {
            super(itemView);
            this.cellButton = (MDSCellButton) itemView;
        }

        public void bind(Context context, DividerType dividerType, FaqItemRecyclerViewAdapter.OnShowAllItemClickListener listener) {
            // The title is a fixed string resource, which is why bind takes a Context.
            cellButton.setTitle(context.getString(R.string.help_help_all_faqs_title));
            cellButton.setSubtitle("");

            if(dividerType == DividerType.BOTH) {
                cellButton.setTopDividerVisible(true);
                cellButton.setBottomDividerVisible(true);
            } else if(dividerType == DividerType.TOP) {
                cellButton.setTopDividerVisible(true);
                cellButton.setBottomDividerVisible(false);
            } else if(dividerType == DividerType.BOTTOM) {
                cellButton.setTopDividerVisible(false);
                cellButton.setBottomDividerVisible(true);
            } else if(dividerType == DividerType.NONE) {
                cellButton.setTopDividerVisible(false);
                cellButton.setBottomDividerVisible(false);
            }

            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onShowAllFaqClick();
                    }
                }
            });
        }
    }

    /**
     * Receives the FaqQuestion wrapped at the tapped row.
     */
    public interface OnFaqQuestionClickListener {
        void onFaqQuestionClick(FaqQuestion faqQuestion);
    }

    public interface OnFaqCategoryItemClickListener {
        void onFaqCategoryClick(FaqCategory faqCategory);
    }

    public interface OnShowAllItemClickListener {
        void onShowAllFaqClick();
    }
}
