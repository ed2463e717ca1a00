/*
 * Holds the game's saved progress and settings: per-map, per-level star counts and best race times
 * for the "S" and "R" map families, which maps and levels are open, bike and tyre ownership,
 * coins, and the audio, volume and ghost options. The private constructor reads every value from
 * GBPrefrenceToolKit under string keys, and each setter writes its single key back at once, so
 * memory and storage stay in step. loadPrefrences must run before getGamePrefInstance, which
 * returns null until then. The star setters drive unlocking: they keep the best star count, sum
 * the map's stars against the next map's threshold, and advance that map's unlocked level. Sound,
 * music, volume and ghost values are also copied into GBSetting's static fields, both at load and
 * on every change.
 */
package com.gw.moto.racing.stunt.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.gartelix.basic.GBFPS;
import com.gartelix.basic.GBPrefrenceToolKit;
import com.gartelix.basic.GBSetting;
import com.gw.moto.racing.stunt.Assets;

public class GamePreferences {
  /**
   * Read from Gdx.graphics when the instance is built, so the graphics backend has to exist by the
   * time loadPrefrences runs.
   */
  public final boolean isMdpi = Gdx.graphics.getWidth() < 800;
  public final int noOfPromo = 2;
  public final int noOfBikes = 10;
  public final int noOfWheels = 10;
  private final int levels = 8;
  public final int noOfSMaps = 4;
  private final int defaultUnlockedSmaps = 0;
  private final int defaultUnlockedSlevels = 2;
  /**
   * Entry i is the star total map i-1 must reach before map i opens; for example, map 1 opens once
   * map 0's eight levels add up to at least 18. Entry 0 is never consulted by the unlock check.
   */
  private final int minStarForSMap[] = { 0, 18, 19, 20 };
  /**
   * Rows are maps and columns are levels. The array is sized from noOfSMaps and levels, so both
   * counts and minStarForSMap must change together.
   */
  private int levelSStars[][] = new int[noOfSMaps][levels];
  private int maxUnlockedSLevel[] = new int[noOfSMaps];
  
  public final int noOfRMaps = 3;
  private final int defaultUnlockedRmaps = 0;
  private final int defaultUnlockedRlevels = 2;
  private final int minStarForRMap[] = { 0, 19, 20 };
  private int levelRStars[][] = new int[noOfRMaps][levels];
  /**
   * Defaults to the TimeTracker standard time, not zero, so a level that has never been beaten
   * reports the standard time as its best.
   */
  private float levelRBestTime[][] = new float[noOfRMaps][levels];
  private int maxUnlockedRLevel[] = new int[noOfRMaps];
  private int bikeTyre[] = new int[noOfBikes];
  private boolean isBikeUnlocked[] = new boolean[noOfBikes];
  private boolean isTyreUnlocked[] = new boolean[noOfBikes];
  private TimeTracker timeTracker;
  private GBFPS fps;

  private int maxUnlockedSMap;
  private int maxUnlockedRMap;

  private int currentBike;
  private int currentWheel;
  private boolean soundEnable;
  private boolean ghostEnable;
  private boolean musicEnable;
  private float volume;
  private boolean isRated;
  private int noOfPlay;
  private int noOfCompletion;
  private int coins;

  private GamePreferences() {
    // Needed before the R-map loop, because the best-time defaults come from it.
    timeTracker = TimeTracker.getTimeTrackerInstance();
	// Built before any static read or write below; the instance itself is not kept.
	new GBPrefrenceToolKit("emsppPref");
	maxUnlockedSMap = GBPrefrenceToolKit.getIntegerPreferences("MAX_UN_SMAP", defaultUnlockedSmaps );
    for (int i = 0; i < noOfSMaps; i++) {
      // The key for map 2 is "SMAP_2_MAX_UN_LEVEL". Without a saved value, level index 2 is the
      // highest open level.
      maxUnlockedSLevel[i] = GBPrefrenceToolKit.getIntegerPreferences("SMAP_" + i + "_MAX_UN_LEVEL", defaultUnlockedSlevels );
      for (int j = 0; j < levels; j++) {
        levelSStars[i][j] = GBPrefrenceToolKit.getIntegerPreferences("STAR_SM" + i + "_L" + j, 0);
      }
    }

    maxUnlockedRMap = GBPrefrenceToolKit.getIntegerPreferences("MAX_UN_RMAP", defaultUnlockedRmaps );
    for (int i = 0; i < noOfRMaps; i++) {
      maxUnlockedRLevel[i] = GBPrefrenceToolKit.getIntegerPreferences("RMAP_" + i + "_MAX_UN_LEVEL", defaultUnlockedRlevels );
      for (int j = 0; j < levels; j++) {
        levelRStars[i][j] = GBPrefrenceToolKit.getIntegerPreferences("STAR_RM" + i + "_L" + j, 0);
        levelRBestTime[i][j] = GBPrefrenceToolKit.getFloatPreferences("TIME_RM" + i + "_L" + j, timeTracker.getStandardRTime(i, j));
      }
    }

    currentBike = GBPrefrenceToolKit.getIntegerPreferences("CURRENT_BIKE", 0);
    currentWheel = GBPrefrenceToolKit.getIntegerPreferences("CURRENT_WHEEL", 0);
    soundEnable = GBPrefrenceToolKit.getBooleanPreferences("SOUND_ENABLE", true);
    // Mirrored into GBSetting so code reading that flag matches the stored choice from startup.
    GBSetting.CAN_PLAY_SOUND = soundEnable;
    ghostEnable = GBPrefrenceToolKit.getBooleanPreferences("SHOW_GHOST", true);
    GBSetting.CAN_SHOW_GHOST = ghostEnable;
    musicEnable = GBPrefrenceToolKit.getBooleanPreferences("MUSIC_ENABLE", true);
    GBSetting.CAN_PLAY_MUSIC = musicEnable;
    volume = GBPrefrenceToolKit.getFloatPreferences("VOLUME", 0.5f);
    GBSetting.GAME_VOLUME = volume;
    isRated = GBPrefrenceToolKit.getBooleanPreferences("RATED", false);
    noOfPlay = GBPrefrenceToolKit.getIntegerPreferences("NO_OF_PLAY", 0);
    noOfCompletion = GBPrefrenceToolKit.getIntegerPreferences("NO_OF_COMPLETION", 0);
    for (int i = 0; i < noOfBikes; i++) {
      // Only index 0 defaults to unlocked; every other tyre stays locked until unlockTyre stores
      // true for it.
      isTyreUnlocked[i] = GBPrefrenceToolKit.getBooleanPreferences("TYRE_UNLOCKED" + i, (i == 0 ? true : false));
    }
    for (int i = 0; i < noOfBikes; i++) {
      bikeTyre[i] = GBPrefrenceToolKit.getIntegerPreferences("BIKE_TYRE" + i, 0);
      isBikeUnlocked[i] = GBPrefrenceToolKit.getBooleanPreferences("BIKE_UNLOCKED" + i, (i == 0 ? true : false));
    }
    coins = GBPrefrenceToolKit.getIntegerPreferences("COINS", 0);
  }

  public static GamePreferences getGamePrefInstance() {
    return gamePreferences;
  }

  /**
   * Stays null until loadPrefrences assigns it.
   */
  private static GamePreferences gamePreferences;

  public static void loadPrefrences() {
    // A second call rereads everything from storage and swaps in a new instance, while references
    // to the old one keep its state.
    gamePreferences = new GamePreferences();
  }

  public int noOfPlay() {
    return noOfPlay;
  }  public void IncNoOfPlay() {
    noOfPlay++;
    GBPrefrenceToolKit.setIntegerPreferences("NO_OF_PLAY", noOfPlay);
  }  public int noOfCompletion() {
    return noOfCompletion;
  }  public void IncNoOfCompletion() {
    noOfCompletion++;
    GBPrefrenceToolKit.setIntegerPreferences("NO_OF_COMPLETION", noOfCompletion);
  }  public int[] getLevelSStars(int currentMap) {
    // Returns the live row, not a copy. Writes to it change the in-memory stars but are never
    // saved.
    return levelSStars[currentMap];
  }  public int[] getLevelRStars(int currentMap) {
    return levelRStars[currentMap];
  }  public int getLevelRStar(int currentMap, int currentLevel) {
    return levelRStars[currentMap][currentLevel];
  }  public float getLevelRBestTime(int currentMap, int currentLevel) {
    return levelRBestTime[currentMap][currentLevel];
  }  public void setLevelSStars(int currentMap, int currentLevel, int star) {
    if (star > levelSStars[currentMap][currentLevel]) {
      levelSStars[currentMap][currentLevel] = star;
      GBPrefrenceToolKit.setIntegerPreferences("STAR_SM" + currentMap + "_L" + currentLevel, levelSStars[currentMap][currentLevel]);
    }
    if (totalStarasInSMap(currentMap) >= minStarsSRequired(currentMap + 1)) {
      setMaxUnlockedSMap(currentMap + 1);
    }
    setMaxUnlockedSLevel(currentLevel, currentMap);
  }  public boolean setLevelRStars(int currentMap, int currentLevel, int star, float time) {
    if (star > levelRStars[currentMap][currentLevel]) {
      levelRStars[currentMap][currentLevel] = star;
      GBPrefrenceToolKit.setIntegerPreferences("STAR_RM" + currentMap + "_L" + currentLevel, levelRStars[currentMap][currentLevel]);
    }
    if (totalStarasInRMap(currentMap) >= minStarsRRequired(currentMap + 1)) {
      setMaxUnlockedRMap(currentMap + 1);
    }
    setMaxUnlockedRLevel(currentLevel, currentMap);
    boolean retVal = false;
    if (time < levelRBestTime[currentMap][currentLevel]) {
      levelRBestTime[currentMap][currentLevel] = time;
      GBPrefrenceToolKit.setFloatPreferences("TIME_RM" + currentMap + "_L" + currentLevel, levelRBestTime[currentMap][currentLevel]);
      retVal = true;
    }
    return retVal;
  }
  /**
   * Returns true if the external racing ghost needs to be shown.
   */
  public boolean showExternalRacingGhost(int currentMap, int currentLevel) {
    // Also true for a level that was never raced, because its best time starts out equal to the
    // standard time.
    if (levelRBestTime[currentMap][currentLevel] <= timeTracker.getStandardRTime(currentMap, currentLevel)) {
      return true;
    }
    return false;
  }
  /**
   * Returns true if the external racing ghost needs to be saved.
   */
  public boolean saveExternalRacingGhost(int currentMap, int currentLevel, float time) {
    // Strict comparison: a time exactly equal to the standard time is not saved.
    if (time < timeTracker.getStandardRTime(currentMap, currentLevel)) {
      return true;
    }
    return false;
  }

  public int getCurrentBike() {
    return currentBike;
  }  public void setCurrentBike(int currentBike) {
    this.currentBike = currentBike;
    GBPrefrenceToolKit.setIntegerPreferences("CURRENT_BIKE", this.currentBike);
  }  public int getCurrentWheel() {
    return currentWheel;
  }  public void setCurrentWheel(int currentWheel) {
    this.currentWheel = currentWheel;
    GBPrefrenceToolKit.setIntegerPreferences("CURRENT_WHEEL", this.currentWheel);
  }  public int totalStarasInSMap(int currentMap) {
    // Returns 0 for a negative map. Otherwise it sums all eight level entries; stars of 3, 2 and 0
    // elsewhere give 5.
    int retValue = 0;
    if (currentMap < 0) {
      return retValue;
    }
    for (int i = 0; i < levelSStars[currentMap].length; i++) {
      retValue += levelSStars[currentMap][i];
    }
    return retValue;
  }  public int totalStarasInRMap(int currentMap) {
    int retValue = 0;
    if (currentMap < 0) {
      return retValue;
    }
    for (int i = 0; i < levelRStars[currentMap].length; i++) {
      retValue += levelRStars[currentMap][i];
    }
    return retValue;
  }  public int minStarsSRequired(int currentMap) {
    // 1000 stands in for a target no star total can reach, which keeps the unlock check from
    // indexing past the threshold table.
    if (currentMap > (noOfSMaps - 1)) {
      return 1000;
    }
    return minStarForSMap[currentMap];
  }  public int minStarsRRequired(int currentMap) {
    if (currentMap > (noOfRMaps - 1)) {
      return 1000;
    }
    return minStarForRMap[currentMap];
  }  public int getMaxUnlockedSMap() {
    return maxUnlockedSMap;
  }  public int getMaxUnlockedRMap() {
    return maxUnlockedRMap;
  }  private void setMaxUnlockedSMap(int maxUnlockedMap) {
    // Only ever raises the value, clamping at the last map index (3), and writes storage only when
    // it changes.
    if (maxUnlockedSMap < maxUnlockedMap) {
      maxUnlockedSMap = maxUnlockedMap;
      if (maxUnlockedSMap > (noOfSMaps - 1)) {
        maxUnlockedSMap = (noOfSMaps - 1);
      }
      GBPrefrenceToolKit.setIntegerPreferences("MAX_UN_SMAP", maxUnlockedSMap);
    }
  }  private void setMaxUnlockedRMap(int maxUnlockedMap) {
    if (maxUnlockedRMap < maxUnlockedMap) {
      maxUnlockedRMap = maxUnlockedMap;
      if (maxUnlockedRMap > (noOfRMaps - 1)) {
        maxUnlockedRMap = (noOfRMaps - 1);
      }
      GBPrefrenceToolKit.setIntegerPreferences("MAX_UN_RMAP", maxUnlockedRMap);
    }
  }  public void setMaxUnlockedSLevel(int currentLevel, int currentMap) {
    // Raises the open level by one whenever the finished level is within two of it. Starting at 2,
    // finishing level 0 gives 0+2>=2, so it becomes 3. Finishing level 1 then gives 3>=3, so it
    // becomes 4. Replaying level 0 afterwards gives 2>=4, so nothing changes. The value is capped
    // at 7.
    if (currentLevel + 2 >= maxUnlockedSLevel[currentMap]) {
      maxUnlockedSLevel[currentMap]++;
      if (maxUnlockedSLevel[currentMap] > (levels - 1)) {
        maxUnlockedSLevel[currentMap] = (levels - 1);
      }
      GBPrefrenceToolKit.setIntegerPreferences("SMAP_" + currentMap + "_MAX_UN_LEVEL", maxUnlockedSLevel[currentMap]);
    }
  }  public void setMaxUnlockedRLevel(int currentLevel, int currentMap) {
    if (currentLevel + 2 >= maxUnlockedRLevel[currentMap]) {
      maxUnlockedRLevel[currentMap]++;
      if (maxUnlockedRLevel[currentMap] > (levels - 1)) {
        maxUnlockedRLevel[currentMap] = (levels - 1);
      }
      GBPrefrenceToolKit.setIntegerPreferences("RMAP_" + currentMap + "_MAX_UN_LEVEL", maxUnlockedRLevel[currentMap]);
    }
  }  public boolean canPlayRLevel(int currentLevel, int currentMap) {
    // Indexes above 7 are refused. Levels 0 to 2 are always allowed, and any other level needs the
    // stored maximum to reach it. Whether the map itself is open is not checked here.
    boolean retValue = false;
    if (currentLevel > (levels - 1)) {
      retValue = false;
    } else if (currentLevel <= defaultUnlockedRlevels) {
      retValue = true;
    } else if (maxUnlockedRLevel[currentMap] >= currentLevel) {
      retValue = true;
    }
    return retValue;
  }  public boolean canPlaySLevel(int currentLevel, int currentMap) {
    boolean retValue = false;
    if (currentLevel > (levels - 1)) {
      retValue = false;
    } else if (currentLevel <= defaultUnlockedSlevels) {
      retValue = true;
    } else if (maxUnlockedSLevel[currentMap] >= currentLevel) {
      retValue = true;
    }
    return retValue;
  }  public boolean canPlaySMap(int currentMap) {
    boolean retValue = false;
    // Only indexes above 3 are rejected outright; any lower index, negative ones included, is
    // compared with maxUnlockedSMap.
    if (currentMap > (noOfSMaps - 1)) {
      retValue = false;
    } else if (maxUnlockedSMap >= currentMap) {
      retValue = true;
    }
    return retValue;
  }  public boolean canPlayRMap(int currentMap) {
    boolean retValue = false;
    if (currentMap > (noOfRMaps - 1)) {
      retValue = false;
    } else if (maxUnlockedRMap >= currentMap) {
      retValue = true;
    }
    return retValue;
  }  public float getVolume() {
    return volume;
  }  public void setVolume(float volume) {
    // Stored and mirrored as given; no range is applied to the value.
    this.volume = volume;
    GBSetting.GAME_VOLUME = this.volume;
    GBPrefrenceToolKit.setFloatPreferences("VOLUME", this.volume);
  }  public boolean canPlayMusic() {
    return musicEnable;
  }  public void setPlayMusic(boolean musicEnable) {
    this.musicEnable = musicEnable;
    GBSetting.CAN_PLAY_MUSIC = this.musicEnable;
    GBPrefrenceToolKit.setBooleanPreferences("MUSIC_ENABLE", this.musicEnable);
  }  public boolean canPlaySound() {
    return soundEnable;
  }  public void setPlaySound(boolean soundEnable) {
    this.soundEnable = soundEnable;
    GBSetting.CAN_PLAY_SOUND = this.soundEnable;
    GBPrefrenceToolKit.setBooleanPreferences("SOUND_ENABLE", this.soundEnable);
  }  public void setCanShowGhost(boolean ghostEnable) {
    // There is no getter for this flag; other code sees it through GBSetting.CAN_SHOW_GHOST.
    this.ghostEnable = ghostEnable;
    GBSetting.CAN_SHOW_GHOST = this.ghostEnable;
    GBPrefrenceToolKit.setBooleanPreferences("SHOW_GHOST", this.ghostEnable);
  }  public boolean isRated() {
    return isRated;
  }  public void setIsRated(boolean isRated) {
    this.isRated = isRated;
    GBPrefrenceToolKit.setBooleanPreferences("RATED", this.isRated);
  }  public int getBikeTyre(int bike) {
    return bikeTyre[bike];
  }  public void setBikeTyre(int bike, int tyre) {
    bikeTyre[bike] = tyre;
    GBPrefrenceToolKit.setIntegerPreferences("BIKE_TYRE" + bike, bikeTyre[bike]);
  }  public boolean getIsBikeUnlocked(int bike) {
    return isBikeUnlocked[bike];
  }  public void unlockBike(int bike) {
    isBikeUnlocked[bike] = true;
    GBPrefrenceToolKit.setBooleanPreferences("BIKE_UNLOCKED" + bike, isBikeUnlocked[bike]);
  }  public boolean getIsTyreUnlocked(int tyre) {
    return isTyreUnlocked[tyre];
  }  public boolean[] getTyresUnlockedStatus() {
    // Returns the internal array itself, so changes a caller makes bypass storage.
    return isTyreUnlocked;
  }  public void unlockTyre(int tyre) {
    isTyreUnlocked[tyre] = true;
    GBPrefrenceToolKit.setBooleanPreferences("TYRE_UNLOCKED" + tyre, isTyreUnlocked[tyre]);
  }

  /**
   * There is no balance check here. A cost above getCoins() leaves a negative balance, which is
   * stored as-is.
   */
  public void purchaseItem(int cost) {
    coins -= cost;
    GBPrefrenceToolKit.setIntegerPreferences("COINS", coins);
  }

  /**
   * str is the number of coins to add. It is persisted right away, like every other coin change.
   */
  public void addCoinsToPref(int str) {
    coins += str;
    GBPrefrenceToolKit.setIntegerPreferences("COINS", coins);
  }

  public void initFPS() {
    // Depends on Assets already holding comicFont. resetFPSPos and renderFPS dereference fps, so
    // this must be called first.
    fps = new GBFPS(Assets.getAssetInstance().comicFont, new Vector2(400, 50));
  }

  public void resetFPSPos(float x, float y) {
    fps.resetPos(x, y);
  }

  public void renderFPS(SpriteBatch batch) {
    fps.drawFPS(batch);
  }

  public int getCoins() {
    return coins;
  }

  public void setTruckInstalled(boolean isInstalled) {
    // Kept only in storage, with no field behind it, so each isTruckInstalled call reads the
    // stored value again.
    GBPrefrenceToolKit.setBooleanPreferences("TRUCK_INSTALLED", isInstalled);
  }

  public boolean isTruckInstalled() {
    return GBPrefrenceToolKit.getBooleanPreferences("TRUCK_INSTALLED", false);
  }

}
