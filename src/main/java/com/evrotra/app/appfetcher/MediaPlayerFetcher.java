/*
 * Finds installed media players by matching installed packages against a fixed table of package
 * and class names, not by querying intents. The static block groups the table into PLAYERS_MAP by
 * package and then drops the list. fetchAll walks every installed application once, keeps at most
 * one entry per package, and caches the result for the life of the process; it is synchronized so
 * that concurrent first calls share one build. Two further helpers add the activities that view
 * audio, keyed by label, to a map the caller supplies.
 */
package com.evrotra.app.appfetcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is supposed to fetch all known or recognized media players from
 * the device. For this to work properly, we need as many media player
 * packagenames as possible.
 * 
 */
public class MediaPlayerFetcher {

	/**
	 * All media players we could find
	 */
	private static List<MResolveInfo> installed_players;

	/**
	 * Read only by the static block, which sets it to null once the map is built.
	 */
	private static List<MResolveInfo> ALL_PLAYERS = new ArrayList<MResolveInfo>();

	/**
	 * Maps a package name to all its table entries in table order; a package listed with two
	 * classes gets a list of two.
	 */
	private final static HashMap<String, ArrayList<MResolveInfo>> PLAYERS_MAP = new HashMap<String, ArrayList<MResolveInfo>>();

	static {
		ALL_PLAYERS.add(new MResolveInfo("Android Player", "com.jrtstudio.music", "com.android.music"));
		ALL_PLAYERS.add(new MResolveInfo("Rocket", "com.jrtstudio.anothermusicplayer",
				"com.jrtstudio.AnotherMusicPlayer.MusicBrowserActivity"));
		ALL_PLAYERS.add(new MResolveInfo("DoubleTwist", "com.doubleTwist.androidPlayer",
				"com.doubleTwist.androidPlayer.DoubleTwistApplication"));

		ALL_PLAYERS.add(new MResolveInfo("VPlayer", "me.abitno.vplayer.t", "me.abitno.VPlayerApplication"));
		ALL_PLAYERS.add(new MResolveInfo("MixZing", "com.mixzing.basic", "com.mixzing.music.MusicBrowserActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Meridian", "org.iii.romulus.emridian", "com.SettingsActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Poweramp", "com.maxmpz.audioplayer", "com.maxmpz.audioplayer.Application"));
		ALL_PLAYERS.add(new MResolveInfo("Daroon", "com.daroonplayer.dsplayer", "com.daroonplayer.dsplayer.dsplayer"));
		ALL_PLAYERS.add(new MResolveInfo("Cloudskipper", "com.cloudtv.cloudskipper",
				"Com.cloudtv.android.cs.lists.BrowserViewActivity"));
		ALL_PLAYERS.add(new MResolveInfo("HTC Music", "com.htc.music", "com.htc.music.browserlayer.MusicBrowserTabActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Music", "com.sec.android.app.music", "com.sec.android.app.music.MusicActionTabActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Music player", "com.sec.android.app.music", "com.sec.android.app.music.MusicBrowserTabActivity"));

		ALL_PLAYERS.add(new MResolveInfo("MixZing", "com.mixzing.basic", "com.mixzing.music.BasicLaunch"));
		ALL_PLAYERS.add(new MResolveInfo("Meridian Player", "org.iii.romulus.meridian", "org.iii.romulus.meridian.MainActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Songbird", "com.songbirdnest.mediaplayer", "com.songbirdnest.mediaplayer.Songbird"));
		ALL_PLAYERS.add(new MResolveInfo("Daroon Player", "com.daroonplayer.dsplayer", "com.daroonplayer.dsplayer.HomeActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Music Player", "com.lge.music", "com.lge.music.MusicBrowserActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Android Music", "com.jrtstudio.music", "com.android.music.MusicBrowserActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Play Music", "com.google.android.music", "com.android.music.activitymanagement.TopLevelActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Music Folder Player", "de.zorillasoft.musicfolderplayer",
				"de.zorillasoft.musicfolderplayer.FolderBrowser"));
		ALL_PLAYERS.add(new MResolveInfo("Fusion", "com.lava.music", "com.lava.music.MusicBrowserActivity"));

		ALL_PLAYERS.add(new MResolveInfo("Rocket Player", "com.jrtstudio.AnotherMusicPlayer", "com.jrtstudio.AnotherMusicPlayer.ActivityMusicBrowser"));
		ALL_PLAYERS.add(new MResolveInfo("VLC", "org.videolan.vlc.betav7neon", "org.videolan.vlc.betav7neon.gui.MainActivity"));
		ALL_PLAYERS.add(new MResolveInfo("Winamp", "com.nullsoft.winamp", "com.nullsoft.winamp.SplashScreenActivity"));
		ALL_PLAYERS.add(new MResolveInfo("MX Player", "com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityVideoList"));
		ALL_PLAYERS.add(new MResolveInfo("VPlayer", "me.abitno.vplayer.t", "me.abitno.media.explorer.FileExplorerContainer"));
		ALL_PLAYERS.add(new MResolveInfo("Player", "com.team48dreams.player", "com.team48dreams.player.Load"));
		ALL_PLAYERS.add(new MResolveInfo("Poweramp", "com.maxmpz.audioplayer", "com.maxmpz.audioplayer.StartupActivity"));

		ALL_PLAYERS.add(new MResolveInfo("n7player", "com.n7mobile.nplayer", "com.n7mobile.nplayer.glscreen.Main"));

		ALL_PLAYERS.add(new MResolveInfo("Xplay", "com.kane.xplay.activities", "com.kane.xplay.activities.XplayActivity"));

		ALL_PLAYERS.add(new MResolveInfo("Sensor player", "com.zgui.musicshaker", "com.zgui.musicshaker.MainActivity"));

		// Map packages to arraylists
		for (MResolveInfo info : ALL_PLAYERS) {
			// The list for a package is created on its first entry; later entries for that package
			// are appended to it.
			if (PLAYERS_MAP.get(info.pkg) == null)
				PLAYERS_MAP.put(info.pkg, new ArrayList<MResolveInfo>());
			PLAYERS_MAP.get(info.pkg).add(info);
		}

		// now we don't need the array any longer, instead we directly use the map
		ALL_PLAYERS = null;
	}

	private MediaPlayerFetcher() {
	}

	/**
	 * The first call builds the cache and every later call returns the same list, even an empty
	 * one, so packages installed later are not seen and the context is used only on the first
	 * call.
	 */
	public synchronized static List<MResolveInfo> fetchAll(Context context) {
		if (installed_players == null) {
			installed_players = new ArrayList<MResolveInfo>();

			PackageManager p_man = context.getPackageManager();
			// Flags of 0 request the basic ApplicationInfo for each installed package.
			List<ApplicationInfo> packages = p_man.getInstalledApplications(0);
			for (ApplicationInfo packageInfo : packages) {
				MResolveInfo mp = get_media_player(p_man, packageInfo);
				if (mp != null) {
					installed_players.add(mp);
				}
			}
			return installed_players;
		} else {
			return installed_players;
		}
	}

	private static MResolveInfo get_media_player(PackageManager p_man, ApplicationInfo app_info) {

		String app_pkg = app_info.packageName;
		// ApplicationInfo.className names the app's Application class and may be null. An entry
		// names either that class or one of the app's activities.
		String app_cls = app_info.className;

		// Packages not in the table return at once, so the package manager is asked to resolve
		// only listed components.
		ArrayList<MResolveInfo> list = PLAYERS_MAP.get(app_pkg);
		if (list != null) {
			for (MResolveInfo info : list) {
				// An entry matches if its class equals the app's Application class or if an
				// activity with that exact package and class resolves; the first match in table
				// order is returned, giving one entry per package.
				if (info.cls.equals(app_cls) || p_man.resolveActivity(new Intent().setClassName(info.pkg, info.cls), 0) != null) {
					return info;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Activities that handle ACTION_VIEW for any audio type; a later activity with the same label
	 * replaces an earlier one in the map.
	 */
	private static void fetch_audio_type_viewers(HashMap<String, ResolveInfo> all_map, Context context) {
		PackageManager manager = context.getPackageManager();
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setType("audio/*");
		List<ResolveInfo> infos = manager.queryIntentActivities(testIntent, 0);
		int count = infos.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo info = infos.get(i);
			String label = info.loadLabel(manager).toString();

			all_map.put(label, info);
		}
	}

	private static void fetch_audio_uri_viewers(HashMap<String, ResolveInfo> all_map, Context context) {
		PackageManager manager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// Queries with a single item URI under the internal audio table instead of a MIME type, so
		// activities that filter on that data are found.
		Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1");
		intent.setData(uri);

		List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
		int count = infos.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo info = infos.get(i);
			String label = info.loadLabel(manager).toString();

			all_map.put(label, info);
		}
	}
}
