/*
 * Carries a received gold result as a nullable coin count plus a nullable coin_detail_id.
 */
package cm.largeboard.bean

class ReceiveGoldBean(val coin: Int?, val coin_detail_id: Int?)
