/*
 * Marker view type that adds no callbacks beyond those of BaseView.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView

interface ShareTaskView :BaseView
