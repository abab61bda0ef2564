/*
 * The jobs' tests, against the staff server stand-in, and StartApp, the app's start, which prints
 * the screens it reaches (its name keeps it out of the test run).
 */
package com.sydenix.staff.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.*
import android.webkit.WebView
import android.widget.*
import com.sydenix.staff.server.StaffServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/**
 * Builds and runs through setup the activity named by the intent's component, so any screen
 * another one started can be shown; the intent must carry an explicit component.
 */
fun show(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

fun launch() = RuntimeEnvironment.getApplication().run { show(packageManager.getLaunchIntentForPackage(packageName)!!) }

/**
 * Null when the screen started nothing, otherwise the next activity it started, already shown.
 */
fun next(screen: Activity) = shadowOf(screen).nextStartedActivity?.let(::show)

/** Types [code], taps Save and runs the main looper until setup answers (10 s at most). */
fun submit(setup: Activity, code: String): String {
    setup.findViewById<EditText>(R.id.codeInput).setText(code)
    val save = setup.findViewById<Button>(R.id.saveButton)
    save.performClick()
    // The loop relies on Save being disabled while a request is out; if it is still enabled after
    // the click, the loop ends at once. Idling the main looper runs posted replies, and the sleep
    // gives the request's thread time.
    val end = System.currentTimeMillis() + 10_000
    while (!save.isEnabled && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return setup.findViewById<TextView>(R.id.errorText).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val launcher = launch()
        // A linked device starts nothing, so the launcher itself is printed.
        val setup = next(launcher) ?: launcher // an unlinked device goes on to setup
        print(setup)
        // Without the code property, the run stops after printing setup.
        submit(setup, System.getProperty("code") ?: return)
        print(next(setup) ?: setup)
    }

    private fun print(screen: Activity) {
        // Hidden views add nothing, an empty text falls back to its hint, and groups add their
        // children in order.
        fun texts(view: View): List<CharSequence> = if (!view.isShown) listOf() else when (view) {
            is TextView -> listOf(view.text.ifEmpty { view.hint })
            is WebView -> listOf("${view.url} ${shadowOf(view).lastAdditionalHttpHeaders}")
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> listOf()
        }
        println("== ${screen.javaClass.simpleName}: ${texts(screen.window.decorView).joinToString(" | ")}")
    }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * JUnit builds a new instance for each test, so each gets a fresh server on a free port (0),
     * holding code AB12 named Maria.
     */
    private val server = StaffServer(0, "AB12=Maria").also { AppConfig.baseUrl = "http://localhost:${it.http.address.port}" }

    @After
    fun stopServer() = server.http.stop(0)

    @Test
    fun unlinkedDeviceStartsSetupWhereAKnownCodeLinksIt() {
        val main = launch()
        val setup = next(main) as SetupActivity
        assertTrue(main.isFinishing)
        // The server keys its codes in upper case, so this passes only if the typed code is sent
        // as AB12.
        submit(setup, "ab12")
        assertTrue(next(setup) is MainActivity && setup.isFinishing)
        assertEquals("Maria", AppConfig.staffName(setup))
        assertNotNull(AppConfig.token(setup))
    }

    @Test
    fun eachFailedLinkShowsItsOwnMessage() {
        val setup = next(launch())!!
        fun shows(message: Int, code: String) = assertEquals(setup.getString(message), submit(setup, code))
        // A short code sends nothing, or the lock-out would come sooner.
        shows(R.string.setup_error_empty, " ab1")
        // Five 404s in a row bring the server's count to 5.
        repeat(5) { shows(R.string.setup_error_invalid_code, "ZZ99") }
        // From then on even a known code gets 429.
        shows(R.string.setup_error_too_many_attempts, "AB12")
        server.http.stop(0)
        shows(R.string.setup_error_network, "AB12")
    }

    @Test
    fun linkedDeviceLoadsTheStaffPageAndRelinksWhenOffline() {
        // A saved token makes the launcher skip setup.
        AppConfig.save(RuntimeEnvironment.getApplication(), "t0k3n", "Maria")
        val main = launch()
        val web = main.findViewById<WebView>(R.id.webView)
        assertEquals("Maria", main.title)
        assertEquals(AppConfig.staffUrl(), web.url)
        assertEquals(mapOf("Authorization" to "Bearer t0k3n"), shadowOf(web).lastAdditionalHttpHeaders)
        val overlay = main.findViewById<View>(R.id.offlineOverlay)
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, -2, "offline", web.url)
        assertEquals(View.VISIBLE, overlay.visibility)
        // Leaving the staff page first means the URL check below proves that Retry loaded it
        // again.
        web.loadUrl("about:blank")
        val retry = main.findViewById<View>(R.id.retryButton)
        retry.performClick()
        assertTrue(overlay.visibility == View.GONE && web.url == AppConfig.staffUrl())
        retry.performLongClick()
        assertTrue(AppConfig.token(main) == null && next(main) is SetupActivity)
    }
}
