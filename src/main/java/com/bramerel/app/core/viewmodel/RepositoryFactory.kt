package com.bramerel.app.core.viewmodel

import com.bramerel.app.core.repository.RepositoryImpl

object RepositoryFactory : () -> RepositoryImpl {

    /**
     * Every call builds a new RepositoryImpl; no instance is cached or shared.
     */
    override fun invoke(): RepositoryImpl {
        return RepositoryImpl()
    }

}
