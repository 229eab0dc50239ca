/*
 * Holds the audio file name for one page, filled by Gson from the "audio" key.
 */
package com.obrovan.learn.dataholders;

import com.google.gson.annotations.SerializedName;

public class ItemAudio {
    @SerializedName("audio")
    private String audio;

    public String getAudio() {
        return audio;
    }

    @Override
    public String toString() {
        return " audio:" + audio;
    }
}
