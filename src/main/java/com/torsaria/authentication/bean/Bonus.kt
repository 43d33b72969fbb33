package com.torsaria.authentication.bean

//总收益
data class Bonus constructor(
    val trainee_count:Long = 0,//徒弟数
    val bonusCnt:Long = 0,//累计收到收益次数
    val bonusSum:Long = 0,//累计总收益
    val bonusMax:Long = 0,//最高一笔收益
    val updatedTs:Long = 0
)
