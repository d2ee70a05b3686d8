/*
 * Keeps RapidevApp.currentActivity up to date from the activity callbacks, and the ad code reads
 * it. Each start of the lifecycle this observer is added to calls showAppOpenAdIfAvailable.
 */
package ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import p.d.q.RapidevApp

/**
 * Keeps [RapidevApp.currentActivity] on the activity in front, and offers the app-open ad each
 * time the app comes to the foreground.
 */
class AppLifecycleObserver(private val app: RapidevApp) :
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        app.showAppOpenAdIfAvailable()
    }

    override fun onActivityStarted(activity: Activity) {
        app.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        app.currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The field is cleared only when the destroyed activity is still the recorded one, so an
        // activity started or resumed after it stays recorded.
        if (app.currentActivity === activity) app.currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
