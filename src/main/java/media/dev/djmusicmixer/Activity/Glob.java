/*
 * Process-wide shared values: the app name, a file list that screens fill and read, and storage
 * sub-paths.
 */
package media.dev.djmusicmixer.Activity;

import java.util.ArrayList;

public class Glob {
	
	public static String app_name = "DJ Song Mixer";
	public static final String Edit_Folder_name="Music Player";
	public  static ArrayList<String> fileList = new ArrayList<>();
	public  static int appID =  245;

	public static String musicPath = null, notificationPath=null, alarmPath, ringtonePath;
	
	public static String  app_link="https://play.google.com/store/apps/details?id=media.dev.djmusicmixer";
	
	public static String recordingPath="";
	
	
	/**
	 * Each media path is relative, with app_name as its first segment, so changing app_name moves
	 * all four folders.
	 */
	static
	{
		musicPath = app_name + "/media/audio/music/";
		alarmPath = app_name + "/media/audio/alarms/";
		notificationPath = app_name + "/media/audio/notifications/";
		ringtonePath = app_name + "/media/audio/ringtones/";
		
	}

}
