/*
 * Hands out this service manager's Google Drive datasource, building it once and then reusing it.
 * It builds the team-album-aware UCExtentedGDriveDatasource when the app reports SchoolCam and the
 * full Drive scope is not in use, and the stock GDriveDatasource otherwise.
 */
package com.gartaro.schoolcam.extensions

import android.content.Context
import android.util.Log
import com.gartaro.datasourceframework.datasource.CommonDatasource
import com.gartaro.datasourceframework.datasource.GDriveDatasource
import com.gartaro.datasourceframework.servicemanager.CommonServiceManager
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager
import com.gartaro.schoolcam.app.SchoolCamApp

class UCExtendedGDriveServiceManager(
    context: Context,
    listener: CommonServiceManager.ICommonServiceManager,
    clientId: String,
    useFullDriveScope: Boolean
) : GDriveServiceManager(context, listener, clientId, useFullDriveScope) {

    override fun getDatasource(): CommonDatasource {
        Log.d("", "Creating a custom extended version of the GDrive datasource")
        // The choice is made only on the first call; later calls return the cached instance even
        // if the SchoolCam flag or the scope setting has since changed.
        if (datasource == null) {
            val isSchoolCam = SchoolCamApp.getInstance().isSchoolCam()
            val useFullDriveScope = isUsingFullDriveScope()
            if (isSchoolCam && !useFullDriveScope) {
                datasource = UCExtentedGDriveDatasource(this, driveClient)
            }
            else {
                datasource = GDriveDatasource(this, driveClient)
            }
        }
        return datasource!!
    }
}
