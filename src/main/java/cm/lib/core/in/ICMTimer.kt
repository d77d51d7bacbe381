package cm.lib.core.`in`

/** A timer of the cm library; ActivityMgr holds one. */
interface ICMTimer
