/*
 * Stand-in for the app platform's description of the running app; only its template is used.
 */
package com.branelor;

public class AppInfo {
    private final int templateId;

    public AppInfo(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }
}
