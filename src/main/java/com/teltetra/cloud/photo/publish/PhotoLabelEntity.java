package com.teltetra.cloud.photo.publish;

/**
 * Tag returned by obtainLabel, or made locally from text the user types (no id then).
 */
public class PhotoLabelEntity {
    public String id;
    public String name;
}
