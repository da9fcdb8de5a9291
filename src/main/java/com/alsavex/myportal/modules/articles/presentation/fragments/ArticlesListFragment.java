/*
 * Shows the articles for an optional publication code, inside a LoadingView that switches between
 * loading, error and content states. The presenter is built from the app config and the code taken
 * from the fragment arguments, and it drives the screen through the view methods below. The first
 * showContent creates the adapter; later calls only switch state. showContentUpdated keeps new
 * data behind an update-available button, and tapping the button pushes that data into the adapter
 * and scrolls back to the top. Clicking an article marks it read in the adapter before the
 * presenter is told.
 */
package com.alsavex.myportal.modules.articles.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.articles.domain.entities.Article;
import com.alsavex.myportal.modules.articles.presentation.adapters.ArticlesRecyclerViewAdapter;
import com.alsavex.myportal.modules.articles.presentation.presenters.ArticlesListPresenter;
import com.alsavex.myportal.modules.articles.presentation.views.ArticlesListView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.LoadingView;

import java.util.List;

public class ArticlesListFragment extends BaseMvpFragment<ArticlesListPresenter, ArticlesListView> implements ArticlesListView {

    /**
     * Screen name sent to analytics in onCreate.
     */
    private static final String SCREEN_NAME = "ArticlesList";
    /**
     * Argument key for the publication code. The key is absent when newInstance received null.
     */
    private static final String BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE";
    private LoadingView loadingView;
    private RecyclerView articlesListRecycler;
    private ArticlesRecyclerViewAdapter adapter;
    /**
     * Whether showContent has already passed data to the adapter. It is false until the first
     * showContent, and showContentUpdated sets it back to false so that the next showContent
     * applies new data.
     */
    private boolean contentLoaded = false;
    /**
     * Created on first use by provideUserCatalog.
     */
    private UserCatalog userCatalog;

    public static ArticlesListFragment newInstance(String publicationCode) {
        ArticlesListFragment fragment = new ArticlesListFragment();

        Bundle args = new Bundle();
        if (publicationCode != null) {
            args.putString(BUNDLE_PUBLICATION_CODE, publicationCode);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        loadingView = new LoadingView(getContext());
        // The LoadingView wraps the inflated layout and is the fragment's root, so every state
        // method toggles its loading, error or content display.
        loadingView.setContentView(R.layout.fragment_articles_list);

        bindViews(loadingView);

        return loadingView;
    }

    private String retrievePublicationCode() {
        return BundleUtils.INSTANCE.getString(getArguments(), BUNDLE_PUBLICATION_CODE);
    }

    private void bindViews(View view) {
        articlesListRecycler = view.findViewById(R.id.articlesListRecycler);
        // The adapter is a field and outlives a destroyed view. When the view is rebuilt, the
        // existing adapter is attached to the new RecyclerView. On first creation it is still
        // null, and setAdapter attaches it when content arrives.
        if (adapter != null) {
            articlesListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            articlesListRecycler.setAdapter(adapter);
        }
    }

    private void setupView(List<Article> data) {
        // The first data creates the adapter; any later data replaces the adapter's list.
        if (adapter == null) {
            setAdapter(data);
        } else {
            updateAdapter(data);
        }
    }

    private void setAdapter(List<Article> data) {
        articlesListRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // The current locale from UserCatalog is used to format the article dates.
        adapter = new ArticlesRecyclerViewAdapter(data, provideUserCatalog().getCurrentLocale(), new ArticlesRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, Article article) {
                // Marking the article read first hides its badge at once, before the presenter
                // receives the article.
                adapter.markArticleAsRead(index);

                getPresenter().onArticleSelected(requireContext(), article);
            }
        });
        articlesListRecycler.setAdapter(adapter);
    }

    private void updateAdapter(List<Article> data) {
        if (adapter != null) {
            adapter.updateData(data);
        }
    }

    private UserCatalog provideUserCatalog() {
        // requireContext throws IllegalStateException when the fragment is not attached, so the
        // first call must happen while it is attached.
        if (userCatalog == null) {
            userCatalog = new UserCatalog(requireContext());
        }
        return userCatalog;
    }

    /* (------------------------ MVP Implementation ------------------------ ) */

    @NonNull
    @Override
    public ArticlesListPresenter providePresenter() {
        MyPortalConfig config = new MyPortalConfig(requireContext());

        // The publication code may be null when no code was passed to newInstance.
        return new ArticlesListPresenter(config.getAppContext(), config.getMyPortalNavigator(), retrievePublicationCode(), DefaultDispatcherProvider.INSTANCE);
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showError(String message) {
        loadingView.setErrorText(message);
        loadingView.showDefaultError();
    }

    @Override
    public void showTapToRefreshError(String message) {
        loadingView.setErrorText(message);
        loadingView.showTapToRefreshError();
        // A tap on the error view asks the presenter to load again.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().reload();
            }
        });
    }

    @Override
    public void showContent(List<Article> data) {
        // The update button is hidden on every content display, including the one triggered by
        // tapping that button.
        loadingView.setUpdateAvailableButtonVisible(false);

        // Only the first call sends data to the adapter and animates. For example, if showContent
        // runs twice with no update in between, the second call ignores its list and just shows
        // the content without animation.
        if (!contentLoaded) {
            contentLoaded = true;
            setupView(data);
            loadingView.showContent();
        } else {
            loadingView.showContentNoAnimation();
        }
    }

    @Override
    public void showContentUpdated(List<Article> value) {
        // Clearing the flag makes the next showContent pass value to the adapter instead of
        // ignoring it.
        contentLoaded = false;
        loadingView.setUpdateAvailableButtonVisible(true);
        loadingView.setUpdateAvailableButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // value is captured here. With contentLoaded false, showContent sends it through
                // updateAdapter, and the scroll then moves the list back to its first item.
                showContent(value);
                articlesListRecycler.scrollToPosition(0);
            }
        });
    }

}
