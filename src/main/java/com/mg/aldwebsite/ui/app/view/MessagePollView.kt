/*
 * Marker view interface adding no callbacks beyond those of BaseView.
 */
package com.mg.aldwebsite.ui.app.view

import com.solmera.data.base.BaseView

interface MessagePollView : BaseView {
}
