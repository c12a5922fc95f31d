/*
 * Carries the latest app version string and a critical flag for each of iOS and Android, which
 * Gson reads from "ios_version", "android_version", "ios_critical" and "android_critical".
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionResult {

    @SerializedName("ios_version")
    @Expose
    private String iosVersion;
    /**
     * Versions stay strings, so comparing them needs parsing; plain string order puts "1.10"
     * before "1.9".
     */
    @SerializedName("android_version")
    @Expose
    private String androidVersion;
    /**
     * The Boolean flags are null when absent; Boolean.TRUE.equals(getAndroidCritical()) reads that
     * as false without unboxing.
     */
    @SerializedName("ios_critical")
    @Expose
    private Boolean iosCritical;
    @SerializedName("android_critical")
    @Expose
    private Boolean androidCritical;

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public Boolean getIosCritical() {
        return iosCritical;
    }

    public void setIosCritical(Boolean iosCritical) {
        this.iosCritical = iosCritical;
    }

    public Boolean getAndroidCritical() {
        return androidCritical;
    }

    public void setAndroidCritical(Boolean androidCritical) {
        this.androidCritical = androidCritical;
    }
}
