package com.bramerel.app.core.viewmodel

import com.bramerel.app.core.repository.RepositoryImpl as b

object RepositoryFactory : () -> b {

    /**
     * Every call builds a new b; no instance is cached or shared.
     */
    override fun invoke(): b {
        return b()
    }

}
