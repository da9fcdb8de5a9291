/*
 * Holds the state of a FAQ list screen, loading categories and questions for one publication,
 * optional parent and optional keyword. Loading starts when the ViewModel is created. It fetches
 * categories, then questions, through two use cases and feeds the combined outcome to a state
 * machine as a Loaded or Error action. The machine moves Loading to Success or Error, and only
 * Error accepts Reload. Observers read the current state through the LiveData from getState().
 */
package com.alsavex.myportal.modules.help.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alsavex.myportal.modules.help.domain.entities.Faq
import com.alsavex.myportal.modules.help.domain.entities.FaqCategory
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.alsavex.myportal.modules.help.domain.usecases.FaqCategoriesUseCase
import com.alsavex.myportal.modules.help.domain.usecases.FaqQuestionsUseCase
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import kotlinx.coroutines.launch

/**
 * parentId and keyword go unchanged to both use cases, while showOnlyFaqQuestions only filters
 * results after loading.
 */
class FaqListViewModel(private val application: Application,
                       private val publicationCode: String,
                       internal val parentId: Long?,
                       internal val showOnlyFaqQuestions: Boolean,
                       private val keyword: String?,
                       private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : ViewModel() {

    sealed class State {
        object Loading: State()
        data class Success(val faqCategoryList: List<FaqCategory>, val faqQuestionList:List<FaqQuestion>, val showAllFaqButton: Boolean): State()
        data class Error(val error: Exception): State()
    }

    sealed class Action {
        object Reload: Action()
        data class Loaded(val faqCategoryList: List<FaqCategory>, val faqQuestionList:List<FaqQuestion>): Action()
        data class Error(val error: Exception): Action()
    }

    /**
     * Loading is the only state with Loaded and Error handlers, so results are acted on only while
     * the machine is in Loading.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action> {

        initialState(State.Loading)

        state<State.Loading> {
            on<Action.Loaded> {
                // The "all FAQ" button flag depends only on parentId, not on what was loaded.
                val showAllFaqButton = Faq.isRootId(parentId)
                // sortedBy is stable, so questions with the same parentId keep the order the use
                // case returned.
                val faqQuestionList = it.faqQuestionList.sortedBy { faqQuestion -> faqQuestion.parentId }
                // Categories are still fetched when this flag is set, and are dropped here.
                val faqCategoryList = if (showOnlyFaqQuestions) {
                    emptyList()
                } else {
                    it.faqCategoryList.sortedBy { faqCategory -> faqCategory.parentId }
                }

                transitionTo(State.Success(faqCategoryList, faqQuestionList, showAllFaqButton))
            }
            on<Action.Error> {
                transitionTo(State.Error(it.error))
            }
        }
        // No transitions are declared for Success, so a loaded screen offers no Reload path here.
        state<State.Success> {

        }
        state<State.Error> {
            // loadData only launches a coroutine, and its result is applied only if the machine
            // has moved back to Loading.
            on<Action.Reload> {
                loadData()
                transitionTo(State.Loading)
            }
        }
    }

    init {
        // The machine starts in Loading, so this first load's Loaded or Error action has a
        // handler.
        loadData()
    }

    fun getState(): LiveData<State> {
        return stateMachine.liveData
    }

    override fun onCleared() {
        super.onCleared()

        stateMachine.enabled = false
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    internal fun loadData() {
        viewModelScope.launch {
            // The questions request starts only after the categories request returns, so a failed
            // categories call still costs a questions call.
            val faqCategoriesResult = FaqCategoriesUseCase(application, publicationCode, parentId, keyword, dispatchers).execute()
            val faqQuestionsResult = FaqQuestionsUseCase(application, publicationCode, parentId, keyword, dispatchers).execute()

            // Both results must succeed, so one failure discards the other's data.
            if (faqCategoriesResult is Result.Success && faqQuestionsResult is Result.Success) {
                stateMachine.transition(Action.Loaded(faqCategoriesResult.data, faqQuestionsResult.data))
            } else {
                // Prefer the categories error, then the questions error
                val exception = (faqCategoriesResult as? Result.Error)?.exception ?: (faqQuestionsResult as? Result.Error)?.exception ?: UnexpectedException()
                stateMachine.transition(Action.Error(exception))
            }
        }
    }
}
