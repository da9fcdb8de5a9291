package com.welriria.uicommon.mds.components.bottomsheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Dialog that slides up from the bottom of the screen holding the content view given to it.
 */
open class MDSBottomSheet(context: Context) : BottomSheetDialog(context)
