/*
 * Walks through OnboardingActivity's pager under Robolectric: the first slide's skip button, the
 * accessibility slide's permission dialog, the overlay slide's trip to settings, the all-set
 * animation that stores onboarding and opens MainActivity, and the shortcut for users already
 * onboarded. setUp makes the preferences store fresh, makes Lottie load synchronously and marks
 * windows visible. tearDown puts the executor and the property back. Each press runs the main
 * looper, so paging and dialogs have happened before the next assert.
 */
package popup.ads.detector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.data.PreferencesStore
import com.airbnb.lottie.LottieTask
import intro.PermissionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Kept so tearDown can restore Lottie's shared executor for later tests.
     */
    private val lottieExecutor = LottieTask.EXECUTOR

    @Before
    fun setUp() {
        // the store keeps the first context it is given: one per test application
        PreferencesStore.setInstance(null)
        // the all-set animation loads on the test's thread
        LottieTask.EXECUTOR = java.util.concurrent.Executor { it.run() }
        // as on a device, the activity's window is shown (drawables and animations run)
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
    }

    @After
    fun tearDown() {
        System.clearProperty("robolectric.areWindowsMarkedVisible")
        LottieTask.EXECUTOR = lottieExecutor
    }

    private fun start(): OnboardingActivity =
        Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

    private fun OnboardingActivity.press(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after the click lets posted page changes and dialog shows run before the caller
        // reads the state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun OnboardingActivity.slide(): Int = pager.currentItem

    private fun enableAccessibilityService() {
        // The value names the app's own service component in the form Settings uses for enabled
        // services; with it set, the slide finds the service on.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "popup.ads.detector/popup.ads.detector.view.TopAppHoverMenuService")
    }

    @Test
    fun newUserSeesFirstSlideWithSkipThatOffersLanguages() {
        val activity = start()
        assertEquals(0, activity.slide())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.skip).visibility)
        activity.press(R.id.skip)
        // Skip on the first slide opens an AlertDialog rather than leaving the slide.
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing)
        activity.press(R.id.next)
        assertEquals(1, activity.slide())
        // Skip is hidden once the pager is past the first slide.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.skip).visibility)
    }

    @Test
    fun accessibilitySlideShowsDialogUntilServiceIsOn() {
        val activity = start()
        // Three presses end on slide 2, not 3: the presses move from 0 to 1 and from 1 to 2, and
        // the third, with the service off, opens the permission dialog instead of paging.
        repeat(3) { activity.press(R.id.next) }
        assertEquals(2, activity.slide())
        val slide = activity.supportFragmentManager.fragments.filterIsInstance<AutoSlideFragment>().single()
        fun dialogButton(which: Int) {
            // The dialog is a child fragment of the slide, and exactly one must be present.
            val dialog = slide.childFragmentManager.fragments.single() as PermissionDialog
            (dialog.dialog as AlertDialog).getButton(which).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // "Not now" goes on without the service
        dialogButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(3, activity.slide())

        // The pager is moved back by hand to try the positive button on a fresh press.
        activity.pager.currentItem = 2
        activity.press(R.id.next)
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, request.intent.action)
        // Opening settings leaves the pager where it was until the result comes back.
        assertEquals(2, activity.slide())
        // back from the settings with the service on: the slide moves on by itself
        enableAccessibilityService()
        // The result code is cancelled, yet the test expects paging: only the service state
        // decides.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(3, activity.slide())

        activity.pager.currentItem = 2
        activity.press(R.id.next)
        // With the service on, Next passes the slide without a dialog.
        assertEquals(3, activity.slide())
    }

    @Test
    fun overlaySlideOpensSettingsAndPagesOnOnceGranted() {
        enableAccessibilityService()
        val activity = start()
        repeat(3) { activity.press(R.id.next) }
        assertEquals(3, activity.slide())

        // With the accessibility service already on, the third press above paged to slide 3; this
        // press opens the overlay settings.
        activity.press(R.id.next)
        var request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Without the overlay right, coming back leaves the slide in place.
        assertEquals(3, activity.slide())

        activity.press(R.id.next)
        request = shadowOf(activity).nextStartedActivityForResult
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(4, activity.slide())
    }

    @Test
    fun allSetAnimationEndStoresOnboardingAndOpensMain() {
        enableAccessibilityService()
        ShadowSettings.setCanDrawOverlays(true)
        val activity = start()
        repeat(3) { activity.press(R.id.next) }
        // Onboarding is not stored until the last slide.
        assertFalse(PreferencesStore.getInstance(context).isOnBoarded())
        // the all-set slide plays its animation (the looper runs its frames); its end finishes onboarding
        activity.press(R.id.next)
        assertEquals(4, activity.slide())
        assertTrue(PreferencesStore.getInstance(context).isOnBoarded())
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // onboarding is cleared away: CLEAR_TASK works only together with NEW_TASK
        val clear = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masks both flags and checks that both are set, whatever else the intent carries.
        assertEquals(clear, main.flags and clear)
    }

    @Test
    fun onboardedUserGoesStraightToMain() {
        PreferencesStore.getInstance(context).setOnBoarded()
        // Only create() is run: the redirect and finish must already happen there.
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).create().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
