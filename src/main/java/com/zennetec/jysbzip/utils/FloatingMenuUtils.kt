/*
 * Extension helpers on View that look up the floating menu's action views by the ids held in
 * ActionConstants.
 */
package com.zennetec.jysbzip.utils

import android.view.View
import com.zennetec.jysbzip.constants.ActionConstants

object FloatingMenuUtils {
    fun View.getActionDelete(): View {
        return this.findViewById<View>(ActionConstants.actionDelete)
    }

    fun View.getActionExtract(): View {
        return this.findViewById<View>(ActionConstants.actionExtract)
    }

    fun View.getActionPath(): View {
        return this.findViewById<View>(ActionConstants.actionPath)
    }

    fun View.getActionArchive(): View {
        return this.findViewById<View>(ActionConstants.actionArchive)
    }
}
