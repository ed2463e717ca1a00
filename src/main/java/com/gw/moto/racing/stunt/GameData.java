/*
 * Singleton of saved progress and settings, built on Config's static fields. init() must run
 * before getInstance returns anything but null, and calling it again reloads everything from
 * Prefs. The constructor reads each value under a string key, with first-run defaults. Most
 * setters update the field and persist it at once. Progress is kept for two map families, SMAP and
 * RMAP, each with per-level stars, an unlocked map index and a per-map highest unlocked level.
 * RMAP also keeps level times, which default to ParamTable values.
 */
package com.gw.moto.racing.stunt;

import com.gamekit.core.Config;
import com.gamekit.core.Prefs;
import com.gw.moto.racing.stunt.platform.PlatformAds;
import com.gw.moto.racing.stunt.physics.ParamTable;

public final class GameData extends Config {
	private static GameData instance;
	public static void init() {
		instance = new GameData();
	}

	public static GameData getInstance() {
		return instance;
	}

	public final int maxStarLevelsSm = 2;

	public final int maxSmapLevels = 10;

	public final int maxRmapLevels = 10;

	// Levels per map
	private final int starLevelCap = 8;

	// Number of SMAPS
	public final int smapCount = 4;

	/**
	 * Sized smapCount by starLevelCap (4 by 8), which is also the bound the star and unlock checks
	 * use.
	 */
	public int smapStars[][] = new int[smapCount][starLevelCap];

	private final int minStarLevel = 0;

	public int smapUnlockedLevel;

	private final int minUnlockLevel = 2;

	public int smapMaxUnlockLevel[] = new int[smapCount];

	/**
	 * Indexed by map; getSmapCoinReward returns 1000 for any index past the end.
	 */
	private final int smapCoinRewards[] = {0, 18, 19, 20};

	// Number of RMAPS
	public final int rmapCount = 3;

	public int rmapStars[][] = new int[rmapCount][starLevelCap];

	private final int minRmapLevel = 0;

	public int rmapUnlockedLevel;

	/**
	 * Integer division gives 10 / 4 = 2. It is the default highest unlocked level per RMAP and the
	 * limit up to which RMAP levels are always open.
	 */
	private final int maxRmapUnlock = maxRmapLevels / 4;

	public int rmapMaxUnlockLevel[] = new int[rmapCount];

	private final int rmapCoinRewards[] = {0, 19, 20};

	public float rmapTimes[][] = new float[rmapCount][starLevelCap];

	public ParamTable standardTimes = ParamTable.instance;

	public PlatformAds smapProgress = new PlatformAds();

	// Store which bikes are unlocked
	public boolean[] bikeUnlocked = new boolean[10];

	public boolean[] tyreUnlocked = new boolean[10];

	public int[] bikeTyres = new int[10];

	// Currently selected bike
	public int currentBike;

	public int currentWheel;

	// Total coins.
	public int coins;

	public int playCount;

	private GameData() {
		// The instance is discarded; it is built before any static Prefs read, with the store
		// named by prefsName.
		new Prefs(prefsName);
		smapUnlockedLevel = Prefs.getValue("MAX_UN_SMAP",
				minStarLevel);
		for (int i = 0; i < smapCount; i++) {
			smapMaxUnlockLevel[i] = Prefs.getValue("SMAP_" + i
					+ "_MAX_UN_LEVEL", minUnlockLevel);
			for (int j = 0; j < starLevelCap; j++) {
				smapStars[i][j] = Prefs.getValue("STAR_SM" + i + "_L" + j, 0);
			}
		}
		rmapUnlockedLevel = Prefs.getValue("MAX_UN_RMAP",
				minRmapLevel);
		for (int i = 0; i < rmapCount; i++) {
			rmapMaxUnlockLevel[i] = Prefs.getValue(
					"RMAP_" + i + "_MAX_UN_LEVEL",
					maxRmapUnlock);
			for (int j = 0; j < starLevelCap; j++) {
				rmapStars[i][j] = Prefs
						.getValue("STAR_RM" + i + "_L" + j,
								0);
				rmapTimes[i][j] = Prefs.getValue("TIME_RM" + i + "_L" + j,
						standardTimes.get(i, j));
			}
		}
		currentBike = Prefs.getValue("CURRENT_BIKE", 0);
		currentWheel = Prefs.getValue("CURRENT_WHEEL", 0);

		soundEnabled = Prefs.getValue("SOUND_ENABLE", true);
		showGhost = Prefs.getValue("SHOW_GHOST", true);
		musicEnabled = Prefs.getValue("MUSIC_ENABLE", true);
		volume = Prefs.getValue("VOLUME", 0.5f);
		rated = Prefs.getValue("RATED", false);
		playCount = Prefs.getValue("NO_OF_PLAY", 0);
		completionCount = Prefs.getValue("NO_OF_COMPLETION", 0);
		for (int i = 0; i < 10; i++) {
			// Only index 0 defaults to unlocked, for tyres here and for bikes below.
			tyreUnlocked[i] = Prefs.getValue("TYRE_UNLOCKED" + i, i == 0);
		}
		for (int i = 0; i < 10; i++) {
			bikeTyres[i] = Prefs.getValue("BIKE_TYRE" + i, 0);
			// NOTE First bike is always un-locked
			bikeUnlocked[i] = Prefs.getValue("BIKE_UNLOCKED" + i, i == 0);
		}
		coins = Prefs.getValue("COINS", 0);
	}
	
	public static void setInGame(boolean inGame) {
		GameData.inGame = inGame;
	}
	
	public static void setVolume(float vol) {
		volume = vol;
		Prefs.setValue("VOLUME", volume);
	}

	public final boolean canShowRate() {
		// Needs the last network check to have succeeded, no rating yet, noRate off, and map 0 of
		// either family past level 3. For example, smapMaxUnlockLevel[0] = 4 passes.
		return (inGame && !rated && !noRate)
				&& (smapMaxUnlockLevel[0] > 3 || rmapMaxUnlockLevel[0] > 3);
	}

	public static void incrementCompletion() {
		completionCount++;
		Prefs.setValue("NO_OF_COMPLETION", completionCount);
	}

	public static void setRated() {
		rated = true;
		Prefs.setValue("RATED", rated);
	}

	public final int getSmapStarTotal(int map) {
		int totalStars = 0;
		// A negative map returns 0, while a map at or above smapCount throws
		// ArrayIndexOutOfBoundsException.
		if (map >= 0) {
			for (int i = 0; i < smapStars[map].length; i++)
				totalStars += smapStars[map][i];
		}
		return totalStars;
	}

	public final int getRmapStarTotal(int map) {
		int starTotal = 0;
		if (map >= 0) {
			for (int i = 0; i < rmapStars[map].length; i++)
				starTotal += rmapStars[map][i];
		}
		return starTotal;
	}

	public final int getSmapCoinReward(int index) {
		// For example, index 2 gives 19 and index 4 gives 1000; a negative index throws.
		return index > smapCoinRewards.length - 1 ? 1000 : smapCoinRewards[index];
	}

	public final int getRmapCoinReward(int index) {
		return index > rmapCoinRewards.length - 1 ? 1000 : rmapCoinRewards[index];
	}

	public final boolean isSmapLevelOpen(int level) {
		// With smapUnlockedLevel 1, maps 0 and 1 are open and map 2 is not.
		return level <= smapCount - 1 && smapUnlockedLevel >= level;
	}

	public final boolean isSmapUnlocked(int index, int num) {
		// index is the level inside map num. Levels 0 to 2 are always open, and higher ones need
		// smapMaxUnlockLevel[num] >= index, up to level 7. With a stored max of 4, level 4 is open
		// and 5 is not.
		final boolean isUnlocked = index <= starLevelCap - 1 && (index <= minUnlockLevel ? true
				: smapMaxUnlockLevel[num] >= index);
		return isUnlocked;
	}

	public final boolean isRmapLevelOpen(int level) {
		return level <= rmapCount - 1 && rmapUnlockedLevel >= level;
	}

	public final boolean isRmapUnlocked(int index, int num) {
		// Same rule as isSmapUnlocked, but levels up to maxRmapUnlock (2) are always open.
		final boolean isUnlocked = index <= starLevelCap - 1 && (index <= maxRmapUnlock ? true
				: rmapMaxUnlockLevel[num] >= index);
		return isUnlocked;
	}
	
	public final void addCoins(int diff) {
		// diff may be negative to spend coins; the new total is persisted straight away.
		coins += diff;
		Prefs.setValue("COINS", coins);
	}

	public static void setMusicEnabled(boolean musicEnabled) {
		GameData.musicEnabled = musicEnabled;
		Prefs.setValue("MUSIC_ENABLE", GameData.musicEnabled);
	}

	public static void setSoundEnabled(boolean soundEnabled) {
		GameData.soundEnabled = soundEnabled;
		Prefs.setValue("SOUND_ENABLE", GameData.soundEnabled);
	}

	public static void setShowGhost(boolean showGhost) {
		GameData.showGhost = showGhost;
		Prefs.setValue("SHOW_GHOST", GameData.showGhost);
	}
	
	public static void setTruckInstalled(boolean installed) {
		// Kept only in Prefs, with no field; isTruckInstalled reads it back, defaulting to false.
		Prefs.setValue("TRUCK_INSTALLED", installed);
	}
	
	public static boolean isTruckInstalled() {
		return Prefs.getValue("TRUCK_INSTALLED", false);
	}
}
