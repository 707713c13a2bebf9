// Stand-in for anko's org.jetbrains.anko.find (Anko Commons): an Activity's view by id, cast to T.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
