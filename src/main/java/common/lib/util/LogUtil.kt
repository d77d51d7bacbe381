/*
 * Lets code use lib.common.util.Logger under the name LogUtil.
 */
package common.lib.util

typealias LogUtil = lib.common.util.Logger
