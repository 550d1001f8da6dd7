/*
 * Small replacement of outside code: ksoap2-android's org.ksoap2.serialization.PropertyInfo,
 * written for this project (no registry serves ksoap2). Only the members the app uses.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;
    public Object value;
    public Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
