/*
 * Holds one settings row as a name, description, on/off state and tag. The five constants are row
 * identifiers whose values equal their own names.
 */
package com.gartaro.schoolcam.model;

public class Setting {

    public static final String TEAM_INFORMATION_SETTING_ROW = "TEAM_INFORMATION_SETTING_ROW";
    public static final String ACCOUNT_INFORMATION_SETTING_ROW = "ACCOUNT_INFORMATION_SETTING_ROW";
    public static final String CONTACT_US_SETTING_ROW = "CONTACT_US_SETTING_ROW";
    public static final String APP_VERSION_SETTING_ROW = "APP_VERSION_SETTING_ROW";
    public static final String SEND_DIAGNOSTICS_SETTING_ROW = "SEND_DIAGNOSTICS_SETTING_ROW";

    public String name;
    public String description;
    public boolean isOn;
    public String tag;
}
