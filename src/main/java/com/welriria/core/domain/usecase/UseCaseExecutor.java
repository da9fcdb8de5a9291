/*
 * Starts a UseCase from execute() and is told to stop it from cancel() and finish().
 */
package com.welriria.core.domain.usecase;

@Deprecated
public interface UseCaseExecutor {

    void execute(UseCase useCase);

    void cancel(UseCase useCase, boolean mayInterruptIfRunning);
}
