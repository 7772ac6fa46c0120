package com.syrovan.api;

import android.graphics.Bitmap;

/**
 * Constants and plain data holders shared with the device SDK; the numeric values are exchanged
 * with it, so changing one changes what the device sees.
 */
public class HMDefines {
	
	
	/**
	 * --the result code for success
	 * */
	public static final int HMEC_OK=0;

	
	/**
	 * --the connect mode flags
	 * */
   public static final class ConnectMode {

	   /**
	    * No connect mode bit set.
	    */
	   public  static final int CONN_MODE_NONE=0;
	   
	   /**
	    * Connect modes are bit flags and may be OR-ed together; each value is a distinct power of
	    * two.
	    */
	   public  static final int CONN_MODE_DIRECT=1;
	   
	   public  static final int CONN_MODE_NAT=2;
	   
	   public  static final int CONN_MODE_NVS=4;
	   
	   /**
	    * All three modes combined: 1 | 2 | 4 = 7.
	    */
	   public static final int  CONN_MODE_DEFAULT=
						             CONN_MODE_DIRECT |
				                     CONN_MODE_NAT |
				                     CONN_MODE_NVS ;  
	   
   }


	/**
	 * --the connect policy values
	 * */
   @Deprecated
   public static final class ConnectPolicy {

	   /**
	    * Connect policy values are plain ordinals rather than bit flags, so they must not be OR-ed
	    * like ConnectMode.
	    */
	   public  static final int CONN_POLICY_NONE=0;
	   
	   public  static final int CONN_POLICY_DIRECT=1;
	   
	   public  static final int CONN_POLICY_NAT=2;
	   
	   public  static final int CONN_POLICY_NVS=3;
	   
	   /**
	    * Default policy is its own value 4, not a combination of the others.
	    */
	   public  static final int CONN_POLICY_DEFAULT=4;
	   
   }
	

	
	/**
	 * --the struct of network kind
	 * */
   public static final class NetworkType {
	   /**
	    * Network type: device acting as access point (1) or joining one as station (2).
	    */
	   public  static final int NETWORK_TYPE_AP = 1;
	   
	   public  static final int  NETWORK_TYPE_STA = 2;
   }

   
	/**
	 * --the struct of encrypt type
	 * */
   public static final class EncryType {
	   /**
	    * Encryption type codes, starting at 1; no zero value is defined here.
	    */
	   public  static final int ENCRY_TYPE_WEP64 =1;
	   
	   public  static final int ENCRY_TYPE_WEP128 =2;
	   
	   public  static final int ENCRY_TYPE_TKIP =3;
			
	   public  static final int ENCRY_TYPE_AES =4;
			
   }
  
   
	/**
	 * --the struct of WIFI authentication mode
	 * */
   public static final class AuthMode {
	   /**
	    * Authentication mode codes, starting at 1.
	    */
	   public  static final int AUTH_MODE_OPEN=1;
	   
	   public  static final int AUTH_MODE_WEP=2;
	   
	   public  static final int AUTH_MODE_WPA_PSK=3;
			
	   public  static final int AUTH_MODE_WPA2_PSK=4;
			
   }
   
   
	/**
	 * --the struct of audio encode mode
	 * */
   public static final class AudioEncode {
	   /**
	    * Audio encoding codes, starting at 0.
	    */
	   public  static final int AUDIO_ENCODE_PCMS8=0;
	   
	   public  static final int AUDIO_ENCODE_ARM=1;
	   
	   public  static final int AUDIO_ENCODE_SPEEX=2;
			
   }
   
   
	/**
	 * --the struct of video encode type
	 * */
   public static final class VideoEncode {
	   /**
	    * Video encoding codes are not contiguous: MPEG4 is 0 and H264 is 4.
	    */
	   public  static final int VIDEO_ENCODE_MPEG4=0;
	   
	   public  static final int VIDEO_ENCODE_H264=4;
			
   }


	/**
	 * --code stream index
	 * */
   public static final class CodeStream {
	   /**
	    * Stream index -1 means no stream, so valid stream indices start at 0.
	    */
	   public  static final int STREAM_NONE=-1;
	   
	   public  static final int ULTRA_HD_STREAM=0;
 
	   public  static final int MAIN_STREAM=1;
	   
	   public  static final int SEC_STREAM=2;
			
   }
   
   
   /**
    * --the struct of remote playback accpet
    * @param playbackMode accpet type
    * @param startTime  the start time
    * @param stopTime  the stop time
    * @param channel   the channel number
    * @param frameType  the frame type
    * @param playbackTime  the playback time
    * @param fileName  the video file name
    * @param key
    * */
   public static final class RemotePlaybackParm {
	   /**
	    * One of the RemotePlaybackMode values; it selects which of the remaining fields apply.
	    */
	   public int playbackMode;
	   public long startTime;
	   public long stopTime;
		
	   public int channel;
	   public int frameType;
	   public int playbackTime;
	   public String fileName;
	   public String key;
   }

   
   /**
    * Modes for RemotePlaybackParm.playbackMode: by file name, by time range, or by alarm key.
    */
   public static final class RemotePlaybackMode {
	   public static final int REMOTE_PLAYBACK_MODE_NONE=0;
	   public static final int REMOTE_PLAYBACK_MODE_FILE_NAME=1;
	   public static final int REMOTE_PLAYBACK_MODE_TIME=2;
	   public static final int REMOTE_PLAYBACK_MODE_ALARM_KEY=3;
   }

   
   /**
    * Video stream kinds; here 0 means none, unlike CodeStream where none is -1.
    */
   public static final class VideoStream{
	   public static final int STREAM_NONE = 0;
	   public static final int REAL_STREAM = 1;
	   public static final int PRERECORD_STREAM = 2;
   }
   
   
   /**
    * Privacy setting; -1 means unset, 0 off, 1 on.
    */
   public static final class PrivacySet{
	   public static final int PRIVACY_NONE = -1;
   	   public static final int PRIVACY_SET_OFF = 0;
   	   public static final int PRIVACY_SET_ON = 1;
   }
   
   /**
    * --the struct of device information
    * @param deviceId   the device ID
    * @param totalChannel   the total channel count
    * @param alramInCount  the alarm in count
    * @param alarmOutCount   the alarm out count
    * @param sensorCount   the sensor count
    * @param supportThirdStream   the support third stream
    * @param sn   the device sn
    * @param devName  the device name
    * @param devType  the device type
    * */
   public static final class DeviceInfo {
	   /**
	    * Device summary as reported by the device.
	    */
	   public int deviceId;
	   public int totalChannel;
	   public int alramInCount;
	   public int alarmOutCount;
	   public int sensorCount;
	   public int supportThirdStream;
	
	   public String sn;
	   public String devName;
	   public String devType;
   }

   /**
    * --the struct of channel capacity protocol
    * @param videoName    the video data content
    * @param audioChannel    the audio channel number
    * @param audioCodeType    the audio encode type
    * @param audioSample    the audio collecting data
    * @param ptzSupport    the device support PTZ system
    * @param audioSupport    the audio support system
    * @param talkSupport    the dual talk system
    * @param channelName     the channel name
    * @param videoSupport     the video support system
    * */
   public static final class ChannelCapacity {
	   /**
	    * Capabilities of a single channel; the support fields are integers rather than booleans.
	    */
	   public int audioChannel;
	   public int audioCodeType;
	   public int audioSample;
	   public int ptzSupport;
	   public int audioSupport;
	   public int talkSupport;	
	   public String channelName;	
	   public String videoName;
	   public int videoSupport;
   }
   
   /**
    * --the struct of system infomation 
    * @param softVersion    the software version
    * @param sn    the sn number
    * @param hardVersion    the hardware version
    * */
   public static final class DeviceSystemInfo {
	   /**
	    * Version and serial strings reported by the device.
	    */
	   public String softVersion;
	   public String sn;
	   public String hardVersion;
   }
   
   
   /**
    * --connect device search mode value
    * @param LAN_SEARCH_MODE_NONE    none search 
    * @param LAN_SEARCH_MODE_BC    broadcast search mode
    * @param LAN_SEARCH_MODE_MC    multicast search mode
    * */
   public static final class LanSearchMode{

	   /**
	    * Search mode: none, broadcast or multicast.
	    */
	   public static final int LAN_SEARCH_MODE_NONE = 0;
	   public static final int LAN_SEARCH_MODE_BC = 1;
	   public static final int LAN_SEARCH_MODE_MC = 2;
   }

   /**
    * --the struct of serch protocol
    * @param lanSearchMode    the search mode
    * @param ipAddress    the ip address
    * @param gateway    the gateway address
    * @param mask   the search range area
    * */
   public static final class LanSearchParam{
       /**
        * One of the LanSearchMode values.
        */
       public int lanSearchMode;
        public String ipAddress;
        public String gateway;
        public String mask;
   }

	/**
	 * One device found by a LAN search.
	 */
	public static final class LanSearchInfo{
		public String lot;
		public String ip;
		public int port;
		public int channelCount;
		public int updateStatus;
		public String  upnpStatus;
		public String macAddress;
		public String version;
        public String sn;
        public String type;
        public String name;
		public String wifiMacAddress;
        public String channelName;
		public String loginKey;
		public int ipStatus;
		public String httpAddr;
	}
	
	
   /**
    * Login data for a server; port is a short, so values above 32767 do not fit as positive
    * numbers.
    */
   public static final class  LoginServerInfo {
	   public String user;
	   public String password;
	   public String ip;
	   public short port;
	   
	   public String version;
	   public String model;
   }

   
   
   /**
    * --the struct of open video 
    * @param channel   the channel count
    * @param videoType     the video type
    * @param codeStream    the code stream value
    * */
   public static final class OpenVideoParam {
	    /**
	     * Request to open video; codeStream takes a CodeStream index.
	     */
	    public int channel;
	    public int videoType;
	    public int codeStream;
   }

   /**
    * --the struct of connect video play mode
    * @param channel   the audio channel data
    * @param basetime     the video start time
    * @param imageWidth     the video image width
    * @param videoEncode    the video encode type
    * @param imageHeight    the video image height
    * @param fps    the frame rate
    * */
   public static final class OpenVideoRes {
	    /**
	     * Result of opening video; videoEncode takes a VideoEncode code.
	     */
	    public int channel;
	    public long basetime;
	    public int imageWidth;
	    public int videoEncode;
	    public int imageHeight;
	    public int fps;
   }
   
   
   /**
    * --the struct of gather voice protocol
    * @param channel    the audio channel count
    * */
   public static final class OpenAudioParam {
		/**
		 * Request to open audio on a channel.
		 */
		public int channel;
   }

   
   /**
    * --the struct of open audio result
    * @param channel     the channel count
    * @param audioEncode     the collection audio encode format content
    * @param audioChannel     the collection audio channel count
    * @param sample     the collection audio sample content
    * */
   public static final class OpenAudioRes {
		/**
		 * Result of opening audio; audioEncode takes an AudioEncode code.
		 */
		public int channel;
		public int audioEncode;
		public int audioChannel;
		public int sample;
   }
   

   /**
    * --the struct of open talk parameters
    * @param channel     the channel count
    * @param audioEncode     the collection audio encode format content
    * @param audioChannel     the collection audio channel count
    * @param sample     the collection audio sample content
    * */
   public static final class OpenTalkParam {
		/**
		 * Parameters for opening two-way talk, with the same layout as OpenAudioRes.
		 */
		public int channel;
		public int audioEncode;
		public int audioChannel;
		public int sample;
   }
   

   /**
    * --the PTZ command values
    * @param PTZACT_UP     the up value
    * @param PTZACT_DOWN     the down value
    * @param PTZACT_LEFT     the left value
    * @param PTZACT_RIGHT     the right value
    * @param PTZACT_FOCUSUP     the focus up value
    * @param PTZACT_FOCUSDOWN     the focus down value
    * @param PTZACT_ZOOMIN     the zoom in value
    * @param PTZACT_ZOOMOUT     the zoom out value
    * @param PTZACT_APTSMALL     the apt samll value
    * @param PTZACT_APTBIG     the apt big value
    * @param PTZACT_LIGHTON     the light on value
    * @param PTZACT_LIGHTOFF     the light off value
    * */
   public static final class PtzCommand {
	   /**
	    * PTZ command 0 is invalid. Directions are not in list order: up 1, left 2, down 3, right
	    * 4; values 5 and 6 are not defined.
	    */
	   public  static final int PTZ_COMMAND_INVALID =0;
	   
	   public  static final int PTZACT_UP=1;
	   
	   public  static final int PTZACT_DOWN=3;
	   
	   public  static final int PTZACT_LEFT=2;
			
	   public  static final int PTZACT_RIGHT=4;
			
	   public  static final int PTZACT_FOCUSUP=7;
			
	   public  static final int PTZACT_FOCUSDOWN=8;
			
	   public  static final int  PTZACT_ZOOMIN=9;
			
	   public  static final int PTZACT_ZOOMOUT=10;
			
	   public  static final int  PTZACT_APTSMALL=11;
			
	   public  static final int PTZACT_APTBIG=12;

	   public  static final int PTZACT_LIGHTON = 13;

	   public  static final int PTZACT_LIGHTOFF = 14;
		
   }

   /**
    * --the configure image data
    * @param position_x     the position x value
    * @param position_y     the position y value
    * @param font_width     the font width value
    * @param font_heigth     the font heigth value
    * @param text_color     the text color
    * @param context     the context value
    * @param font_name     the font name
    * */
   public static final class  OSDInfo {
		/**
		 * On-screen text position, font and colour; isShow controls whether it is displayed.
		 */
		public int position_x;
		public int position_y;
		public int font_width;
		public int font_heigth;
		public int text_color;
		public String context;
		public String font_name;
		public boolean isShow;
   }

   
   /**
    * --the struct of equipment account protocol
    * @param roles1     the first user role
    * @param roles2     the second user role
    * @param name     the user name
    * @param nickName     the user nichname data
    * @param useTransferService   the forwars service
    * @param useAlarmService     the alarm service
    * @param tel     the telephone number
    * @param mobile    the phone number
    * @param email     the email address data
    * @param address     the address data
    * @param emailValid    the email valid value
    * @param regDate     the register time
    * @param lastLoginDate    the last login data
    * @param id     the user ID account
    * @param actor     the actor count
    * */
   public static final class  UserInfo {
		/**
		 * Account record; roles and dates are held as strings.
		 */
		public String roles1;
		public String roles2;
		public String name;
		public String nickName;
		public int useTransferService;
		public boolean useAlarmService;
		public String tel;
		public String mobile;
		public String email;	
		public String address;
		public boolean emailValid;
		public String regDate;
		public String lastLoginDate;
		public int id;
		public int actor;
   }
   
   
   /**
    * --the struct of user roles configure
    * */
   public static final class  UserRole {
		/**
		 * User role levels from lowest (0) to highest (3).
		 */
		public static final int USER_ROLE_VISITOR=0;
		public static final int USER_ROLE_WATCHER=1;
		public static final int USER_ROLE_OPERATOR=2;
		public static final int USER_ROLE_ADMINISTRATOR=3;
   }

   
   /**
    * --the struct of node count data
    * @param totalCount    the total count value
    * @param onlineCount    the online count value
    * */
   public static final class  NodeCount {
		/**
		 * Node totals; onlineCount is the number of nodes currently online.
		 */
		public int totalCount;
		public int onlineCount;
   }

   
   /**
    * --the struct of node information
    * */
   public static final class  NodeTypeInfo {
	   /**
	    * Node kinds; 0 means none.
	    */
	   public  static final int NODE_TYPE_NONE = 0;
	   
	   public  static final int NODE_TYPE_DEVICE = 0x01;
	   
	   public  static final int NODE_TYPE_DVS = 0x02;
	   
	   public  static final int NODE_TYPE_GROUP = 0x03;
			
	   public  static final int NODE_TYPE_CHANNEL = 0x04;

   }
   
   /**
    * --the struct of mobile setting data
    * @param sn
    * @param channel
    * @param message
    * @param reserve
    * */
   public static final class PushInfo {
		/**
		 * Push message for a device channel.
		 */
		public String sn;
		public int channel;
		public String message;
		public String reserve;
   }
  
   
   /**
    * --the struct of device token data
    * @param userName
    * @param sn
    * @param deviceType
    * @param deviceToken
    * @param key
    * @param serverAddr
    * @param serverPort
    * @param sound
    * @param forAll
    * @param startTime
    * @param endTime
    * @param status
    * @param timestamp
    * */
   public static final class DeviceToken {
		/**
		 * Push registration data for a device token.
		 */
		public String userName;
		public String sn;
		public int deviceType;
		public String deviceToken;
		public String key;
		public String serverAddr;
		public int serverPort;
		public String sound;
		public int forAll;
		public String startTime;
		public String endTime;
		public int status;
		public String timestamp;

   }

   
   /**
    * --the struct of alarm device information protocol
    * @param alarmDevType
    * @param sn
    * @param content
    * @param deviceName
    * @param alarmType
    * @param channel
    * @param happendTime
    * @param key
    * @param areaId
    * */
   public static final class AlarmInfo {
	    /**
	     * One alarm event.
	     */
	    public int alarmDevType;
		public String sn;
		public String content;
		public String deviceName;
		public int alarmType;
		public int channel;
		public String happendTime;
		public String key;
		public int areaId;
   }

   
   /**
    * --the result struct of synchonous notify message
    * @param title
    * @param ImageUrl
    * @param content
    * @param time
    * */
   public static final class SysNotificationInfo {

   		/**
   		 * System notification entry.
   		 */
   		public String title;
   		public String ImageUrl;
   		public String content;
   		public String time;
   }

   
   /**
    * --the result struct of system upgrade data protocol
    * @param version    the system version data
    * @param releaseNotes    the release notes content
    * @param releaseDate    the release data
    * @param ifUpgrade    the upgrade type
    * */
   public static final class UpgradeSystemInfo {
	   /**
	    * System upgrade information; ifUpgrade tells whether an upgrade applies.
	    */
	   public String version;
	   public String releaseNotes;
	   public String releaseDate;
	   public boolean ifUpgrade;
   }
   
   /**
    * --the upgrade history information
    * @param packageName    the upgrade package name
    * @param packageVersion     the upgrade package's version
    * @param downloadpath    the download url
    * @param forceUpdate    the update stream
    * @param packageType    the bag type name
    * @param releaseDate    the release data
    * @param releaseNotes    the release notes
    * @param message    the warning back
    * @param importance    the import value
    * @param license    the exclusive license
    * */
   public static final class APKUpgradeInfo {
	    /**
	     * App package upgrade information.
	     */
	    public String packageName;
	    public String packageVersion;
	    public String downloadpath;
	    public boolean forceUpdate;
	    public int packageType;
	    
	    public String releaseDate;
	    public String releaseNotes;
	    public String message;
	    public int importance;
	    public String license;
   }
   
   /**
    * --the struct of upgrade progress
    * @param status    the upgrade status
    * @param errorCode    the error code
    * @param progress    the upgrade progress
    * */
   public static final class  UpgradeProgress {
	   /**
	    * Upgrade progress with status, error code and progress value.
	    */
	   public int status;
	   public int errorCode;
	   public int progress;
   }

   
   /**
    * --the struct of shared device information
    * @param content
    * @param guid
    * @param tag    the data tag
    * */
   public static final class ShareDeviceInfo {
    	   /**
    	    * Shared device record.
    	    */
    	   public String content;
    	   public String guid;
    	   public String tag;   	   
   }

   /**
    * --the struct of alarm history information
    * @param id
    * @param sn
    * @param devicename
    * @param content
    * @param time
    * @param ImageUrl
    * @param itemState
    * @param state
    * */
   public static final class AlarmHistoryInfo {
    	   /**
    	    * Alarm history entry; id is a string here, unlike UserInfo.id.
    	    */
    	   public String sn;
    	   public String content;
		   public String id;
		   public String devicename;
		   public String time;
		   public String ImageUrl;
		   public int itemState;
		   public int state;
   }
   
   
   /**
    * --the struct of wifi connect protocol
    * @param networkType    the wifi kind
    * @param authMode    the connect model
    * @param keyType    the connect key protocol
    * @param encryType    the encrype kind
    * @param wapName    the connect name
    * @param wapPwd    the connect password data
    * */
   public static final class  WifiConfig {
	   /**
	    * Wi-Fi settings; authMode and encryType take AuthMode and EncryType codes.
	    */
	   public int networkType;
	   public int authMode;
	   public int keyType;
	   public int encryType;
	   public String wapName;
	   public String wapPwd;
   }   
   
   /**
    * --the struct of channel name instruction
    * @param index    the index data
    * @param name    the channel name value
    * */
   public static final class  ChannelInfo {
	    /**
	     * Channel index and name.
	     */
	    public int index;
	    public String name;
   }

   
   /**
	* --the struct of live device information
	* */
   public static final class LiveDeviceInfo {
	    /**
	     * Device entry for the live view; snapShot holds a decoded Bitmap.
	     */
	    public String id;
	    public String deviceName;
	    public String description;
	    public String imageUrl;
	    public Bitmap snapShot;
	    public String sn;
		public boolean isOnline;
	    public String uri;
		public String channel;
		public int isShare;
		public int upgradeState;
	    public String loginKey;
   }
   
   
   /**
    * --the result struct of remote playaback
    * @param videoFormat     the videos format data
    * @param videoFps     the frame data
    * @param videoWidth     the image width
    * @param videoHeight     the image height
    * @param audioChannel    the audio channel value
    * @param audioFormat     the audio format
    * @param audioSample     the audio sample value
    * @param continuousTime     the continuous changed time
    * */
   public static final class RemotePlaybackRes {
	   /**
	    * Stream format reported when remote playback opens.
	    */
	   public int videoFormat;
	   public int videoFps;
	   public int videoWidth;
	   public int videoHeight;
	   public int audioChannel;
	   public int audioFormat;
	   public int audioSample;
	   public int continuousTime;
   }
   
   /**
    * --the result struct of remote file search type
    * @param recordType     the alarm type record
	* @param startTime  the start data
    * @param stopTime     the stop time
	 *@param fileName the video file name
    * */
   public static final class RemoteFileInfo {
	    /**
	     * Recorded file found by a remote search; recordType takes a RemoteVideoRecordType value.
	     */
	    public int recordType;
		public String startTime;
	    public String stopTime;
	   public String fileName;

   }

   /**
    * --the remote video record type
    * @param REMOTE_VIDEO_RECORD_TYPE_NONE    the video none type
    * @param REMOTE_VIDEO_RECORD_TYPE_MANUAL    the manual record
    * @param REMOTE_VIDEO_RECORD_TYPE_ALARM    the alarm record stream
    * @param REMOTE_VIDEO_RECORD_TYPE_TIMER    the timer record data
    * */
   public static final class RemoteVideoRecordType {
		/**
		 * Record types are bit values: manual 1, alarm 2, timer 4.
		 */
		public static final int REMOTE_VIDEO_RECORD_TYPE_NONE=0;
		public static final int REMOTE_VIDEO_RECORD_TYPE_MANUAL=1;
		public static final int REMOTE_VIDEO_RECORD_TYPE_ALARM=2;
		public static final int REMOTE_VIDEO_RECORD_TYPE_TIMER=4;
   }
   
   
   /**
    * --the remote find file mode
    * @param  REMOTE_FIND_FILE_MODE_NONE     the find file mode
    * @param  REMOTE_FIND_FILE_TIME     the specify time file
    * @param  REMOTE_FIND_FILE_MONTH     the remote file struct
    * */
   public static final class RemoteFindFileMODE {
		/**
		 * Remote file search by time range (1) or by month (2).
		 */
		public static final int REMOTE_FIND_FILE_MODE_NONE=0;
		public static final int REMOTE_FIND_FILE_TIME=1;
		public static final int REMOTE_FIND_FILE_MONTH=2;
   }
   
   
   /**
    * --the local playback file struct
    * @param recordLength
    * */
   public static final class LocalPlaybackRes {
		/**
		 * Length of a local recording.
		 */
		public int recordLength;
   }

   
   /**
    * --the remote find file struct
    * @param searchMode     the remote search protocol
    * @param recordType     the specify record file
    * @param startTime   the start time
    * @param stopTime     the stop time
    * @param channel     the specify channel
    * @param month     the month data
    * */
   public static final class RemoteFindFileParam {
	   /**
	    * Remote file search request; searchMode takes a RemoteFindFileMODE value and recordType a
	    * record type.
	    */
	   public int searchMode;
	   public int recordType;
	   public String startTime;
	   public String stopTime;
	   public int channel;
	   public String month;
   }
}
