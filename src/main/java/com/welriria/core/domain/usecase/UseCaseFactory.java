/*
 * Supplies UseCase instances; since a UseCase can execute only once, each run needs another
 * instance.
 */
package com.welriria.core.domain.usecase;

@Deprecated
@FunctionalInterface
public interface UseCaseFactory {

    UseCase newUseCase();
}
