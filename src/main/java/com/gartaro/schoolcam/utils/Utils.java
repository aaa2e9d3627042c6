/*
 * Static helpers that build timestamped media file names in the app's queue folder, copy content
 * Uris into that folder, insert text into file names and check the current user's team rules for
 * uploads. The file helpers get the shared MediaFileManager from the SchoolCamApp instance, so
 * that instance must exist before they are called. The permission helpers read the current user
 * from UCAccountManager.
 */
package com.gartaro.schoolcam.utils;

import android.net.Uri;
import android.util.Log;

import com.gartaro.datasourceframework.assets.CommonFolder;
import com.gartaro.schoolcam.app.SchoolCamApp;
import com.gartaro.schoolcam.managers.next.UCAccountManager;
import com.gartaro.schoolcam.managers.next.UCUser;
import com.gartaro.schoolcam.managers.next.team.Team;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class Utils {

    /**
     * Type codes for getNewFile and copyToQueueFolder that choose the .jpg or .mp4 extension.
     */
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;

    public static String getMediaTimestamp() {
        // The pattern has millisecond resolution, and Locale.US keeps the digit format the same on
        // every device locale. Two calls within the same millisecond return the same text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS", Locale.US);
        return simpleDateFormat.format(new Date());
    }

    public static File getNewFile(int type, String prefix) {
        File imageFile = null;
        MediaFileManager mediaFileManager = SchoolCamApp.getInstance().mediaFileManager;
        File queueFolder = mediaFileManager.getExternalPrivateFolder(SchoolCamApp.QUEUE_FOLDER);

        String extension = "";
        // A non-empty prefix gets an underscore separator, so prefix "scan" with IMAGE gives
        // "scan_" plus the timestamp plus ".jpg". An empty prefix gives the timestamp alone.
        if (!prefix.equals("")) {
            prefix += "_";
        }
        if (type == IMAGE) {
            extension = ".jpg";
        } else if (type == VIDEO) {
            extension = ".mp4";
        } else {
            // An unknown type is only logged, and the resulting name has no extension.
            Log.e(SchoolCamApp.TAG, "Unrecognized type");
        }

        // Only the path is built here; the file itself is not created.
        String newFilePath = queueFolder.getPath() + File.separator + prefix + getMediaTimestamp() + extension;
        imageFile = new File(newFilePath);
        return imageFile;
    }

    public static String insertStringBeforeExtension(String fileName, String stringToInsert) {
        int slashPosition = fileName.lastIndexOf(File.separator);
        int dotPosition = fileName.lastIndexOf('.');

        // Only a dot after the last separator counts as an extension. "/q/a.jpg" with "_1" becomes
        // "/q/a_1.jpg", while "/q.d/a" and names without a dot come back unchanged.
        if (dotPosition > slashPosition) {
            String nameWithoutExtension = fileName.substring(slashPosition + 1, dotPosition);
            String extension = fileName.substring(dotPosition); // Inclut le '.'

            // Reconstruire le nom de fichier avec la chaîne ajoutée
            fileName = fileName.substring(0, slashPosition + 1) + nameWithoutExtension + stringToInsert + extension;
        }

        return fileName;
    }

    public static File getNewAudioFile(String prefix) {
        File audioFile = null;
        MediaFileManager imageManager = SchoolCamApp.getInstance().mediaFileManager;
        File queueFolder = imageManager.getExternalPrivateFolder(SchoolCamApp.QUEUE_FOLDER);

        // The prefix is the whole base name with no timestamp, so the same prefix always maps to
        // the same .aac path.
        String newFilePath = queueFolder.getPath() + File.separator + prefix + ".aac";
        audioFile = new File(newFilePath);
        return audioFile;
    }

    public static Uri copyToQueueFolder(Uri input, int type) {
        // On an IOException the stack trace is printed and the Uri of the new, possibly empty,
        // file is still returned.
        File newFile = getNewFile(type, "");
        try {
            newFile.createNewFile();
            InputStream inputStream = SchoolCamApp.getInstance().getContentResolver().openInputStream(input);

            copyInputStreamToFile(inputStream, newFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(newFile);
    }

    public static void copyInputStreamToFile(InputStream inputStream, File file) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Reads in 1 KB blocks until read reports end of stream. On success both streams are
            // closed here, so the caller must not reuse inputStream.
            while ((len = inputStream.read(buf)) > 0)
                out.write(buf, 0, len);
            out.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canUserUploadToCurrentFolder() {
        CommonFolder destinationFolder = SchoolCamApp.getInstance().getPrefs().getCurrentDestinationFolder();
        UCUser user = UCAccountManager.INSTANCE.getCurrentUser();
        if (user != null) {
            Team team = user.getTeam();
            if (team != null) {
                // Uploading is refused only when the user's team forbids personal storage and the
                // destination has no album: albumId is null, empty or "root" in any case. With no
                // current user or no team, uploading is allowed.
                if (!team.getSettings().getAppAllowPersonalStorage() && (destinationFolder.albumId == null ||
                        destinationFolder.albumId.equals("") ||
                        destinationFolder.albumId.equalsIgnoreCase("root"))) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean personalStorageAllowed(){
        UCUser user = UCAccountManager.INSTANCE.getCurrentUser();
        if (user != null) {
            Team team = user.getTeam();
            if (team != null) {
                if (!team.getSettings().getAppAllowPersonalStorage()) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean userBelongsToTeam(){
        UCUser user = UCAccountManager.INSTANCE.getCurrentUser();
        if (user != null) {
            Team team = user.getTeam();
            if (team != null) {
                return true;
            }
        }

        return false;
    }
}
