/*
 * A plain data holder with no logic of its own: each field has one getter and one setter, and
 * numbers start at 0 and text at null until set.
 */
package com.brarovan.zajiang.updata;

/**
 * Newest app version (progupdate/json/getNewProg). Installed versions below lowerVersion must
 * update; below versioncode they may.
 */
public class UpdataInfo {

    private long id;
    private String version;
    /**
     * An int on the same scale as GetVersion.getVersionCode, unlike version, which is display
     * text.
     */
    private int versioncode;
    /**
     * Also on the versionCode scale.
     */
    private int lowerVersion;
    private String descr;
    private String log;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public int getLowerVersion() {
        return lowerVersion;
    }

    public void setLowerVersion(int lowerVersion) {
        this.lowerVersion = lowerVersion;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
