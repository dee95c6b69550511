/*
 * Tests AntiVirusUtils. getAppDetails lists the installed user apps with their version names, and
 * getVirusApps matches each app's APK file hash against the bundled database. installApp writes a
 * small file as the APK and registers a package that points to it through the shadow package
 * manager. Deleting the database copy before each of ten scans makes every scan start with it
 * missing.
 */
package com.bytedance.android.libui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.fragment.app.FragmentActivity
import com.bytedance.android.libui.utils.AntiVirusUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AntiVirusTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * With the default flags of 0 the package is a user app; FLAG_SYSTEM marks it as a system app.
     */
    private fun installApp(packageName: String, apkContent: String, flags: Int = 0) {
        val apk = File(app.cacheDir, "$packageName.apk").apply { writeText(apkContent) }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            versionName = "2.0"
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                sourceDir = apk.path
                dataDir = File(app.cacheDir, packageName).path
                this.flags = flags
            }
        })
    }

    @Test
    fun reportsTheAppsWhoseApkHashIsInTheVirusDatabase() = runBlocking {
        // The EICAR anti-virus test file, whose MD5 is the database's one row.
        installApp("com.example.infected", "X5O!P%@AP[4\\PZX54(P^)7CC)7}\$EICAR-STANDARD-" + "ANTIVIRUS-TEST-FILE!\$H+H*")
        // Clean apps bring the count to 24, enough for many checks to run at once.
        for (i in 1..23) installApp("com.example.clean$i", "ordinary package $i")
        // System apps are not scanned.
        installApp("com.example.system", "system package", ApplicationInfo.FLAG_SYSTEM)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val apps = AntiVirusUtils.getAppDetails(activity).filter { it.packageName.startsWith("com.example") }
        // 24 is the infected app plus the 23 clean ones; the system app is left out.
        assertEquals(24, apps.size)
        assertTrue(apps.all { it.versionName == "2.0" })

        // Each scan is a first use: the 24 parallel checks start before the database is copied.
        repeat(10) {
            // Removing the copy in the app's data directory makes each scan begin without the
            // database.
            File(app.applicationInfo.dataDir, "antivirus.db").delete()
            val viruses = AntiVirusUtils.getVirusApps(app, apps)
            // Only the infected app is reported, each time.
            assertEquals(listOf("com.example.infected"), viruses.map { it.packageName })
            assertEquals("EICAR-Test-File", viruses.single().virusType)
        }
    }
}
