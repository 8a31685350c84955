/*
 * Holds the state of the current playback session: the kind of play, the chosen URL set and URL,
 * bitrate, resume position, looking-back offset and duration. Most callers use one lazily created
 * shared instance. A session starts with one of the init methods for on-demand, live, time-shift
 * or looking-back play. Every init except initTimeShift sets the type, calls reset and then fills
 * the URL from the given bean. Later setters such as setBitrate re-pick the URL from the stored
 * set, and the looking-back helpers derive offset and duration from EPG start and end times and
 * from times embedded in the URL.
 */
package com.torsazo.ivideo.data;

import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDTO extends BaseDataStructure implements OnDataManagerListener{
	/**
	 * Play types stored in type; setType zeroes offset for any value other than TYPE_LOOKING_BACK.
	 */
	public static final int TYPE_LIVE = 1;
	public static final int TYPE_VOD = 2;
	public static final int TYPE_LOOKING_BACK = 3;
	public static final int TYPE_SHIFT = 4;
	public static final int TYPE_LOCAL = 5;
	
	/**
	 * How playback was entered, stored in enterWay; reset restores ENTER_WAY_DEFAULT, and
	 * setVodPosition skips its history lookup for ENTER_WAY_PULL_VOD.
	 */
	public static final int ENTER_WAY_DEFAULT = 0;
	public static final int ENTER_WAY_BITRATE = 1;
	public static final int ENTER_WAY_RESTORE = 2;
	public static final int ENTER_WAY_CHANGE = 3;
	public static final int ENTER_WAY_BACK2LIVE = 4;
	public static final int ENTER_WAY_PULL_VOD = 5;
	public static final int ENTER_WAY_PULL_LIVE = 6;
	public static final int ENTER_WAY_PULL_LIVE_SHIFT = 7;
	public static final int ENTER_WAY_REMIND = 8;
	
    // 回看类型 "旧拖动" "队列" 两种
    public static final int PLAYBACK_TYPE_OLD = 0;
    public static final int PLAYBACK_TYPE_QUE = 1;
    
    // 回看播放器模式 0-旧模式 单一地址常规拖动 1-新模式 分段地址 链式衔接 拖动
    public static final int PLAYBACK_MODE_OLD = 0;
    /**
     * playBackMode is compared against these; setLookingBackOffset forces offset to 0 only for
     * PLAYBACK_MOD_NEW and parses the URL time for any other value.
     */
    public static final int PLAYBACK_MOD_NEW = 1;
    
	/**
	 * Shared instance created by getInstance; the public two-argument constructor builds separate
	 * instances that do not touch it.
	 */
	private static PlayDTO instance;
	
	/**
	 * Set only by the two looking-back init methods, and reset does not clear it.
	 */
	private int playBackMode;
	
	private String playUrl;
	private String columnID;
	/**播放类型，取值为TYPE_*常量*/
	private int type;
	
	/**
	 * The URL set that the current playUrl was chosen from; setBitrate re-picks playUrl from it.
	 */
	private DPrivateUrl playUrls;
	
	//码流
	private int bitrate = 0;
	//在点播时上次播放的播放时间
	private int lastPlayTime = 0;
	//标记SurfaceView是否被销毁
	private boolean isDestorySurface = false;
	//回看时为回看的播放时间
	private int offset = 0;
	//回看时需要显示播放总时长
	private int duration = 0;
	//直播，点播等标题
	private String playingName;
	/**
	 * EPG entry of the looking-back programme; its start and end times feed setLookingBackDuration
	 * and setLookingBackOffset.
	 */
	private BeanEPGInfoList beanEPGInfoList;
	
	public String leftTimeStr;
	
	private boolean isPlaying = true;//是否在播放状态
	
	//暂停时间
	private long pauseTime = 0;
	
	private int enterWay = 0;

	public int getEnterWay() {
		return enterWay;
	}

	public void setEnterWay(int enterWay) {
		this.enterWay = enterWay;
	}
	/**
	 * reset swaps in a new object, so a reference taken before an init call no longer reflects the
	 * session.
	 */
	public PlayBackInfo playBackInfo = new PlayBackInfo();
	
	/**
	 * Cleared by reset; none of the init methods here set it to true.
	 */
	private boolean isShift = false;
	
	/**回看的时间串*/
	private String absoluteTime = "";
	
	private PlayDTO(){};
	
	/**
	 * Builds a standalone instance with the given bitrate and resume time; all other fields keep
	 * their declared defaults.
	 */
	public PlayDTO(int bitrate,int lastPlayTime) {
		super();
		this.bitrate = bitrate;
		this.lastPlayTime = lastPlayTime;
	}
	
	public static PlayDTO getInstance(){
		if(instance == null){
			instance = new PlayDTO();
			
			// Replaces the PlayBackInfo made by the field initializer with another empty one.
			instance.setPlayBackInfo(new PlayBackInfo());
		}
		return instance;
	}
	
	
	/**
	 * 恢复到初始状态
	 */
	public void reset(){
		// reset leaves type, playBackMode, playUrl, playUrls, columnID, duration and the EPG list
		// untouched, so the init methods can set type and mode around it without losing them.
		playBackInfo = new PlayBackInfo();
		offset = 0;
		bitrate = 0;
		isPlaying = true;
		lastPlayTime = 0;
		pauseTime = 0;
		enterWay = ENTER_WAY_DEFAULT;
		setShift(false);
	}

	/**
	 * 点播准备，初始化点播视频需要的数据。
	 * @param mProgramInfoItem
	 */
	public void initVODPlay(BeanProgramInfoItem mProgramInfoItem){
		// type is set before reset because reset does not clear it.
		type = PlayDTO.TYPE_VOD;
		reset();
		if (mProgramInfoItem != null) {
			if (mProgramInfoItem.getMovieUrl() != null) {
				mProgramInfoItem.getMovieUrl().getDefaultUrl(true, 0);
			}
			playUrls = mProgramInfoItem.getMovieUrl();
			if(playUrls != null){
				// bitrate is 0 here because reset just cleared it, so the URL is picked for
				// bitrate 0.
				playUrl = playUrls.getDefaultUrl(true, bitrate);
			}
			columnID = mProgramInfoItem.getProgramID();
			// The resume position comes from the saved history row for this programme and episode;
			// Integer.valueOf throws NumberFormatException if the stored position is not an
			// integer string.
			BeanHistory bean = DTableHistory.getInstance().getBeanById(mProgramInfoItem.getProgramID(),
					mProgramInfoItem.getEpisodeID());
			if(bean != null){
				lastPlayTime =  Integer.valueOf(bean.getLastPosition());
			}
		}
	}
	
	public void initVODPlayAndReset(BeanProgramInfoItem mProgramInfoItem){
		Log.e("Play.initVODPlayAndReset", "Param is null.");
		type = PlayDTO.TYPE_VOD;
		reset();
		if (mProgramInfoItem != null) {
			if (mProgramInfoItem.getMovieUrl() != null) {
				mProgramInfoItem.getMovieUrl().getDefaultUrl(true, 0);
			}
			playUrls = mProgramInfoItem.getMovieUrl();
			if(playUrls != null){
				playUrl = playUrls.getDefaultUrl(true, bitrate);
			}
			Log.e("Play.initVODPlayAndReset", "playUrl = "+ playUrl);
			columnID = mProgramInfoItem.getProgramID();
		} else {
			Log.e("Play.initVODPlayAndReset", "Param is null.");
		}
	}
	/**
	 * 设置直播需要播放的数据　播放直播流
	 * @param mBeanChannelInfoList
	 */
	public void initLivePlay(BeanChannelInfoList mBeanChannelInfoList){
		type = PlayDTO.TYPE_LIVE;
		reset();
		// The list goes to DataManager before the null check below, so a null list is passed too.
		DataManager.getInstance().setCacheData(mBeanChannelInfoList);
		if (mBeanChannelInfoList!=null&&mBeanChannelInfoList.getChannelUrl()!=null) {
			mBeanChannelInfoList.getChannelUrl().getDefaultUrl(true, 0);
			playUrls = mBeanChannelInfoList.getChannelUrl();
			if(playUrls != null){
				playUrl = playUrls.getDefaultUrl(true, bitrate);
			}
		}
	}
	
	/**
	 * 设置时移播放地址，CDN时移时保留当前地址；时移地址为空时退回频道地址
	 * @param mBeanChannelInfoList
	 */
	public void initTimeShift(BeanChannelInfoList mBeanChannelInfoList){
		DataManager.getInstance().setCacheData(mBeanChannelInfoList);
		// No type change or reset happens here. The switch is skipped when the bean is null, has
		// no time-shift URL set, or AppConfig.isCDNShift reports the current playUrl as a CDN
		// shift URL, in which case that URL is kept.
		if (mBeanChannelInfoList != null && mBeanChannelInfoList.getTimeshiftUrl() != null && !AppConfig.isCDNShift(playUrl)) {
			playUrls = mBeanChannelInfoList.getTimeshiftUrl();
			// An empty default time-shift URL for the current bitrate falls back to the channel
			// URL set.
			if(playUrls != null && !StringUtil.isEmpty(playUrls.getDefaultUrl(true, bitrate))){
				playUrl = playUrls.getDefaultUrl(true, bitrate);
            } else {
            	playUrls = mBeanChannelInfoList.getChannelUrl();
                if(playUrls != null){
                    playUrl = playUrls.getDefaultUrl(true, bitrate);
                }
            }
		}
	}
	
	/**
	 * 针对CDN情况，计算时移URL。用来进行快进、快退。非CDN情况，使用虚拟URL，内调播放库来完成。虚拟URL起初设置。
	 * @param offset 时移偏移量
	 */
	public void calculateTimeshiftUrlForCDN(int offset){
		Log.d("PlayDTO.calculateTimeshiftUrlForCDN", "offset = "+ offset);
		// Any existing offset parameter is removed and a new one is appended at the end. Example
		// with offset 10: a?x=1&offset=5&y=2 becomes a?x=1&y=2&offset=10, a?x=1&offset=5 becomes
		// a?x=1&offset=10, a?x=1 becomes a?x=1&offset=10, and a becomes a?offset=10.
		if(!StringUtil.isEmpty(playUrl)){
			if(playUrl.indexOf('?') > 0){
				if(playUrl.indexOf("offset") > 0){
					int index = playUrl.indexOf("offset");
					
					// The search starts past the six letters of offset, so offsetEnd is the & that
					// ends this parameter; the text from index up to and including that & is
					// dropped.
					int offsetEnd = playUrl.indexOf("&", index + 6);
					if(offsetEnd > 0){
						playUrl = playUrl.substring(0, index) + playUrl.substring(offsetEnd + 1, playUrl.length()) + "&offset=" + offset;
					} else if(playUrl.substring(0, index).endsWith("&")){
						playUrl = playUrl.substring(0, index - 1) + "&offset=" + offset;
					} else {
						playUrl = playUrl.substring(0, index) + "&offset=" + offset;
					}
				} else {
					playUrl = playUrl + "&offset=" + offset;
				}
			} else {
				playUrl = playUrl + "?offset=" + offset;
			}
			Log.d("PlayDTO.calculateTimeshiftUrlForCDN", "playUrl = "+ playUrl);
		}
	}
	
	/**
	 * 设置回看需要播放的数据
	 * 新回看 队列模式
	 * @param beanEPGInfo
	 * @param absoluteTime 绝对时间
	 */
	public void initLookingBackPlay(BeanEPGInfoList beanEPGInfo, int playBackType, long absoluteTime, int bitrate){
		
		type = PlayDTO.TYPE_LOOKING_BACK;
		
		playBackMode = playBackType;
		
		// type and playBackMode are set before reset, which keeps them, and bitrate is assigned
		// after reset because reset zeroes it.
		reset();
		
		this.bitrate = bitrate;
		
		if (beanEPGInfo != null) {
			beanEPGInfoList = beanEPGInfo;
			// Runs after reset so the duration lands in the fresh playBackInfo.
			setLookingBackDuration();
			playBackInfo.setAbsoluteTime(absoluteTime);
			playBackInfo.setPlayBackUrls(beanEPGInfo.getPlaybackUrl());
			playUrls = beanEPGInfo.getHistoryUrl();
			String url = playUrls != null ? playUrls.getDefaultUrl() : null;
			// In the CDN branch only playUrl changes; seekOffsetInCurrentUrl stays 0, and offset
			// keeps the 0 that reset gave it.
			if(url != null && AppConfig.isCDNPlayBack(playUrl)){
				//针对CDN回看地址，去掉/playlist.m3u8后缀
				if (url.contains("/playlist.m3u8")) {
					playUrl = url.replace("/playlist.m3u8", "");
				} else {
					playUrl = url;
				}
			} else {
				//非cdn回看地址，根据时间设置回看地址
				playUrl = beanEPGInfo.getPlaybackUrl().getCurrentUrl(bitrate, absoluteTime);
				// The recording start is read from the chosen segment URL. The seek offset is
				// measured from whichever starts later, the recording or the EPG entry, and is
				// clamped at 0. Example: recording start 600, EPG start 650 and absoluteTime 700
				// give 50; absoluteTime 620 gives -30, which is clamped to 0.
				long recordStartTime = DateUtil.getTimeFromPlaybackUrl(playUrl);
				long epgStartTime = DateUtil.getTimeFromDateString(beanEPGInfo.getStartTime(), "yyyyMMddHHmmss");
				long seekOffsetInCurrentUrl = 0L;
	
				if (recordStartTime > epgStartTime)
					seekOffsetInCurrentUrl = absoluteTime - recordStartTime;
				else
					seekOffsetInCurrentUrl = absoluteTime - epgStartTime;
	
				if (seekOffsetInCurrentUrl < 0)
					seekOffsetInCurrentUrl = 0;
	
				playBackInfo.setSeekOffsetInCurrentUrl(seekOffsetInCurrentUrl);
				// With PLAYBACK_MOD_NEW this only sets offset to 0.
				setLookingBackOffset(playUrl);
			}
		}
	}
	
	/**旧回看 旧拖动模式*/
	public void initLookingBackPlayOld(BeanEPGInfoList beanEPGInfoList){
		
		type = PlayDTO.TYPE_LOOKING_BACK;
		// With PLAYBACK_MODE_OLD, setLookingBackOffset reads the time out of the URL.
		playBackMode = PLAYBACK_MODE_OLD;
		
		// reset runs after the mode is set, so bitrate is 0 when the default URL is picked below.
		reset();
		
		if (beanEPGInfoList != null) {
			this.beanEPGInfoList = beanEPGInfoList;
			setLookingBackDuration();
			playUrls = beanEPGInfoList.getHistoryUrl();
			if(playUrls != null){
				playUrl = playUrls.getDefaultUrl(true, bitrate);
				setLookingBackOffset(playUrl);
			}
		}
	}
	
	/**获取回看播放器模式*/
	public int getPlayBackMode(){
		return playBackMode;
	}
	
	public PlayBackInfo getPlayBackInfo(){
		return playBackInfo;
	}
	
	public void setPlayBackInfo(PlayBackInfo playBackInfo ){
		this.playBackInfo = playBackInfo;
	}
	
	public void setLookingBackOffset(String playUrl){
		
		if(PlayDTO.this.playBackMode == PLAYBACK_MOD_NEW){
			Log.d("PlayDTO.setLookingBackOffset", "new style");
			offset = 0;
		} else {
			// An empty URL leaves offset at its current value.
			if (!StringUtil.isEmpty(playUrl)) {
				int rv = 0;
				try {
					// Reads the 14 characters before .mp4/playlist.m3u8 as a yyyyMMddHHmmss time
					// and sets offset to the EPG start minus that time. If getTime gives 1000 for
					// the EPG start and 400 for the URL time, offset is 600. A missing marker, an
					// unparsable time or a null EPG list lands in the catch and gives 0.
					int playUrlTimeEnd = playUrl.indexOf(".mp4/playlist.m3u8");
					String playUrlTime = playUrl.substring(
							playUrlTimeEnd - 14, playUrlTimeEnd);
					rv = (int) (DateUtil.getDate(
							beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss").getTime() - DateUtil
							.getDate(playUrlTime, "yyyyMMddHHmmss").getTime());
				} catch (Exception e) {
				}
				offset = rv;
			}
		}
	}
	
	public void setVodPosition(BeanProgramInfoItem mProgramInfoItem){
		//如果不是直接点播进入，就让点播更新定位时间
		if(enterWay != ENTER_WAY_PULL_VOD){
			// mProgramInfoItem must be non-null, since getProgramID is called on it without a
			// check.
			BeanHistory bean = DTableHistory.getInstance().getBeanById(mProgramInfoItem.getProgramID(), mProgramInfoItem.getEpisodeID());
			
			if(bean != null){
				lastPlayTime =  Integer.valueOf(bean.getLastPosition());
			} 
		}
		
	}
	
	public void setLookingBackDuration(){
		// duration is the EPG end minus the start, as getTime values cast to int; a null list or
		// an unparsable time gives 0. Both duration and playBackInfo's EPG duration receive the
		// result, so it must run after any reset.
		int rv = 0;
		try {
			rv = (int) (DateUtil.getDate(beanEPGInfoList.getEndTime(), "yyyyMMddHHmmss").getTime() - 
					DateUtil.getDate(beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss").getTime());
		} catch (Exception e) {
		}
		playBackInfo.setPlayBackEpgDuration(rv);
		duration = rv;
	}
	
	
	public String getPlayUrl() {
		return playUrl;
	}
	
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public int getBitrate() {
		return bitrate;
	}
	
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
		// Changing bitrate re-picks playUrl from the stored URL set; without a set, only the
		// number changes.
		if(playUrls != null){
			playUrl = playUrls.getDefaultUrl(true, bitrate);
		}
	}
	public int getLastPlayTime() {
		return lastPlayTime;
	}
	public void setLastPlayTime(int lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}
	public boolean isDestorySurface() {
		return isDestorySurface;
	}
	public void setDestorySurface(boolean isDestorySurface) {
		this.isDestorySurface = isDestorySurface;
	}
	public String getColumnID() {
		return columnID;
	}
	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		//如果是非回看类型，则offset肯定为0
		if(type != PlayDTO.TYPE_LOOKING_BACK){
			offset = 0;
		}
		this.type = type;
	}

	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getPlayingName() {
		return playingName;
	}
	public void setPlayingName(String playingName) {
		this.playingName = playingName;
	}
	public BeanEPGInfoList getBeanEPGInfoList() {
		return beanEPGInfoList;
	}
	public void setBeanEPGInfoList(BeanEPGInfoList beanEPGInfoList) {
		this.beanEPGInfoList = beanEPGInfoList;
		// Recomputes duration from the new list, unlike setShiftBeanEPGInfoList.
		setLookingBackDuration();
	}
	/**
	 * Stores the list only, leaving duration and playBackInfo's EPG duration as they were.
	 */
	public void setShiftBeanEPGInfoList(BeanEPGInfoList beanEPGInfoList) {
		this.beanEPGInfoList = beanEPGInfoList;
	}
	/**
	 * 当前播放的URL集合
	 * @return
	 */
	public DPrivateUrl getPlayUrls() {
		return playUrls;
	}
	public void setPlayUrls(DPrivateUrl playUrls) {
		this.playUrls = playUrls;
	}
	@Override
	public void parse(JSONObject json) throws JSONException {
		
	}
	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object obj) {
		
	}
	@Override
	public void onDataLoaderError(Class<?> clazz, String flag, Integer what,
			String error, String message) {
		
	}
	@Override
	public void onDataLoaderCannel(Class<?> clazz, String flag) {
		
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public long getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	public String getAbsoluteTime() {
		return absoluteTime;
	}

	public void setAbsoluteTime(String absoluteTime) {
		this.absoluteTime = absoluteTime;
	}

	public boolean isShift() {
		return isShift;
	}

	public void setShift(boolean isShift) {
		this.isShift = isShift;
	}
}
