/*
 * Shows a just-captured photo or video so the user can name it, add notes, audio, annotation
 * settings or a drawing, and then either save or discard it. For images, onCreate decodes the file
 * into originalBitmap, and updateImage rebuilds modifiedBitmap from it whenever the filename,
 * notes, location or address change. Saving renames the files, writes the watermarked bitmap and
 * EXIF data back to disk, and broadcasts the result. Discarding, or leaving without saving,
 * deletes the media file, the audio file and the original copy. The saved flag links the save path
 * to onDestroy, which removes the files only when it is still false.
 */
package com.gartaro.schoolcam.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface

import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.databinding.ActivityCameraMediaInformationBinding
import com.gartaro.schoolcam.utils.BitmapUtils
import com.gartaro.schoolcam.utils.EditTextKeyboardLifecycleObserver
import com.gartaro.schoolcam.utils.FileUtils
import com.gartaro.schoolcam.utils.Utils
import com.gartaro.schoolcam.utils.Watermark
import com.gartaro.schoolcam.utils.hideKeyboard
import com.gartaro.schoolcam.utils.showKeyboard
import com.burhanrashid52.photoediting.EditImageActivity

import java.io.File
import java.lang.ref.WeakReference
import java.util.Date

class CameraMediaInformationActivity : AppCompatActivity() {

    private val mediaPath: String? by lazy { intent.getStringExtra(EXTRA_URI) }
    /**
     * A missing extra defaults to Utils.IMAGE, so the media is treated as an image.
     */
    private val mediaType: Int by lazy { intent.getIntExtra(EXTRA_MEDIA_TYPE, Utils.IMAGE) }
    /**
     * Filled lazily from the launch intent while the field is null. Results from annotation
     * settings replace it only with non-null values, so a location passed at launch is never
     * cleared.
     */
    private var location: Location? = null
        get() {
            if (field == null) {
                field = intent.getParcelableExtra<Location>(EXTRA_LOCATION)
            }
            return field
        }
    /**
     * Lazy in the same way as location: the intent extra is read while the field is null, and only
     * non-null annotation results overwrite it.
     */
    private var address: Address? = null
        get() {
            if (field == null) {
                field = intent.getParcelableExtra<Address>(EXTRA_ADDRESS)
            }
            return field
        }

    /**
     * Decoded, orientation-corrected source image, kept unchanged so every watermark redraw starts
     * from clean pixels.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Watermarked copy shown in ivPhoto and written to disk on save; replaced, and the old one
     * recycled, on each updateImage call.
     */
    private var modifiedBitmap: Bitmap? = null
    /**
     * Path of the untouched copy kept when the saveOriginalImage preference is on; null otherwise.
     */
    private var originalFile: File? = null
    /**
     * Set to true only by the save action, before finish(), so onDestroy keeps the files.
     */
    private var saved = false

    private lateinit var binding: ActivityCameraMediaInformationBinding
    private lateinit var mediaFile: File
    /**
     * Null until RecordAudioActivity returns a path; renamed to match the media name on save.
     */
    private var audioFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraMediaInformationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val etFilename = binding.etFilename
        // The observer gets only a weak reference to the field, so it does not keep the view alive
        // after the activity is gone.
        lifecycle.addObserver(EditTextKeyboardLifecycleObserver(WeakReference(etFilename)))
        mediaFile = File(mediaPath)
        // The copy is made before drawing, watermarking or renaming can change mediaFile, so it
        // keeps the captured pixels. Its path comes from inserting _original via
        // Utils.insertStringBeforeExtension.
        if (SchoolCamApp.getInstance().prefs.saveOriginalImage()) {
            originalFile = File(Utils.insertStringBeforeExtension(mediaFile.absolutePath, "_original"))
            FileUtils.copyTo(mediaFile, originalFile!!)
        }
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_delete)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        // Prefills the last name used. The save action compares against this value to decide
        // whether to rename.
        etFilename.setText(SchoolCamApp.getInstance().prefs.getLastMediaFilename())
        val divider1 = binding.divider1
        val divider2 = binding.divider2
        val divider3 = binding.divider3
        val divider4 = binding.divider4
        val divider5 = binding.divider5
        val btnAnnotationSettings = binding.btnAnnotationSettings
        val btnRecordAudio = binding.btnRecordAudio
        val tvAudioFilename = binding.tvAudioFilename
        val btnDrawImage = binding.btnDrawImage
        val videoView = binding.videoView
        val etNotes = binding.etNotes
        // Utils.IMAGE is an image, anything else a video
        if (mediaType == Utils.IMAGE) {
            supportActionBar?.title = getString(R.string.title_image_info)
            divider1.isVisible = true
            divider2.isVisible = true
            divider3.isVisible = true
            divider4.isVisible = true
            divider5.isVisible = true
            btnAnnotationSettings.isVisible = true
            btnAnnotationSettings.setOnClickListener {
                startActivityForResult(
                    AnnotationSettingsActivity.getIntent(this, mediaPath, etFilename.text.toString()),
                    REQUEST_ANNOTATIONS_CHANGED
                )
            }
            btnRecordAudio.isVisible = true
            // The button and the audio label both open the recorder with the current audio path,
            // so an existing recording can be replayed or replaced.
            btnRecordAudio.setOnClickListener {
                startActivityForResult(
                    RecordAudioActivity.getIntent(this, mediaPath, audioFile?.absolutePath),
                    REQUEST_RECORD_AUDIO
                )
            }
            tvAudioFilename.setOnClickListener {
                startActivityForResult(
                    RecordAudioActivity.getIntent(this, mediaPath, audioFile?.absolutePath),
                    REQUEST_RECORD_AUDIO
                )
            }
            btnDrawImage.isVisible = true
            btnDrawImage.setOnClickListener {
                startActivityForResult(
                    EditImageActivity.getIntent(this, mediaPath!!),
                    REQUEST_DRAW_IMAGE
                )
            }
            // EXIF orientation is applied once here, so later watermarking works on an upright
            // bitmap.
            originalBitmap = BitmapUtils.fixOrientation(BitmapFactory.decodeFile(mediaPath), ExifInterface(mediaFile.absoluteFile.toString()))
            updateImage()
        } else {
            supportActionBar?.title = getString(R.string.title_video_info)
            videoView.isVisible = true
            videoView.setVideoPath(mediaPath)
            videoView.requestFocus()
            // A tap (ACTION_DOWN) toggles between pause and resume. The listener returns the
            // activity's own onTouchEvent result.
            videoView.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    if (videoView.isPlaying) {
                        videoView.pause()
                    } else {
                        videoView.resume()
                    }
                }
                super.onTouchEvent(motionEvent)
            }
            // Playback is muted and looped, and starts only once the player is prepared.
            videoView.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.setVolume(0f, 0f)
                mediaPlayer.isLooping = true
                videoView.start()
            }
        }
        // Losing focus is when an edited filename reaches the watermark, since typing alone does
        // not redraw it.
        etFilename.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                etFilename.hideKeyboard()
                updateImage()
            }
        }
        etNotes.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                etNotes.hideKeyboard()
                updateImage()
            } else {
                etNotes.showKeyboard()
            }
        }
        // Returning false leaves the editor action to its default handling after the watermark is
        // redrawn.
        etFilename.setOnEditorActionListener { _, _, _ ->
            updateImage()
            return@setOnEditorActionListener false
        }
        etNotes.setOnEditorActionListener { _, _, _ ->
            updateImage()
            return@setOnEditorActionListener false
        }
        etFilename.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Mirrors the name the audio will be shown under, e.g. filename Lab and audio rec.m4a
            // give Lab_rec.m4a.
            override fun afterTextChanged(s: Editable?) {
                tvAudioFilename.text = if(!s.isNullOrEmpty()) "${s}_${audioFile?.name}" else audioFile?.name
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Moves focus off the text fields when the screen returns, so their focus listeners hide
        // the keyboard and redraw the image.
        binding.mediaContainer.requestFocus()
    }

    private fun updateImage() {
        // Frees the previous watermarked bitmap before a new one replaces it, so repeated edits do
        // not pile up bitmaps.
        if (modifiedBitmap != null && !modifiedBitmap!!.isRecycled) {
            modifiedBitmap!!.recycle()
        }
        originalBitmap?.let {
            // With in-picture annotations on, the stamp shows filename, file date, notes, and GPS
            // and address text when known. isAdVisible is true for non-pro users. With annotations
            // off, only the addTakenByUploadCam stamp is drawn.
            if (SchoolCamApp.getInstance().prefs.getInPictureAnnotations()) {
                val isAdVisible = !SchoolCamApp.getInstance().isProVersion
                val filename = binding.etFilename.text.toString()
                val date = Date(mediaFile.lastModified())
                val noteText = binding.etNotes.text.toString()
                val gpsLocation = location?.let { Watermark.formatGpsLocation(it) }
                val address = address?.let { Watermark.formatAddress(it) }
                modifiedBitmap = Watermark.addWatermark(it, filename, date, noteText, gpsLocation, address, isAdVisible)
                binding.ivPhoto.setImageBitmap(modifiedBitmap)
            } else {
                modifiedBitmap = Watermark.addTakenByUploadCam(it)
                binding.ivPhoto.setImageBitmap(modifiedBitmap)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handled whatever the result code: audioFile is reset first, so a return without
        // EXTRA_AUDIO_PATH (including a null intent) clears the recording and hides the label.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            audioFile = null
            val audioFilePath = data?.getStringExtra(EXTRA_AUDIO_PATH)
            if (audioFilePath != null) {
                audioFile = File(audioFilePath)
            }
            val etFilename = binding.etFilename
            val tvAudioFilename = binding.tvAudioFilename
            tvAudioFilename.text = if (!etFilename.text.isNullOrEmpty()) "${etFilename.text}_${audioFile?.name}" else audioFile?.name
            tvAudioFilename.isVisible = audioFilePath != null
        } else if (requestCode == REQUEST_ANNOTATIONS_CHANGED) {
            // Only values actually returned replace the current ones. The image is redrawn even
            // when no data comes back.
            if (data != null) {
                data.getParcelableExtra<Location>(EXTRA_LOCATION)?.let {
                    location = it
                }
                data.getParcelableExtra<Address>(EXTRA_ADDRESS)?.let {
                    address = it
                }
            }
            updateImage()
        } else if (requestCode == REQUEST_DRAW_IMAGE && resultCode == Activity.RESULT_OK) {
            mediaFile = File(mediaPath)
            originalBitmap = BitmapUtils.fixOrientation(BitmapFactory.decodeFile(mediaPath), ExifInterface(mediaFile.absoluteFile.toString()))
            updateImage()
        }
    }

    override fun onDestroy() {
        // The audio and original files are removed only if the media file still exists. After a
        // confirmed delete it is already gone, so this block is skipped.
        if (!saved) {
            if (mediaFile.exists()) {
                mediaFile.delete()
                audioFile?.delete()
                originalFile?.delete()
            }
        }
        binding.videoView.stopPlayback()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back never leaves directly; it asks for confirmation to discard, the same as the home
        // button.
        deleteMedia()
    }

    /**
     * Non-cancelable dialog: only Delete removes the files and finishes, while Cancel keeps the
     * screen open.
     */
    private fun deleteMedia() {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.title_delete_file)
            .setMessage(R.string.message_delete_file)
            .setPositiveButton(R.string.action_delete) { dialog, which ->
                mediaFile.delete()
                audioFile?.delete()
                originalFile?.delete()
                finish()
            }
            .setNegativeButton(R.string.action_cancel) { dialog, which ->
            }
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_media_info, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                deleteMedia()
            }
            R.id.mnSave -> {
                // Set before finish() so onDestroy does not delete what is being saved.
                // updateImage then makes sure modifiedBitmap reflects the final text.
                saved = true
                updateImage()
                var filename = binding.etFilename.text.toString().trim()
                // Every character outside letters, digits, dot, underscore and hyphen becomes an
                // underscore, e.g. Lab 1/2 becomes Lab_1_2.
                filename = filename.replace("[^a-zA-Z0-9._-]".toRegex(), "_").trim()
                // A rename happens only when the name differs from the last one used. If renameTo
                // fails, mediaFile keeps its old path, but the new name is still stored as the
                // last filename.
                if (filename != SchoolCamApp.getInstance().prefs.getLastMediaFilename()) {
                    val newFile = Utils.getNewFile(mediaType, filename)
                    if (mediaFile.renameTo(newFile)) {
                        mediaFile = newFile
                    }
                    SchoolCamApp.getInstance().prefs.setLastMediaFilename(filename)
                }
                // The copy made in onCreate is announced through its own photo broadcast, separate
                // from the main media.
                if (SchoolCamApp.getInstance().prefs.saveOriginalImage()) {
                    saveOriginalFile()
                }
                if (mediaType == Utils.IMAGE) {
                    if (SchoolCamApp.getInstance().prefs.getInPictureAnnotations() || !SchoolCamApp.getInstance().isProVersion) {
                        // Overwrites the image on disk with the watermarked bitmap; free users'
                        // photos always carry the stamp, as the camera gives it.
                        FileUtils.copyModifiedBitmap(mediaFile, modifiedBitmap!!)
                    }
                    // Location is written to EXIF only when the metadata annotation preference is
                    // on and the media is an image.
                    if (SchoolCamApp.getInstance().prefs.getMetadataAnnotations()) {
                        FileUtils.setAnnotationsToExif(mediaFile, location)
                    }
                }
                // The audio takes the media's final base name, so both files share a name after
                // any rename. A failed rename keeps the old audio path.
                if (audioFile != null) {
                    val newAudioFile = Utils.getNewAudioFile(mediaFile.nameWithoutExtension)
                    if (audioFile!!.renameTo(newAudioFile)) {
                        audioFile = newAudioFile
                    }
                }
                // The action depends on the media type. The media URI always uses mediaFile's
                // final path, and the audio URI is added only when a recording exists.
                val intent =
                    Intent(if (mediaType == Utils.IMAGE) "com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST" else "com.gartaro.schoolcam.receiver.VIDEO_TAKEN_BROADCAST")
                intent.putExtra("com.gartaro.schoolcam.receiver.MEDIA_URI", Uri.fromFile(mediaFile).toString())
                if (audioFile != null) {
                    intent.putExtra("com.gartaro.schoolcam.receiver.AUDIO_MEDIA_URI", Uri.fromFile(audioFile!!).toString())
                }
                sendBroadcast(intent)
                finish()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    private fun saveOriginalFile() {
        val intent =
            Intent("com.gartaro.schoolcam.receiver.PHOTO_TAKEN_BROADCAST")
        intent.putExtra("com.gartaro.schoolcam.receiver.MEDIA_URI", Uri.fromFile(originalFile!!).toString())
        sendBroadcast(intent)
    }

    companion object {
        /**
         * The URI and media type keys stay private, so callers supply them through getIntent. The
         * location, address and audio path keys are public because other activities return results
         * under them.
         */
        private const val EXTRA_URI = "extra_uri"
        private const val EXTRA_MEDIA_TYPE = "extra_media_type"
        const val EXTRA_LOCATION = "extra_location"
        const val EXTRA_ADDRESS = "extra_address"
        const val EXTRA_AUDIO_PATH = "extra_audio_path"

        /**
         * Request codes only need to be distinct, so onActivityResult can tell the three launched
         * screens apart.
         */
        private const val REQUEST_RECORD_AUDIO = 100
        private const val REQUEST_ANNOTATIONS_CHANGED = 200
        private const val REQUEST_DRAW_IMAGE = 300

        @JvmStatic
        fun getIntent(context: Context, uri: String, mediaType: Int, location: Location?, address: Address?): Intent {
            val intent = Intent(context, CameraMediaInformationActivity::class.java)
            intent.putExtra(EXTRA_URI, uri)
            intent.putExtra(EXTRA_MEDIA_TYPE, mediaType)
            if (location != null) {
                intent.putExtra(EXTRA_LOCATION, location)
            }
            if (address != null) {
                intent.putExtra(EXTRA_ADDRESS, address)
            }
            return intent
        }
    }
}
