/*
 * Finds installed non-system apps and flags those whose APK MD5 digest matches a row in a bundled
 * SQLite database. getAppDetails lists the apps as VirusApp records with size, icon and version.
 * That list can be passed to getVirusApps, which hashes each APK with getFileMd5 and looks the
 * digest up through checkVirus. checkVirus first has createDbFile copy the asset database into the
 * app's data directory, then opens that copy read-only for each lookup. Per-app work in both scans
 * runs as parallel async children of one withContext scope, so an exception escaping one child
 * fails the whole call.
 */
package com.bytedance.android.libui.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

object AntiVirusUtils {
    val TAG: String = "AntiVirusUtils"

    /**
     * One scanned app. getAppDetails fills every field except isVirus and virusType, which start
     * as false and empty and are set only on the copies made by getVirusApps.
     */
    data class VirusApp(
        val appName: String,
        val appIcon: Drawable, // 这里假设使用 Drawable 作为图标
        val totalSize: Long, // 总大小，单位为字节
        val packageName: String,
        val path: String,
        var isVirus: Boolean = false,
        var virusType: String = "",
        val versionName: String
    )

    /**
     * Returns the name column of the first row whose md5 equals the given digest. It returns null
     * when md5 is null, when no row matches, or when the database can't be opened.
     */
    private suspend fun checkVirus(context: Context, md5: String?, packageName: String, dispatcher: CoroutineDispatcher = Dispatchers.IO): String? =
        withContext(dispatcher) {
            if (md5 == null)
                return@withContext null
            var result: String? = null
            val dbUrl = File(context.applicationInfo.dataDir, "antivirus.db").path
            /**
             * Runs on every lookup; once the copy exists, it returns at once on its exists check.
             */
            createDbFile(context, dbUrl, dispatcher)
            try {
                val db = SQLiteDatabase.openDatabase(dbUrl, null, SQLiteDatabase.OPEN_READONLY)
                // The digest is bound as a query argument, so it is compared as the exact string
                // getFileMd5 returned.
                val cursor: Cursor = db.rawQuery("select name from datable where md5=?", arrayOf(md5))
                // Only the first match is read; if several rows share an md5, whichever row SQLite
                // returns first wins.
                if (cursor.moveToNext()) {
                    result = cursor.getString(0)
                }
                cursor.close()
                db.close()
            } catch (e: SQLiteCantOpenDatabaseException) {
                e.printStackTrace()
            }

            result
        }

    /**
     * Copies the bundled antivirus.db asset to dbUrl when no file is there yet. If the asset is
     * missing or an IOException occurs, no database is left at dbUrl, and the open in checkVirus
     * then fails and yields null.
     */
    suspend fun createDbFile(context: Context, dbUrl: String, dispatcher: CoroutineDispatcher) = withContext(dispatcher) {
        val file = File(dbUrl)
        if (file.exists()) {
            return@withContext
        }
        try {
            var ins: InputStream? = null
            try {
                ins = context.assets.open("antivirus.db")
            } catch (ignored: Exception) {
                ignored.printStackTrace()
                println("couldn't find antivirus whitelist")
            }
            if (ins == null) {
                return@withContext
            }
            Log.e(TAG, "createDbFile: $ins")
            // The copy is written beside the database and renamed into place when whole, so a
            // check running alongside never opens a half-written file.
            val part = File.createTempFile("antivirus", ".part", file.parentFile)
            val fos = FileOutputStream(part)
            Log.e(TAG, "fos=$fos")
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at the end of the stream, which ends the loop; the loop also stops
            // on a 0-byte read.
            while (ins.read(buf).also { len = it } > 0) {
                fos.write(buf, 0, len)
            }
            fos.flush()
            fos.close()
            ins.close()
            part.renameTo(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Streams the file in 1 KB chunks into an MD5 digest and returns it as 32 lowercase hex
     * characters. Any failure, such as a missing or unreadable path, returns null. The algorithm
     * name lookup is case-insensitive, so "md5" resolves.
     */
    fun getFileMd5(filePath: String): String? {
        try {
            val digest = MessageDigest.getInstance("md5")
            val file = File(filePath)
            FileInputStream(file).use { fis ->
                val buf = ByteArray(1024)
                var len: Int
                while ((fis.read(buf).also { len = it }) != -1) {
                    digest.update(buf, 0, len)
                }
            }
            val bytes = digest.digest()
            val hexString = StringBuilder()
            for (b in bytes) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
                // prints "ff" rather than "ffffffff".
                val hex = Integer.toHexString(b.toInt() and 0xFF)
                // Single-digit values are zero-padded so each byte gives two characters; for
                // example, 10 becomes "0a".
                if (hex.length == 1) {
                    hexString.append("0$hex")
                } else {
                    hexString.append(hex)
                }
            }
            return hexString.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }


    /**
     * Builds one VirusApp per non-system installed app. Below API 23 it returns an empty list
     * without querying the package manager.
     */
    suspend fun getAppDetails(activity: FragmentActivity): List<VirusApp> = withContext(Dispatchers.IO) {
        val pm: PackageManager = activity.packageManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return@withContext emptyList<VirusApp>()
        }
        val packages: MutableList<ApplicationInfo> = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        val userApps: MutableList<ApplicationInfo> = ArrayList<ApplicationInfo>()
        for (p in packages) {
            // Apps with FLAG_SYSTEM set are skipped; every user-installed app is scanned.
            if ((p.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                continue
            }
            userApps.add(p)
        }

        val deferredList = mutableListOf<Deferred<VirusApp>>()
        for (app in userApps) {
            // Each app is measured in its own child coroutine on the IO dispatcher inherited from
            // withContext.
            val deferred = async {
                val apkFile = File(app.sourceDir)
                val apkSize = apkFile.length()
                val dataFile = File(app.dataDir)
                val dataSize = calculateDirectorySize(dataFile)
                val cacheFile = File(activity.cacheDir, app.packageName)
                val cacheSize: Long = calculateDirectorySize(cacheFile)
                val dbPath = activity.getDatabasePath(app.packageName).parent
                val dbFile = dbPath?.let { File(it) }
                // When the database path has no parent directory, this part counts as 0.
                val dbSize = dbFile?.let { calculateDirectorySize(it) } ?: 0L
                var packageInfo: PackageInfo? = null
                try {
                    packageInfo = pm.getPackageInfo(app.packageName, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A failed package lookup falls back to the version name "1.0.0".
                val versionName = packageInfo?.versionName ?: "1.0.0"
                val sharePath = File(activity.applicationInfo.dataDir, "shared_prefs")
                val sharePreSize = calculateDirectorySize(sharePath)
                // Sum of the APK length and four directory totals; a missing directory contributes
                // 0 through calculateDirectorySize.
                val totalSize = apkSize + dataSize + cacheSize + dbSize + sharePreSize
                VirusApp(
                    appName = app.loadLabel(pm).toString(),
                    appIcon = app.loadIcon(pm),
                    totalSize = totalSize,
                    packageName = app.packageName,
                    path = app.sourceDir,
                    versionName = versionName
                )
            }
            deferredList.add(deferred)
        }
        // awaitAll returns results in the same order as userApps, not in completion order.
        deferredList.awaitAll()
    }

    // 递归计算文件夹的大小
    fun calculateDirectorySize(directory: File): Long {
        // Nonexistent paths and plain files both give 0, since listFiles returns null for a
        // non-directory. The recursion follows every subdirectory down to its files.
        var size: Long = 0
        if (directory.exists()) {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    size += if (file.isDirectory) {
                        calculateDirectorySize(file) // 递归计算子文件夹的大小
                    } else {
                        file.length() // 文件夹中文件的大小
                    }
                }
            }
        }
        return size
    }


    /**
     * Returns only the apps whose APK digest matched a database row; an empty input gives an empty
     * result. The input items are not modified, because each one is copied before its flags are
     * set.
     */
    suspend fun getVirusApps(context: Context, list: List<VirusApp>, dispatcher: CoroutineDispatcher = Dispatchers.IO) = withContext(dispatcher) {

        val deferredList = list.map { item ->
            async {
                val copyItem = item.copy()
                // A null digest makes checkVirus return null, so an APK that can't be read is
                // never flagged.
                val md5 = getFileMd5(copyItem.path)
                val virusType = checkVirus(context, md5, context.packageName)
                copyItem.isVirus = virusType != null
                virusType?.let {
                    copyItem.virusType = it
                }
                copyItem
            }
        }

        // Filtering after awaitAll keeps the flagged apps in input order.
        deferredList.awaitAll().filter { it.isVirus }
    }
}
