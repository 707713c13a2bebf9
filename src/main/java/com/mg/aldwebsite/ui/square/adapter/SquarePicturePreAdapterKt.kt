/*
 * Extension functions that sort a preview list by upload state. One returns the local urls of type
 * 1 rows that still lack an httpUrl. The other returns the non-empty httpUrls of type 1 and type 2
 * rows.
 */
@file:JvmName("SquarePicturePreAdapterKt")

package com.mg.aldwebsite.ui.square.adapter

fun List<SquarePicturePreview>.getImageUrl(): ArrayList<String> {
    val list = arrayListOf<String>()
    forEach {
        if (it.type == 1 && it.httpUrl.isEmpty()) {
            list.add(it.url)
        }
    }
    return list
}

fun List<SquarePicturePreview>.getHttpUrl(): ArrayList<String> {
    val list = arrayListOf<String>()
    forEach {
        if ((it.type == 1 || it.type == 2)) {
            if (it.httpUrl.isNotEmpty()) {
                list.add(it.httpUrl)
            }
        }
    }
    return list
}
