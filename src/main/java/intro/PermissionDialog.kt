package intro

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import popup.ads.detector.R

/**
 * Shown when the user tries to leave the accessibility slide without the service: opens the
 * settings screen, or goes on to the next slide without the service.
 */
class PermissionDialog : DialogFragment() {

    private var onOpenSettings: (() -> Unit)? = null
    private var onSlideNext: (() -> Unit)? = null

    fun setCallbacks(onOpenSettings: () -> Unit, onSlideNext: () -> Unit) {
        this.onOpenSettings = onOpenSettings
        this.onSlideNext = onSlideNext
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_dialog_title)
            .setMessage(R.string.permission_dialog_message)
            .setPositiveButton(R.string.permission_dialog_open_settings) { _, _ -> onOpenSettings?.invoke() }
            .setNegativeButton(R.string.permission_dialog_skip) { _, _ -> onSlideNext?.invoke() }
            .create()
    }
}
