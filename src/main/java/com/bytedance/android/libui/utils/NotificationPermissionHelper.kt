/*
 * Sends the user to the system notification settings for this app and reports through callback
 * whether notifications are enabled afterwards. The result launcher is registered while the helper
 * is constructed, and the helper observes the activity lifecycle so that it removes itself on
 * destroy.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class NotificationPermissionHelper(
    private val activity: FragmentActivity,
    private val callback: (PermissionState) -> Unit
) : LifecycleObserver {

    enum class PermissionState {
        ACCEPTED, REJECTED
    }

    /**
     * Registered in a property initializer, so the helper must be built before the activity
     * reaches STARTED, as the AndroidX result API requires. The result code is ignored, and the
     * outcome is read again from areNotificationsEnabled when the user returns.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (isNotificationPermissionGranted(activity)) {
                callback(PermissionState.ACCEPTED)
            } else {
                callback(PermissionState.REJECTED)
            }
        }

    init {
        activity.lifecycle.addObserver(this)
    }

    private fun isNotificationPermissionGranted(context: Context): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    /**
     * Removes this observer when the activity is destroyed, so the lifecycle no longer holds the
     * helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity.lifecycle.removeObserver(this)
    }

    /**
     * If notifications are already enabled, it reports ACCEPTED at once without opening settings.
     */
    fun requestNotificationPermission() {
        if (!isNotificationPermissionGranted(activity)) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            notificationPermissionLauncher.launch(intent)
        } else {
            callback(PermissionState.ACCEPTED)
        }
    }
}
