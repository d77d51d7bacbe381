package com.bramerel.app.core.viewmodel

import i.s.a.h.m.b

object RepositoryFactory : () -> b {

    /**
     * Every call builds a new b; no instance is cached or shared.
     */
    override fun invoke(): b {
        return b()
    }

}
