/*
 * Supplies the standard kotlinx Main, Default and IO dispatchers through one shared
 * DispatcherProvider object.
 */
package com.welriria.core.domain.usecase.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object DefaultDispatcherProvider : DispatcherProvider {

    override val main: MainCoroutineDispatcher = Dispatchers.Main

    override val default: CoroutineDispatcher = Dispatchers.Default

    /**
     * UseCase runs process on this dispatcher unless a subclass or caller chooses another.
     */
    override val io: CoroutineDispatcher = Dispatchers.IO
}
