/*
 * Robolectric tests for the annotation screens, each signing in first. The first test names a
 * capture and adds a voice note and a drawing on the information screen, saves, and checks what
 * lands in the upload queue database. The second discards a capture with back. The third changes
 * the annotation settings and checks the prefs, the preview and a reopened screen.
 */
package com.gartaro.schoolcam

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import com.burhanrashid52.photoediting.EditImageActivity
import com.gartaro.schoolcam.activities.AnnotationSettingsActivity
import com.gartaro.schoolcam.activities.CameraMediaInformationActivity
import com.gartaro.schoolcam.activities.RecordAudioActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.DatabaseManager
import com.gartaro.schoolcam.utils.Corner
import com.google.android.material.textfield.TextInputEditText
import com.gartaro.datasourceframework.assets.CommonFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationTest {
    private val app get() = SchoolCamApp.getInstance()

    @Test
    fun aNamedAnnotatedPhotoWithAVoiceNoteAndADrawingIsQueued() {
        signInWithGoogle("nia@school.example")
        app.prefs.setUploadImmediately(false)
        app.prefs.setSaveOriginal(true)
        app.prefs.setMetadataAnnotations(true)
        app.prefs.setAnnotationsWithCopyright(true)
        app.prefs.setAnnotationsCopyrightText("Greenfield")
        // Granted up front so that the record button opens the recorder rather than a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val taken = photo("raw.jpg")
        // Kept to show at the end that the queued photo was rewritten.
        val raw = taken.readBytes()
        val screen = Robolectric.buildActivity(CameraMediaInformationActivity::class.java,
            CameraMediaInformationActivity.getIntent(app, taken.path, 0, null, null)).setup().get()
        screen.findViewById<TextInputEditText>(R.id.etFilename).setText("Lab work")
        screen.findViewById<TextInputEditText>(R.id.etNotes).setText("Week 3")

        screen.findViewById<Button>(R.id.btnRecordAudio).performClick()
        val recordRequest = screen.started(RecordAudioActivity::class.java)
        val recorder = Robolectric.buildActivity(RecordAudioActivity::class.java, recordRequest.intent).setup().get()
        // The first tap starts a recording and the second stops it.
        recorder.findViewById<android.view.View>(R.id.btnRecord).performClick()
        recorder.findViewById<android.view.View>(R.id.btnRecord).performClick()
        recorder.findViewById<android.view.View>(R.id.btnSaveAudio).performClick()
        // Gives the returned audio path 64 bytes of content; the end of the test checks that this
        // file is gone once the queue has it.
        val voice = File(shadowOf(recorder).resultIntent.getStringExtra("extra_audio_path")!!).apply { writeBytes(ByteArray(64)) }
        shadowOf(screen).receiveResult(recordRequest.intent, Activity.RESULT_OK, shadowOf(recorder).resultIntent)

        screen.findViewById<Button>(R.id.btnDrawImage).performClick()
        val drawRequest = screen.started(EditImageActivity::class.java)
        val editor = Robolectric.buildActivity(EditImageActivity::class.java, drawRequest.intent).setup().get()
        editor.findViewById<ImageView>(R.id.imgSave).performClick()
        // Saving the drawing finishes asynchronously, so the result code is polled before the
        // screen is handed the result.
        Host.waitFor("the drawing to be saved") { shadowOf(editor).resultCode == Activity.RESULT_OK }
        shadowOf(screen).receiveResult(drawRequest.intent, Activity.RESULT_OK, null)

        screen.onOptionsItemSelected(RoboMenuItem(R.id.mnSave))
        // Three rows are expected: the annotated photo, its original copy and the voice note.
        Host.waitFor("the queue") { DatabaseManager(app).queryFiles().size == 3 }
        val queued = DatabaseManager(app).queryFiles()
        // The typed name "Lab work" becomes a filename starting with "Lab_work"; the original copy
        // is told apart by "_original".
        val photo = queued.first { it.assetType == CommonFile.FileType.PHOTO && it.filename.startsWith("Lab_work") && !it.filename.contains("_original") }
        // The voice note shares the photo's base name, with an .aac extension.
        assertTrue(queued.any { it.assetType == CommonFile.FileType.AUDIO && it.filename == File(photo.filename).nameWithoutExtension + ".aac" })
        assertTrue(queued.any { it.filename.contains("_original") })
        assertFalse(raw.contentEquals(File(photo.largeImageURL).readBytes()))
        assertEquals("Greenfield", ExifInterface(photo.largeImageURL).getAttribute(ExifInterface.TAG_COPYRIGHT))
        assertFalse(voice.exists())
    }

    @Test
    fun backDiscardsTheCapture() {
        signInWithGoogle("oli@school.example")
        val taken = photo("discard.jpg")
        val screen = Robolectric.buildActivity(CameraMediaInformationActivity::class.java,
            CameraMediaInformationActivity.getIntent(app, taken.path, 0, null, null)).setup().get()
        screen.onBackPressed()
        // Back asks for confirmation, and the positive button deletes the captured file.
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(taken.exists())
    }

    @Test
    fun annotationSettingsAreSavedAndShownInThePreview() {
        signInWithGoogle("pam@school.example")
        val settings = Robolectric.buildActivity(AnnotationSettingsActivity::class.java).setup().get()
        val preview = settings.findViewById<ImageView>(R.id.ivPhoto)
        // Copies every pixel of the preview bitmap so that the before and after images can be
        // compared.
        fun pixels() = (preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap.let { b -> IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) } }
        val before = pixels()
        settings.findViewById<ImageView>(R.id.ivRed).performClick()
        settings.findViewById<ImageView>(R.id.ivTopLeft).performClick()
        // Tapping a colour or a corner saves it to the prefs at once and redraws the preview.
        assertEquals(settings.getColor(R.color.theme_red), app.prefs.annotationsTextColor)
        assertEquals(Corner.TOP_LEFT.ordinal, app.prefs.annotationsTextPosition)
        assertFalse(before.contentEquals(pixels()))
        settings.findViewById<android.widget.CompoundButton>(R.id.swFilename).isChecked = true
        assertTrue(app.prefs.annotationsFilename)
        assertNotEquals(Color.WHITE, app.prefs.annotationsTextColor)
        val size = settings.findViewById<android.widget.SeekBar>(R.id.sbTextSize)
        // Setting progress in code does not end a touch, so onStopTrackingTouch is called
        // directly; the size is saved there, as the reopened screen shows.
        size.progress = 80
        shadowOf(size).onSeekBarChangeListener.onStopTrackingTouch(size)
        val reopened = Robolectric.buildActivity(AnnotationSettingsActivity::class.java).setup().get()
        assertEquals(80, reopened.findViewById<android.widget.SeekBar>(R.id.sbTextSize).progress)
    }
}
