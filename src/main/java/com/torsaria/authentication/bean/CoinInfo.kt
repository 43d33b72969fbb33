/*
 * Holds coin balance, income and withdrawal amounts as Long values, with optional display strings;
 * every field defaults to zero or null, so data with only some fields present still builds an
 * object.
 */
package com.torsaria.authentication.bean

data class CoinInfo constructor(
    val balance:Long = 0,                 //余额
    val balanceText: String? = null,      //余额文本（不含单位，如3.29万）
    val balanceUnit: String? = null,      //余额文本单位（如果有，文案示例：美金）
    val sumIn: Long = 0,                  //总收益
    val sumInText:String? = null,         //总收益文本
    val sumOut:Long = 0,                   //提现总额
    val todayBalance:Long = 0,            //今日当前余额
    val todayBalanceText:String? = null,  //今日当前余额文本（不含单位，如3.29万）
    val todayIn:Long = 0,                 //今日收益
    val todayOut:Long =0,                  //今日提现
    val balanceCurrencyText: String? = null      //余额文本+单位拼接文本（示例：3.29万美金）
)
