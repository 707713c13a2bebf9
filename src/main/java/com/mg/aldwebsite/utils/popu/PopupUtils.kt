/*
 * Declares a singleton object that has no members.
 */
package com.mg.aldwebsite.utils.popu

object PopupUtils {
}
