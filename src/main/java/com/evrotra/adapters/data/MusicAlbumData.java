/*
 * Plain holder pairing an id string with an audio name.
 */
package com.evrotra.adapters.data;

public class MusicAlbumData {
    public String id;
    public String audioName;
    public MusicAlbumData(String pId, String aName)
    {
        this.id = pId;
        this.audioName =aName;
    }
}
