// Stands for AppIntro 6's com.github.appintro.AppIntro: an activity showing added slides one at a time
// with Skip / Next / Done buttons. Its view is built in code (no resources of its own).
package com.github.appintro

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Slides appear one at a time in a plain fragment container, changed only by the Next button.
 * Unlike AppIntro, there is no swipeable pager and no progress indicator.
 */
abstract class AppIntro : AppCompatActivity() {
    private val slides = ArrayList<Fragment>()
    private var index = 0
    private var started = false
    private var containerId = 0
    private lateinit var skip: Button
    private lateinit var next: Button
    private lateinit var done: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container id is kept across recreation so restored fragments find their container.
        containerId = savedInstanceState?.getInt(KEY_CONTAINER) ?: View.generateViewId()
        index = savedInstanceState?.getInt(KEY_INDEX) ?: 0
        fun button(text: String, onClick: () -> Unit) = Button(this).apply {
            this.text = text
            setOnClickListener { onClick() }
        }
        skip = button("Skip") { onSkipPressed(currentSlide()) }
        next = button("Next") { if (index < slides.size - 1) show(index + 1) }
        done = button("Done") { onDonePressed(currentSlide()) }
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            listOf(skip, next, done).forEach { addView(it, LinearLayout.LayoutParams(0, -2, 1f)) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(FrameLayout(context).apply { id = containerId }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(row, LinearLayout.LayoutParams(-1, -2))
        })
        updateButtons()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        started = true
        if (slides.isNotEmpty()) show(index.coerceIn(0, slides.size - 1))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER, containerId)
        outState.putInt(KEY_INDEX, index)
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        if (started && slides.size == 1) show(0) else updateButtons()
    }

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}

    private fun currentSlide(): Fragment? = slides.getOrNull(index)

    private fun show(position: Int) {
        index = position
        supportFragmentManager.beginTransaction().replace(containerId, slides[position]).commitNow()
        updateButtons()
    }

    private fun updateButtons() {
        if (!::done.isInitialized) return
        val last = index >= slides.size - 1
        next.visibility = if (last) View.GONE else View.VISIBLE
        done.visibility = if (last) View.VISIBLE else View.GONE
    }

    private companion object {
        const val KEY_CONTAINER = "appintro_container_id"
        const val KEY_INDEX = "appintro_index"
    }
}
