package com.mg.aldwebsite.ui.square.adapter

/**
 * Empty httpUrl means not uploaded yet; addRes is drawn only for type 0.
 */
data class SquarePicturePreview(
    var url: String = "",
    var type: Int,//0是加号
    var addRes: Int = -1,
    var status: Int = 0,//0是待发送 1是发送中 2是发送成功 3是发送失败
    var httpUrl: String = ""
)
