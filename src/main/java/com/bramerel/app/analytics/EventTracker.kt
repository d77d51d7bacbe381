package com.bramerel.app.analytics

typealias EventTracker = lib.common.log.EventLog
