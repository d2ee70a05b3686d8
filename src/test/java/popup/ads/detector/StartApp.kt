package popup.ads.detector

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README): starts the app under Robolectric as a device would — the manifest's `App`,
 * then the launcher activity (or the one named by -Dactivity=...), following the activities it hands on to —
 * saves a PNG of the screen under target/ and prints the texts on screen. Not a test: surefire's default
 * includes leave it out; `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Robolectric's native graphics abort when a background thread is the first to decode a bitmap file
        // (the gift icons): its java.io/java.nio class lookups, made once on that first file decode, fail
        // there. Decode a 1x1 PNG file once on this thread first
        val png = File.createTempFile("warm-up", ".png").apply { deleteOnExit() }
        png.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        BitmapFactory.decodeFile(png.path)
        val app = RuntimeEnvironment.getApplication()
        var intent = System.getProperty("activity")?.takeIf { it.isNotBlank() }
            ?.let { Intent().setClassName(app, if (it.contains('.')) it else "popup.ads.detector.$it") }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        var hops = 0
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            ShadowLooper.idleMainLooper()
            println("[start] ${cls.name}")
            val next = shadowOf(app).nextStartedActivity
            if (!activity.isFinishing || next?.component == null || ++hops > 3) break
            intent = next
        }
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/screen-${activity.javaClass.simpleName}.png")
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screen saved: ${out.absolutePath}")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("[text] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
