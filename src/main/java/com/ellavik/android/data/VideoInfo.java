/*
 * Maps a JSON object with five string lists (CDN types, languages, quality, profiles and camera
 * angles), and is Serializable so it can be stored or passed on.
 */
package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VideoInfo -
 * Used to hold the basic information like languages, quality, profiles, CDN types and the available camera angles
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 5444134620786836582L;

    /**
     * Every list starts empty, so a key missing from the JSON leaves an empty list rather than
     * null. Jackson calls this constructor and then fills only the keys present.
     */
    public  VideoInfo() {
        cdnTypes = new ArrayList<String>();
        languages = new ArrayList<String>();
        quality = new ArrayList<String>();
        profiles = new ArrayList<String>();
        cameraAngles = new ArrayList<String>();
    }


    @JsonProperty("cdnTypes")
    public List<String> cdnTypes;

    @JsonProperty("languages")
    public List<String> languages;

    @JsonProperty("quality")
    public List<String> quality;

    @JsonProperty("profiles")
    public List<String> profiles;

    @JsonProperty("cameraAngles")
    public List<String> cameraAngles;

}
