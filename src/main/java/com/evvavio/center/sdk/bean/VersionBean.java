/*
 * Holds the result of a version check: whether an update exists and whether it is forced, the
 * download address, two version strings, the file size and a change log. It is built either empty
 * and filled by setters or in one constructor call, and toString renders the fields as key=value
 * pairs joined by &.
 */
package com.evvavio.center.sdk.bean;

import java.text.MessageFormat;

/**
 * 版本更新信息Bean类
 */
public class VersionBean extends BaseBean{
    private int isUpdate ;	// 是否更新标志（1:有更新,0:无更新）
    private String downloadUrl ;	//下载链接
    private String sdkVersion ;	//apk最新版本号
    private String gameVersion ;	//apk大版本号
    /**
     * Stored as an int, so a size above Integer.MAX_VALUE cannot be held.
     */
    private int fileSize ;	//apk大小
    private int isForce ;	//1强制更新，0不强制更新
    private String updateLog ;	//更新日志描述

    /**
     * Leaves the ints at 0, so isUpdate and isForce read as no update and not forced until set.
     */
    public VersionBean(){

    }
    public VersionBean(int isUpdate, String downloadUrl, String sdkVersion,
                       String gameVersion, int fileSize, int isForce, String updateLog) {
        super();
        this.isUpdate = isUpdate;
        this.downloadUrl = downloadUrl;
        this.sdkVersion = sdkVersion;
        this.gameVersion = gameVersion;
        this.fileSize = fileSize;
        this.isForce = isForce;
        this.updateLog = updateLog;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public int getFileSize() {
        return fileSize;
    }
    public String getGameVersion() {
        return gameVersion;
    }
    public int getIsForce() {
        return isForce;
    }
    public int getIsUpdate() {
        return isUpdate;
    }
    public String getSdkVersion() {
        return sdkVersion;
    }
    public String getUpdateLog() {
        return updateLog;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }
    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }
    @Override
    public String toString() {
        // isForce is written before fileSize, unlike the field order; MessageFormat formats the
        // ints with locale grouping, so a fileSize of 1234567 prints as 1,234,567 in an English
        // locale, and null strings print as null.
        return MessageFormat.format("isUpdate={0}&downloadUrl={1}&sdkVersion={2}&gameVersion={3}&isForce={4}&fileSize={5}&updateLog={6}"
                , isUpdate,downloadUrl,sdkVersion,gameVersion
                , isForce,fileSize,updateLog);
    }
}
