/*
 * Lets staff link this device once by entering a 4-character code, which is cleaned up, sent as
 * JSON to AppConfig.linkUrl() on an IO thread, and turned into a LinkResult by link. Back on the
 * main thread, the coroutine restores the button and then branches on that result. Success stores
 * the token and optional name through AppConfig and replaces this screen with MainActivity; every
 * other result shows its own error string. The button stays disabled while the request runs, so a
 * second tap cannot start another request.
 */
package com.sydenix.staff.app

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The one-time setup screen. The staff member types a 4-character linking code here, and the
 * app trades it for a token (and, if provided, the staff member's name).
 */
class SetupActivity : AppCompatActivity() {

    // Cancelled in onDestroy, so a running request can't touch a gone screen.
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        val codeInput = findViewById<EditText>(R.id.codeInput)
        // Typing is capped at 4 characters, but trimming can still shorten the value; for example
        // " ab1" becomes "AB1" (length 3) and is rejected below.
        codeInput.filters = arrayOf(InputFilter.LengthFilter(4))

        val errorText = findViewById<TextView>(R.id.errorText)
        val saveButton = findViewById<Button>(R.id.saveButton)

        saveButton.setOnClickListener {
            // Trimming and uppercasing mean "ab12" and "AB12" send the same code.
            val code = codeInput.text.toString().trim().uppercase()

            // The code must be exactly 4 characters; a valid code hides any earlier error.
            if (code.length != 4) {
                errorText.text = getString(R.string.setup_error_empty)
                errorText.visibility = View.VISIBLE
                return@setOnClickListener
            }
            errorText.visibility = View.GONE

            saveButton.isEnabled = false
            saveButton.text = getString(R.string.setup_checking)

            scope.launch {
                // The blocking network call runs on Dispatchers.IO, and the lines after it resume
                // on the main thread, where views may be touched.
                val result = withContext(Dispatchers.IO) { link(code) }
                // The button is restored before branching, so it is usable again after every
                // outcome, including failures.
                saveButton.isEnabled = true
                saveButton.text = getString(R.string.setup_save)

                when (result) {
                    is LinkResult.Success -> {
                        // The token and name are saved before MainActivity is started.
                        AppConfig.save(this@SetupActivity, result.token, result.staffName)
                        startActivity(Intent(this@SetupActivity, MainActivity::class.java))
                        finish() // Don't return to setup on back-press
                    }
                    is LinkResult.InvalidCode -> {
                        errorText.text = getString(R.string.setup_error_invalid_code)
                        errorText.visibility = View.VISIBLE
                    }
                    is LinkResult.TooManyAttempts -> {
                        errorText.text = getString(R.string.setup_error_too_many_attempts)
                        errorText.visibility = View.VISIBLE
                    }
                    is LinkResult.NetworkError -> {
                        errorText.text = getString(R.string.setup_error_network)
                        errorText.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun link(code: String): LinkResult {
        return try {
            val url = URL(AppConfig.linkUrl())
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // Both the connect and read limits are 10 seconds; exceeding either throws, and the
            // catch turns that into NetworkError.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // use closes the stream after the body, such as {"code":"AB12"}, is written.
            connection.outputStream.use { os ->
                val body = JSONObject().apply { put("code", code) }.toString()
                os.write(body.toByteArray(Charsets.UTF_8))
            }
            // Reading responseCode sends the request and waits for the server's status.
            when (connection.responseCode) {
                200 -> {
                    val response = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    val json = JSONObject(response)
                    // getString throws if "token" is absent, so such a 200 reply becomes
                    // NetworkError.
                    val token = json.getString("token")
                    // A reply without "name" yields a null staff name.
                    val name = if (json.has("name")) json.getString("name") else null
                    LinkResult.Success(token, name)
                }
                // HTTP 429 is the only status treated as rate limiting.
                429 -> LinkResult.TooManyAttempts
                // Any other status is treated as an invalid code rather than a network failure.
                else -> LinkResult.InvalidCode
            }
        } catch (e: Exception) {
            // Any exception, including malformed JSON in a 200 body, is reported as NetworkError.
            LinkResult.NetworkError
        }
    }

    /**
     * Because the class is sealed, the when in onCreate covers all four results without an else
     * branch.
     */
    private sealed class LinkResult {
        data class Success(val token: String, val staffName: String?) : LinkResult()
        object InvalidCode : LinkResult()
        object TooManyAttempts : LinkResult()
        object NetworkError : LinkResult()
    }
}
