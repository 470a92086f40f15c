/*
 * Holds a title and body for an instruction message; hasContent becomes true only through the
 * two-string constructor.
 */
package com.valrezo.automount;

public class MountInfo {
    public boolean hasContent = false;
    public String title = "";
    public String body = "";

    public MountInfo(String title, String body) {
        this.hasContent = true;
        this.title = title;
        this.body = body;
    }

    public MountInfo() {
    }
}
