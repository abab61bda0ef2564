/*
 * The launcher: an unlinked device goes to setup; a linked one shows the staff page, sent its
 * token. If the page can't load, an overlay offers Retry; a long press on it relinks.
 */
package com.sydenix.staff.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppConfig.token(this) == null) return openSetup()
        setContentView(R.layout.activity_main)
        AppConfig.staffName(this)?.let { title = it }

        val webView = findViewById<WebView>(R.id.webView)
        val offlineOverlay = findViewById<View>(R.id.offlineOverlay)
        val load = { webView.loadUrl(AppConfig.staffUrl(), mapOf("Authorization" to "Bearer ${AppConfig.token(this)}")) }
        webView.webViewClient = object : WebViewClient() {
            // Called for the main frame only, not for a missing image.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                offlineOverlay.visibility = View.VISIBLE
            }
        }
        val retryButton = findViewById<View>(R.id.retryButton)
        retryButton.setOnClickListener {
            offlineOverlay.visibility = View.GONE
            load()
        }
        retryButton.setOnLongClickListener {
            AppConfig.clear(this)
            openSetup()
            true
        }
        load()
    }

    private fun openSetup() {
        startActivity(Intent(this, SetupActivity::class.java))
        finish()
    }
}
