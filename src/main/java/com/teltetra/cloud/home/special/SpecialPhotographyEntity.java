/*
 * Carries one group's id, row image source, group name and label name, and is Serializable so it
 * can be put in Intent extras.
 */
package com.teltetra.cloud.home.special;

import java.io.Serializable;

public class SpecialPhotographyEntity implements Serializable {

    public String id;
    public String wz_src;
    public String zuName;
    public String name;
}
