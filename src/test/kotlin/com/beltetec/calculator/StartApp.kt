package com.beltetec.calculator

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start command (README): builds the launcher LoadingActivity, follows the activities the app starts,
 * prints each screen reached and saves a screenshot of the last one to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val seen = mutableListOf<android.app.Activity>()
        val last = follow(org.robolectric.Robolectric.buildActivity(com.beltetec.calculator.ui.LoadingActivity::class.java).setup().get(), seen)
        seen.forEach { println("screen: ${it.javaClass.simpleName}") }
        val view = last.window.decorView
        // Needs a laid-out decor view; a width or height of 0 would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory the tests run in.
        File("target").mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start-screen.png")
    }
}
