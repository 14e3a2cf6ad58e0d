package com.beltetec.calculator.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Started by LoadingActivity; it opens MainActivity and closes itself, so back never returns here.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No layout is set; the screen only forwards to MainActivity.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
