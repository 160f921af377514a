/*
 * Checks that the manifest's Application class has done its start-up by the time a test begins.
 * Its static helper and context must be set, and the first main-looper pass must log exactly one
 * message.
 */
package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {

    @Test
    fun applicationStartsUnderTheManifestAndHearsTheRemoteConfigFetch() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric creates the application before the test body runs, so these statics are
        // already filled here.
        assertNotNull(ApplicationClass_AppDelegatex.utilHelper)
        assertSame(app, ApplicationClass_AppDelegatex.getContextInstance())

        val logged = mutableListOf<String>()
        // The tree is planted after start-up, so it catches only messages from the queued work
        // that idle() runs.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged.add(message)
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        Timber.uprootAll()
        // The Remote Config stand-in reaches no server, so the listener hears a failed fetch.
        assertEquals(listOf("Fetch failed"), logged)
    }
}
