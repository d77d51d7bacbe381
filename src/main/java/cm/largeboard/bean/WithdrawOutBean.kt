package cm.largeboard.bean

/** The withdraw answer: status 1 means accepted. */
class WithdrawOutBean(val status: Int?, val serial_number: String?)
