/*
 * Plain holder for one work type's name, with only a getter and a setter.
 */
package com.lanlalor.djwplatform.bean;

public class WorkerTypeBean {
    private String workTypeName;

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }
}
