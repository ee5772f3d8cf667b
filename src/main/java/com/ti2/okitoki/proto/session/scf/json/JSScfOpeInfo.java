/*
 * Operator-issued settings block, carried as the opeInfo field of JSScfDataRcv. It groups three
 * things: update data (version, download URL, force-update flag), notice data (title, text,
 * subject, start and end times, force-stop flag) and location-reporting settings (use flag,
 * collect cycle, report cycle). All fields are boxed or strings and stay null when absent. Only
 * the two force flags are defaulted by their getters; the other getters return raw values.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

public class JSScfOpeInfo {

    @SerializedName("version")
    public String version;

    @SerializedName("download_file_url")
    public String downloadUrl;

    /**
     * Boxed so a missing "force_update" stays null; getForceUpdate reports that as 0.
     */
    @SerializedName("force_update")
    public Integer forceUpdate;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("force-stop")
    public Integer forceStop;

    @SerializedName("event-stime")
    public String eventSTime;

    @SerializedName("event-etime")
    public String eventETime;

    @SerializedName("subject")
    public String subject;

    /**
     * The location settings come from the lc_ keys and are not defaulted, so getLocationUseYn and
     * the two cycle getters can return null.
     */
    @SerializedName("lc_use_yn")
    public Integer locationUseYn;

    @SerializedName("lc_collect_cycle")
    public Integer locationCollectCycle;

    @SerializedName("lc_report_cycle")
    public Integer locationReportCycle;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEventETime() {
        return eventETime;
    }

    public String getEventSTime() {
        return eventSTime;
    }

    public Integer getForceStop() {
        // A missing force-stop key becomes 0. For example, an info block without "force-stop"
        // returns 0, the same as an explicit 0.
        return (forceStop != null) ? forceStop : 0;
    }

    public Integer getForceUpdate() {
        // Same defaulting as getForceStop: an absent "force_update" returns 0.
        return (forceUpdate != null) ? forceUpdate : 0;
    }

    public Integer getLocationCollectCycle() {
        // Returns the raw boxed value; callers must handle null before unboxing a cycle length.
        return locationCollectCycle;
    }

    public Integer getLocationReportCycle() {
        return locationReportCycle;
    }

    public Integer getLocationUseYn() {
        return locationUseYn;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEventETime(String eventETime) {
        this.eventETime = eventETime;
    }

    public void setEventSTime(String eventSTime) {
        this.eventSTime = eventSTime;
    }

    public void setForceStop(Integer forceStop) {
        this.forceStop = forceStop;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setLocationCollectCycle(Integer locationCollectCycle) {
        this.locationCollectCycle = locationCollectCycle;
    }

    public void setLocationReportCycle(Integer locationReportCycle) {
        this.locationReportCycle = locationReportCycle;
    }

    public void setLocationUseYn(Integer locationUseYn) {
        this.locationUseYn = locationUseYn;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Quotes the string fields and prints the boxed numbers as they are, so absent values show
        // as null rather than the 0 that the force getters return.
        return "JSScfOpeInfo{" +
                "version='" + version + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", forceStop=" + forceStop +
                ", eventSTime='" + eventSTime + '\'' +
                ", eventETime='" + eventETime + '\'' +
                ", subject='" + subject + '\'' +
                ", locationUseYn=" + locationUseYn +
                ", locationCollectCycle=" + locationCollectCycle +
                ", locationReportCycle=" + locationReportCycle +
                '}';
    }
}
