/*
 * Holds one audio track's title, artist, album, file path, duration and size as public fields.
 */
package com.tortelix.chatinterface.Music;

/**
 * 歌曲
 */
public class Song {
    public String song;
    public String singer;
    public String album;
    public String path;
    public int duration;
    public long size;
}
