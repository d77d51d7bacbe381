package cm.largeboard.bean

/**
 * 提现记录实体类
 */
class WithdrawRecordBean(
    val serial_number: String?,// 序列号
    val coin: String?,// 使用的金币个数
    val money: String?,// 提现的金额
    val status_num: Int?,// 状态码
    val status: String?,// 状态文本
    val status_tip: String?,// 提示语
    val create_date: String?,// 申请时间
)
