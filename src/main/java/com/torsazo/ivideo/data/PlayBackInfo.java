/*
 * Carries the state of one looking-back session: the EPG duration, the absolute time used to pick
 * a URL, the seek offset inside the current URL and the per-bitrate URL lists. PlayDTO fills it
 * when looking-back play starts and replaces it with a fresh object on every reset. The player can
 * then ask whether a bitrate has several segment URLs and which segment follows the one now
 * playing.
 */
package com.torsazo.ivideo.data;

import com.torsazo.ivideo.datacore.datastructure.DPrivatePlaybackUrl;

public class PlayBackInfo
{
    private long playedTimeOfEpg; // 已经播放精力的总时长

    // 当前播放位置. 回看时，表播回放器seekTo到当前位置，进度条的位置
    private long adjustCurrentPosition;
    private long seekOffsetInCurrentUrl; // seek在当前url中的位置
    private DPrivatePlaybackUrl playBackUrls;
    private long playBackEpgDuration; // 回看url的总时长
    private long absoluteTime; // time.用来获取url

    public PlayBackInfo()
    {
    }

    public long getAdjustCurrentPosition()
    {
        return 0;
    }

    public void setAdjustCurrentPosition(long adjustCurrentPosition)
    {
        this.adjustCurrentPosition = 0;
    }

    public long getPlayedTimeOfEpg()
    {
        return playedTimeOfEpg;
    }

    public void setPlayedTimeOfEpg(long playedTimeOfEpg)
    {
        this.playedTimeOfEpg = playedTimeOfEpg;
    }

    public long getSeekOffsetInCurrentUrl()
    {
        return seekOffsetInCurrentUrl;
    }

    public void setSeekOffsetInCurrentUrl(long seekOffsetInCurrentUrl)
    {
        this.seekOffsetInCurrentUrl = seekOffsetInCurrentUrl;
    }

    public DPrivatePlaybackUrl getPlayBackUrls()
    {
        return playBackUrls;
    }

    public void setPlayBackUrls(DPrivatePlaybackUrl playBackUrls)
    {
        this.playBackUrls = playBackUrls;
    }

    public long getPlayBackEpgDuration()
    {
        return playBackEpgDuration;
    }

    public void setPlayBackEpgDuration(long playBackEpgDuration)
    {
        this.playBackEpgDuration = playBackEpgDuration;
    }

    public long getAbsoluteTime()
    {
        return absoluteTime;
    }

    public void setAbsoluteTime(long absoluteTime)
    {
        this.absoluteTime = absoluteTime;
    }

    /**
     * True only when the list for this bitrate holds two or more URLs, so playback is chained
     * across segments.
     */
    public boolean isQueStyle(String bitrate)
    {
        boolean rv = false;
        if (playBackUrls != null)
        {
            String[] urlArray = playBackUrls.getUrlById(bitrate);
            if (urlArray != null && urlArray.length > 1) rv = true;
        }
        return rv;
    }

    public String getNextUrl(String bitrate, String url)
    {
        String rv = null;

        // Returns null when there are no URL lists, and an empty string when the bitrate has no
        // list, url matches no entry, or the match is the last entry.
        if (playBackUrls == null)
        { return rv; }

        String[] urlArray = playBackUrls.getUrlById(bitrate);

        if (urlArray == null)
        { return ""; }

        int curIndex = -1;
        // The first entry contained in url marks the current segment, and url must be non-null.
        // Example: entries a, b, c and a url containing b give curIndex 1 and return c.
        for (int i = 0; i < urlArray.length; i++)
        {
            if (url.indexOf(urlArray[i]) >= 0)
            {
                curIndex = i;
                break;
            }
        }

        if (curIndex >= 0 && urlArray.length > curIndex + 1) { return urlArray[curIndex + 1]; }

        return "";
    }
}
