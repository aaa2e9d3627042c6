/*
 * Turns a QR payload into a folder path and makes sure that path exists in the datasource,
 * reporting progress through a Status and an optional listener. switchFolder throttles and
 * validates on the caller's thread, then does the lookup or creation work on a private
 * HandlerThread. UrlParser supplies the path segments from the payload's folder query parameter.
 * Every status change and folder callback is posted to the main looper. Dropbox gets one
 * createAlbum call for the whole path; other datasources get a getAlbum per segment that falls
 * back to createAlbum. The background thread runs until stopHandlerThread is called.
 */
package com.gartaro.schoolcam.utils.camera

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.gartaro.datasourceframework.assets.CommonFolder
import com.gartaro.datasourceframework.datasource.CommonDatasource
import com.gartaro.datasourceframework.datasource.DropboxDataSource
import com.gartaro.datasourceframework.datasource.ICreateAlbum
import com.gartaro.datasourceframework.datasource.IGetAlbum
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

class QrFolderSwitcher(private val datasource: CommonDatasource) {

    /**
     * RUNNING also makes switchFolder drop new payloads.
     */
    enum class Status {
        IDLE, SUCCESS, FAILED, RUNNING
    }

    interface StatusUpdateListener {
        fun onStatusChanged(newStatus: Status)
        fun onFolderSwitched(folder: CommonFolder)
    }

    /**
     * The thread starts at construction, and the handler runs queued switch jobs one at a time in
     * posting order.
     */
    private val handlerThread: HandlerThread = HandlerThread("QrFolderSwitcherThread").apply { start() }
    private val backgroundHandler = Handler(handlerThread.looper)
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * This holds the time of the last call that passed the throttle, not of the last completed
     * switch. Its starting value of 0 lets the first call through.
     */
    private val lastAcceptedCallTimestamp = AtomicLong(0)
    private val delayMillis = 2000L

    private var listener: StatusUpdateListener? = null

    /**
     * It is written only on the main thread through updateStatus, but read from the caller's
     * thread and the background thread.
     */
    @Volatile
    var status: Status = Status.IDLE
        private set

    /**
     * This holds the slash-joined segments of the most recent accepted payload, including any
     * dated segment.
     */
    var currentQrFolder: String = ""
        private set

    private val urlParser = UrlParser()

    fun setStatusUpdateListener(listener: StatusUpdateListener) {
        this.listener = listener
    }

    fun switchFolder(qrFolder: String) {
        val currentTime = System.currentTimeMillis()
        // Example: if a call was accepted at t=10000 ms, a call at 11500 gives 1500 < 2000 and is
        // dropped, while one at 12100 passes.
        val timeSinceLastCall = currentTime - lastAcceptedCallTimestamp.get()

        // Ignore calls arriving too quickly or while a switch is in progress
        if (timeSinceLastCall < delayMillis || status == Status.RUNNING) return

        // The timestamp is stored before validation, so an invalid payload also starts a new
        // 2-second window.
        lastAcceptedCallTimestamp.set(currentTime)

        if (!validateQrFolder(qrFolder)) {
            updateStatus(Status.FAILED)
            return
        }

        backgroundHandler.post {
            // This check only sees a RUNNING status that the main thread has already applied.
            synchronized(this) {
                if (status == Status.RUNNING) return@post
                currentQrFolder = urlParser.parse(qrFolder).joinToString("/")
                updateStatus(Status.RUNNING)
            }

            val folders = urlParser.parse(qrFolder)
            // A null root fails the switch even for Dropbox, which does not otherwise use
            // rootFolder.
            val rootFolder = datasource.getRootFolder() ?: run {
                updateStatus(Status.FAILED)
                return@post
            }

            if (datasource is DropboxDataSource) {
                val parentsAlbum = CommonFolder()
                if (folders.size == 1) {
                    parentsAlbum.albumId = ""
                    parentsAlbum.albumName = ""
                } else {
                    // With limit and an empty truncated value, the last segment is left out.
                    // Example: [a, b, c] gives "/a/b/", because the separator before the dropped
                    // element is kept.
                    val folderPath = folders.joinToString(separator = "/", prefix = "/", limit = folders.size - 1, truncated = "")
                    parentsAlbum.albumId = folderPath
                    parentsAlbum.albumName = folderPath
                }
                val folder = CommonFolder()
                folder.albumName = folders.last()
                folder.parents = listOf(parentsAlbum)
                datasource.createAlbum(folder, object : ICreateAlbum {
                    override fun onCreated(folder: CommonFolder?) {
                        if (folder != null) {
                            mainThreadHandler.post { listener?.onFolderSwitched(folder) }
                            updateStatus(Status.SUCCESS)
                        } else updateStatus(Status.FAILED)
                    }
                    override fun onError(message: String?) {
                        updateStatus(Status.FAILED)
                    }
                })
            } else {
                // The walk starts at the root, and each folder that is found or created becomes
                // the parent for the following segments.
                var lastFolder : CommonFolder = rootFolder
                for ((index, name) in folders.withIndex()) {
                    val parentsAlbum = CommonFolder()
                    parentsAlbum.albumId = lastFolder.albumId
                    parentsAlbum.albumName = lastFolder.albumName

                    val folder = CommonFolder()
                    folder.albumName = name
                    folder.parents = listOf(parentsAlbum)


                    // Look up the folder first and create it if the lookup fails
                    datasource.getAlbum(folder, object : IGetAlbum {
                        override fun onFound(result: CommonFolder?) {
                            if (result != null) {
                                lastFolder = result

                                // Only the final segment reports success and notifies the
                                // listener. Intermediate segments report nothing unless they fail.
                                if (index == folders.lastIndex){
                                    mainThreadHandler.post { listener?.onFolderSwitched(lastFolder) }
                                    updateStatus(Status.SUCCESS)
                                }
                            } else {
                                updateStatus(Status.FAILED)
                            }
                        }

                        // Any lookup error leads to a create attempt for the same folder under the
                        // same parent, not only a not-found result.
                        override fun onError(exception: Exception) {
                            datasource.createAlbum(folder, object : ICreateAlbum {
                                override fun onCreated(folder: CommonFolder?) {
                                    if (folder != null) {
                                        lastFolder = folder
                                        if (index == folders.lastIndex) {
                                            mainThreadHandler.post {
                                                listener?.onFolderSwitched(lastFolder)
                                            }
                                            updateStatus(Status.SUCCESS)
                                        }
                                    } else {
                                        updateStatus(Status.FAILED)
                                    }
                                }

                                override fun onError(message: String?) {
                                    updateStatus(Status.FAILED)
                                }
                            })
                        }
                    })
                }
            }
        }
    }

    /**
     * The write and the listener call are posted together, so they happen on the main thread in
     * the order the updates were requested.
     */
    private fun updateStatus(newStatus: Status) {
        mainThreadHandler.post {
            this.status = newStatus
            listener?.onStatusChanged(status)
        }
    }

    /**
     * A payload passes whenever it has a folder parameter. An empty value still splits into one
     * empty segment, so it passes too.
     */
    private fun validateQrFolder(qrFolder: String): Boolean {
        val folders = urlParser.parse(qrFolder)
        return folders.isNotEmpty()
    }

    /**
     * quitSafely lets messages that are already due finish, then ends the looper, so later posts
     * are not run.
     */
    fun stopHandlerThread() {
        handlerThread.quitSafely()
    }

    class UrlParser {
        fun parse(url: String): List<String> {
            val uri = Uri.parse(url)
            val folderPath = uri.getQueryParameter("folder") ?: return emptyList()
            // Only "true", in any letter case, enables the dated subfolder.
            val createDatedSubfolder = uri.getQueryParameter("createDatedSubfolder")?.toBoolean() ?: false

            val folders = folderPath.split("/").toMutableList()
            if (createDatedSubfolder) {
                val currentDate = Calendar.getInstance()
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val formattedDate = dateFormat.format(currentDate.time)
                folders.add(formattedDate)
            }
            return folders
        }
    }
}
