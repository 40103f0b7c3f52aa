package com.melbevik.baseshop.bean;

/**
 * The update check answer, filled by Gson: new_version holds the version code, constraint 0
 * means optional.
 */
public class UpdateBean {
    /**
     * Getters only, because Gson fills the fields by name. Renaming a field stops that key from
     * being read.
     */
    private String new_version;
    /**
     * A missing key leaves 0, which is the optional case.
     */
    private int constraint;
    private String apk_file_url;
    private String update_log;
    private String target_size;

    public String getNew_version() {
        return new_version;
    }

    public int getConstraint() {
        return constraint;
    }

    public String getApk_file_url() {
        return apk_file_url;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public String getTarget_size() {
        return target_size;
    }
}
