package com.zalbevik.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class to hold different sized Images
 *
 */
public class ImageList implements Serializable {

    private Image full;
    private Image thumbnail;
    private Image medium;
    private Image large;

    /**
     * New Image List
     *
     * @param full      - Full Image
     * @param thumbnail - Thumbnail Image
     * @param medium    - Medium Image
     * @param large     - Large Image
     */
    public ImageList(Image full, Image thumbnail, Image medium, Image large) {
        this.full = full;
        this.thumbnail = thumbnail;
        this.medium = medium;
        this.large = large;
    }

    /**
     * Empty list; all sizes are left unset
     *
     * @param images - Images list (not used)
     */
    public ImageList(ArrayList<Image> images) {
        full = null;
        thumbnail = null;
        medium = null;
        large = null;
    }

    /**
     * Either size may be null, and always is for a list built from the ArrayList constructor.
     */
    public Image getMedium() {
        return medium;
    }

    public Image getLarge() {
        return large;
    }
}
