package cm.lib.core.`in`

/** The HTTP result as the cm code names it: the app's one HttpResult. */
typealias ICMHttpResult = app.core.http.api.HttpResult
