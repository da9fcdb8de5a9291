/*
 * View contract for a loading screen whose content is a list of articles.
 */
package com.alsavex.myportal.modules.articles.presentation.views;

import com.alsavex.myportal.modules.articles.domain.entities.Article;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;

public interface ArticlesListView extends LoadingMvpView<List<Article>> {
}
