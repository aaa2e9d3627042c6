/*
 * Robolectric tests for the camera screen on a fixed 411 by 891 dp xxhdpi display. They take and
 * stamp a photo and work the flash, pinch-zoom, options, folder, resolution and camera-switch
 * controls. They also follow the level line from accelerometer events, check the permission
 * requests, record a video as a pro user, switch folders from a scanned code and hit the free
 * daily photo limit. Immediate upload is turned off before each test so that captures stay in the
 * queue database, where they are counted. Cameras are closed after each test, whether it passed or
 * not.
 */
package com.gartaro.schoolcam

import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.gartaro.schoolcam.activities.CameraActivity
import com.gartaro.schoolcam.activities.FoldersActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.DatabaseManager
import com.gartaro.schoolcam.views.LevelLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CameraTest {
    private val app get() = SchoolCamApp.getInstance()

    @Before
    fun keepTheQueue() {
        app.prefs.setUploadImmediately(false)
    }

    @After
    fun closeTheCameras() = closeCameras()

    @Test
    fun aTakenPhotoIsStampedAndQueued() {
        val camera = openCamera("sam@school.example")
        camera.findViewById<ImageButton>(R.id.btnCapture).performClick()
        Host.waitFor("the queued photo") { DatabaseManager(app).queryFiles().size == 1 }
        val photo = android.graphics.BitmapFactory.decodeFile(DatabaseManager(app).queryFiles().single().largeImageURL)
        val frame = photo.getPixel(0, 0)
        // Samples one pixel in sixteen, every fourth column and row, and passes if any of them
        // differs from the top-left pixel, as drawn text would.
        assertTrue("the free stamp is drawn", (0 until photo.width step 4).any { x -> (0 until photo.height step 4).any { y -> photo.getPixel(x, y) != frame } })
    }

    @Test
    fun theControlsWork() {
        val camera = openCamera("tia@school.example")
        val flash = camera.findViewById<ImageButton>(R.id.btnFlash)
        // Each tap of the flash button steps it from off to auto to on.
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(R.drawable.ic_flash_auto, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.drawable).createdFromResId)

        pinch(camera.findViewById(R.id.view_finder))
        // A pinch brings up the zoom bar, and progress 100 reads 2.0x; the comma is replaced so
        // that locales with a decimal comma pass too.
        assertEquals(android.view.View.VISIBLE, camera.findViewById<android.view.View>(R.id.zoom_seekbar_container).visibility)
        camera.findViewById<SeekBar>(R.id.zoom_seekbar).progress = 100
        assertEquals("2.0x", camera.findViewById<TextView>(R.id.tvZoom).text.toString().replace(",", "."))

        camera.findViewById<Button>(R.id.btnOptions).performClick()
        // The popup is a private field, read by reflection to reach its switches.
        val popup = (CameraActivity::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }.get(camera) as android.widget.PopupWindow).contentView
        popup.findViewById<android.widget.CompoundButton>(R.id.swCameraGrid).isChecked = true
        popup.findViewById<android.widget.CompoundButton>(R.id.swCameraLevel).isChecked = true
        assertTrue(app.prefs.isShowCameraGrid)
        assertEquals(android.view.View.VISIBLE, camera.findViewById<android.view.View>(R.id.camera_grid_view).visibility)

        camera.findViewById<Button>(R.id.btnFolder).performClick()
        assertEquals(FoldersActivity::class.java.name, camera.started(FoldersActivity::class.java).intent.component!!.className)

        camera.findViewById<ImageButton>(R.id.btnChangeResolution).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val sizes = sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvResolution)
        assertTrue(sizes.adapter!!.itemCount >= 2)
        // As a free user, picking the second resolution shows the upgrade message instead.
        sizes.row(1).performClick()
        assertEquals(app.getString(R.string.upgrade_msg_resolution), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)

        camera.findViewById<ImageButton>(R.id.btnToggleCamera).performClick()
        assertEquals(android.view.View.INVISIBLE, camera.findViewById<ImageButton>(R.id.btnChangeResolution).visibility)
    }

    /** Two fingers spread apart on the view. */
    private fun pinch(view: android.view.View) {
        // Two fingers at y 900 start 100 px either side of x 500. In ten moves of 20 px each they
        // end 300 px either side, so their distance grows from 200 to 600 px over 260 ms.
        val start = android.os.SystemClock.uptimeMillis()
        val fingers = Array(2) { android.view.MotionEvent.PointerProperties().apply { id = it; toolType = android.view.MotionEvent.TOOL_TYPE_FINGER } }
        fun at(spread: Float) = Array(2) { android.view.MotionEvent.PointerCoords().apply { x = 500f + (if (it == 0) -spread else spread); y = 900f } }
        fun send(action: Int, count: Int, spread: Float, time: Long) = view.dispatchTouchEvent(
            android.view.MotionEvent.obtain(start, start + time, action, count, fingers, at(spread), 0, 0, 1f, 1f, 0, 0, 0, 0))
        send(android.view.MotionEvent.ACTION_DOWN, 1, 100f, 0)
        // Pointer index 1 is shifted into the action, so the second finger is the one going down
        // here and up below.
        send(android.view.MotionEvent.ACTION_POINTER_DOWN or (1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100f, 10)
        for (step in 1..10) send(android.view.MotionEvent.ACTION_MOVE, 2, 100f + step * 20, 10L + step * 20)
        send(android.view.MotionEvent.ACTION_POINTER_UP or (1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300f, 250)
        send(android.view.MotionEvent.ACTION_UP, 1, 300f, 260)
    }

    @Test
    fun theLevelLineFollowsTheTiltOfTheUprightPhone() {
        val sensors = app.getSystemService(SensorManager::class.java)
        // The sensor is added before the camera opens, because the provider looks up the
        // accelerometer when it is made.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val camera = openCamera("uma@school.example")
        val level = camera.findViewById<LevelLineView>(R.id.level_line_view)
        repeat(30) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(1.7f, 9.65f, 0f)).build())
        }
        // balance is private in the view, so it is read by reflection.
        val balance = LevelLineView::class.java.getDeclaredField("balance").apply { isAccessible = true }.getFloat(level)
        assertEquals(10f, balance, 1f)

        // Held level in a landscape view, the line is drawn green.
        val landscape = LevelLineView(camera, null).apply { layout(0, 0, 1920, 1080) }
        val colors = mutableListOf<Int>()
        // A canvas that records the paint colour of each drawLine call instead of drawing.
        landscape.draw(object : android.graphics.Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: android.graphics.Paint) { colors += paint.color }
        })
        assertEquals(android.graphics.Color.argb(95, 0, 255, 0), colors.first())
    }

    @Test
    fun withTheCameraAllowedTheCameraBindsThoughTheMicrophoneIsRefused_andLocationIsAskedWhole() {
        signInWithGoogle("ivy@school.example")
        // With location annotations on, the camera asks for fine and coarse location in one
        // request.
        app.prefs.annotationsLocation = true
        camera.StandInCamera.install(app)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val camera = org.robolectric.Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        assertEquals(listOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION),
            shadowOf(camera).lastRequestedPermission.requestedPermissions.toList())
        // Reports the microphone as refused; the zoom bar's max growing past 100 is taken as the
        // sign that the camera still bound.
        camera.onRequestPermissionsResult(100, arrayOf(android.Manifest.permission.RECORD_AUDIO), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        Host.waitFor("the camera") { camera.findViewById<android.widget.SeekBar>(R.id.zoom_seekbar).max > 100 }
    }

    @Test
    fun aProUserRecordsAVideoIntoTheQueue() {
        val camera = openCamera("wes@school.example")
        becomePro()
        // The alternative mode makes capture record video: the first tap starts it, the visible
        // timer confirms it, and the second tap stops it.
        camera.findViewById<ImageButton>(R.id.btnAlternativeMode).performClick()
        camera.findViewById<ImageButton>(R.id.btnCapture).performClick()
        Host.waitFor("the recording") { camera.findViewById<TextView>(R.id.video_time_count).visibility == android.view.View.VISIBLE }
        camera.findViewById<ImageButton>(R.id.btnCapture).performClick()
        Host.waitFor("the queued video") { DatabaseManager(app).queryFiles().any { it.assetType == com.gartaro.datasourceframework.assets.CommonFile.FileType.VIDEO } }
    }

    @Test
    fun aScannedFolderCodeSwitchesToANewDatedFolder() {
        val camera = openCamera("xia@school.example")
        becomePro()
        camera.findViewById<ImageButton>(R.id.btn_qr_code).performClick()
        assertEquals(android.view.View.VISIBLE, camera.findViewById<android.view.View>(R.id.ll_scanning_qr_code).visibility)
        // The switcher is taken by reflection and given the code's text directly, so no image has
        // to be scanned.
        val switcher = CameraActivity::class.java.getDeclaredField("qrFolderSwitcher").apply { isAccessible = true }.get(camera)
            as com.gartaro.schoolcam.utils.camera.QrFolderSwitcher
        // folder gives the path, and createDatedSubfolder=true adds a subfolder named with today's
        // yyyy-MM-dd. That subfolder is created under the account and made the destination.
        switcher.switchFolder("https://qr.example/?folder=Trips/Zoo&createDatedSubfolder=true")
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
        Host.waitFor("the switch") { app.prefs.currentDestinationFolder.albumName == today }
        assertTrue(java.io.File(Host.account("xia@school.example"), "Trips/Zoo/$today").isDirectory)
        assertEquals(today, camera.findViewById<Button>(R.id.btnFolder).text)
        assertEquals(android.view.View.GONE, camera.findViewById<android.view.View>(R.id.ll_scanning_qr_code).visibility)
    }

    @Test
    fun theFreeDailyLimitAsksToUpgrade() {
        val camera = openCamera("val@school.example")
        val counter = app.getSharedPreferences("daily_photo_counter", 0)
        // The key joins the year, Calendar's zero-based month and the day with dashes.
        val today = java.util.Calendar.getInstance().let { "${it.get(java.util.Calendar.YEAR)}-${it.get(java.util.Calendar.MONTH)}-${it.get(java.util.Calendar.DAY_OF_MONTH)}" }
        // Twenty photos are already counted for today, so the next capture is refused with a
        // dialog and nothing is queued.
        counter.edit().putString("photo_date", today).putInt("photo_count", 20).commit()
        camera.findViewById<ImageButton>(R.id.btnCapture).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, DatabaseManager(app).queryFiles().size)
    }
}
