package com.gartaro.datasourceframework.servicemanager;

import android.app.Activity;

import com.gartaro.datasourceframework.datasource.CommonDatasource;

/**
 * Base class for one storage service's authentication. Subclasses report login, logout and auth
 * errors through mListener, which may be null.
 */
public abstract class CommonServiceManager {

    /** Listener for login, logout and authentication error events of a service manager */
    public interface ICommonServiceManager {

        /** Fired after login is complete */
        void onServiceLogin(CommonServiceManager manager);
        /** Fired if there was an error authenticating with the service */
        void onServiceErrorAuthenticating(CommonServiceManager manager, String errorMessage);

        /**
         * Fired after logout has cleared the stored account or credential.
         */
        void onServiceLogout(CommonServiceManager manager);
    }

    protected ICommonServiceManager mListener;

    /** Get the service id of the Datasource */
    public abstract String getServiceId();

    /** Get the service name of the Datasource */
    public abstract String getServiceName();

    /** Get user id of the Datasource */
    public abstract String getUserId();

    /** Check if the Service Manager is authorized to use the service */
    public abstract boolean isAuthorized();

    /** Called to open up login screen for a particular service manager */
    public abstract void login(android.app.Activity activity);

    public abstract void logout();

    public abstract  String getClientId();

    /**
     * Delivers the token through the callback rather than returning it, so implementations may
     * fetch it on another thread.
     */
    public abstract void getCurrentAccessToken(AccessTokenCallBack back);

    public CommonServiceManager(ICommonServiceManager listener) {mListener = listener;}

    public abstract CommonDatasource getDatasource();
    public abstract boolean supportsTeamPortal();
}
