/*
 * Shows a sideways-scrolling row of map icons for race mode or stunt mode, chosen by the
 * constructor flag. Maps that GameData reports as closed get a lock badge. Tapping an open map
 * saves its index under SMAP or RMAP and switches to LevelSelectScreen. Tapping a closed map opens
 * a popup with the star counts, and tapping one of the trailing bonus icons opens a store page.
 * The gesture handler scrolls the row and picks a map, while the touch-down, touch-up and drag
 * handlers run the buttons. showingMessage steers both paths: while the popup is up, only its OK
 * button answers.
 */
package com.gw.moto.racing.stunt.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.engine.core.Engine;
import com.engine.core.Game;
import com.engine.core.Settings;
import com.engine.input.GestureHandler;
import com.engine.promo.PromoAssets;
import com.engine.promo.PromoManager;
import com.game.ui.ElementList;
import com.game.ui.ScrollController;
import com.game.ui.TouchSprite;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.StuntGame;
import com.gw.moto.racing.stunt.platform.PlatformAds;

public final class MapSelectScreen extends Game {
    /**
     * Number of extra icons added after the map icons; draw uses it so the last entries never get
     * a lock badge.
     */
    private final int bonusCount;
    /**
     * Number of selectable maps: 4 in stunt mode (smallMaps), 3 otherwise. Indices below it are
     * maps, and indices from it upward are bonus icons.
     */
    private final int slotCount;
    private GameData stars;
    private boolean smallMaps;
    private GestureHandler gestureListener;
    /**
     * Built in tap when a closed map is picked, and drawn centred in the popup.
     */
    private String message;
    /**
     * True while the star popup is open; panning, tapping and the main buttons are disabled, and
     * only okPanel takes touches.
     */
    private boolean showingMessage;
    private StuntAssets assets;
    /**
     * When true, gesture taps are skipped. onTouchDown clears it, and closing the popup sets it
     * again, so the next tap counts only after a fresh touch-down.
     */
    private boolean ignoreTap;
    private ScrollController mapView;
    private ElementList okPanel;
    private ElementList mapList;
    private TouchSprite backButton;
    private TouchSprite moreGamesButton;
    private ShapeRenderer shapeRenderer;
    private TouchSprite lockIcon;
    private TouchSprite secondBackButton;


    public MapSelectScreen(boolean smallMaps) {
        assets = StuntAssets.instance;
        // showingMessage is still false here, so ignoreTap starts true and taps are ignored until
        // the first onTouchDown.
        ignoreTap = !showingMessage;
        stars = GameData.getInstance();
        bonusCount = 2;
        this.smallMaps = smallMaps;
        slotCount = smallMaps ? 4 : 3;
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setColor(Color.GREEN);
        lockIcon = new TouchSprite(assets.modeLockBadge, "levelLock");
        mapList = new ElementList(0.0F, 0.0F);
        // icon order: race maps, then stunt maps, then the bonus entries
        for (int i = 0; i < slotCount; i++) {
            // Stunt mode uses modeIcons 3 to 6 and race mode uses 0 to 2; each icon's name is its
            // list index as a string.
            Sprite bgTitle = smallMaps ? assets.modeIcons[i + 3] : assets.modeIcons[i];
            String name = String.valueOf(i);
            TouchSprite mapIcon = new TouchSprite(bgTitle, name);
            // Icons sit 300 units apart with centres at x = 150, 450, 750 and so on, so with 3
            // race maps the row fills the 800-wide view and further icons lie to the right.
            mapIcon.setPosition(i * 300 + 150, 260.0F);
            mapList.addItem(mapIcon);
        }
        for (int i = 0; i < bonusCount; i++) {
            // Both modes use modeIcons 7 and 8 for the bonus icons, and their indices follow the
            // maps. In stunt mode they are named "4" and "5" and placed at x = 1350 and 1650.
            Sprite bgTitle = assets.modeIcons[i + 7];
            String name = "" + (slotCount + i);
            TouchSprite mapIcon = new TouchSprite(bgTitle, name);
            mapIcon.setPosition((slotCount + i) * 300 + 150, 260.0F);
            mapList.addItem(mapIcon);
        }

        okPanel = new ElementList(0.0F, 0.0F);
        TouchSprite okButton = new TouchSprite(assets.okButton, "ok");
        okButton.setPosition(400.0F, 180.0F);
        okButton.createPressedSprite();
        okPanel.addItem(okButton);

        backButton = new TouchSprite(assets.modeBack, "back");
        backButton.setPosition(50.0F, 50.0F);
        backButton.setPressedSprite(assets.modeBackDown);

        moreGamesButton = new TouchSprite(assets.logo, "moreGames");
        moreGamesButton.setPosition(755.0F, 435.0F);
        moreGamesButton.createPressedSprite();

        // Its name matches backButton, but onTouchUp tells the two buttons apart by reference, so
        // the shared name has no effect there.
        secondBackButton = new TouchSprite(assets.modeStoreButton, "back");
        secondBackButton.setPosition(750.0F, 50.0F);
        secondBackButton.setPressedSprite(assets.modeStoreButtonDown);
        // Restores the map last opened in this mode, defaulting to 0, as the index the scroll view
        // starts on.
        int savedSelectedIndex = smallMaps ? Settings.getInt("SMAP", 0) : Settings.getInt("RMAP", 0);
        mapView = new ScrollController(mapList, new Rectangle(0.0F, 0.0F, 800.0F, 480.0F), savedSelectedIndex);
        // Copy of the flag for the anonymous handler below; it holds the same value as the field.
        final boolean small = smallMaps;
        gestureListener = new GestureHandler() {
            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                // Scrolling is blocked while the popup is shown, but the super call still runs
                // either way.
                if (!showingMessage) {
                    mapView.scroll(-deltaX, deltaY);
                }
                return super.pan(x, y, deltaX, deltaY);
            }

            @Override
            public boolean tap(float x, float y, int i, int button) {
                if (!showingMessage && !ignoreTap) {
                    int selectedIndex;
                    // Snaps before hit testing, so the selection read next matches the position
                    // the view settles on.
                    mapView.snapToNearest();
                    if (mapView.hitTest(Engine.touch.x, Engine.touch.y)) {
                        selectedIndex = mapList.selectedIndex;
                        if (small) {
                            // Open map: its index is remembered for the next visit and the screen
                            // moves to level selection. Returning true skips the super tap.
                            if (stars.isSmapLevelOpen(selectedIndex)) {
                                Settings.putInt("SMAP", selectedIndex);
                                Engine.screens.replace(new LevelSelectScreen(selectedIndex, small));
                                return true;
                            } else if (selectedIndex < slotCount) {
                                message = "Min Star required is " + stars.getSmapCoinReward(selectedIndex) + " \n            current is " + stars.getSmapStarTotal(selectedIndex - 1);
                                showingMessage = true;
                                MapSelectScreen.this.ignoreTap = !MapSelectScreen.this.showingMessage;

                            } else {
                                // With slotCount 4, the stunt-mode bonus indices are 4 and 5. Each
                                // opens a different store page with the same source tag.
                                switch (selectedIndex) {
                                    case 4: {
                                        StuntGame.platform.openStore("com.gw.monster.truck.stunt.lite", "mapselection");
                                        break;
                                    }
                                    case 5: {
                                        StuntGame.platform.openStore("com.gw.studioz.unblock.my.car", "mapselection");
                                    }
                                }
                            }
                        } else {
                            if (stars.isRmapLevelOpen(selectedIndex)) {
                                Settings.putInt("RMAP", selectedIndex);
                                Engine.screens.replace(new LevelSelectScreen(selectedIndex, small));
                                return true;
                            }
                            // Reached only when the race map is closed, because the open case has
                            // already returned.
                            if (selectedIndex < slotCount) {
                                message = "Min Star required is " + stars.getRmapCoinReward(selectedIndex) + " \n            current is " + stars.getRmapStarTotal(selectedIndex - 1);
                                showingMessage = true;
                                MapSelectScreen.this.ignoreTap = !MapSelectScreen.this.showingMessage;
                            } else {
                                // With slotCount 3, the race-mode bonus indices are 3 and 4.
                                switch (selectedIndex) {
                                    case 3: {
                                        StuntGame.platform.openStore("com.gw.monster.truck.stunt.lite", "mapselection");
                                        break;
                                    }
                                    case 4: {
                                        StuntGame.platform.openStore("com.gw.studioz.unblock.my.car", "mapselection");
                                    }
                                }
                            }
                        }
                    }
                }
                // Every path that does not switch screens ends here, including taps ignored
                // because of the popup or ignoreTap.
                return super.tap(x, y, i, button);
            }
        };

        assets.musicSound.start();
    }


    @Override
    public void onPause() {
        assets.musicSound.pause();
    }

    @Override
    public void onResume() {
        assets.musicSound.resume();
    }


    @Override
    public void update(float delta) {
        // Advances the scroll controller each frame, which drives any snapping or scrolling in
        // progress.
        mapView.update();
    }

    @Override
    public void draw(float delta) {
        clearScreen();
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(assets.modeBackground, 0.0F, 0.0F);

        // Rendering of the map row is clipped to the 800x480 view rectangle. The clip ends before
        // the badges and buttons are drawn, so those are not clipped.
        mapView.beginClip(camera.combined);

        mapView.content.render();
        ScrollController.endClip();
        // Each badge is drawn 15 units above its icon and at the icon's current scale, so it
        // follows icons the scroller resizes. For example, with 6 items and bonusCount 2, only
        // indices 0 to 3 are checked.
        for (int i = 0; i < mapList.count; i++) {
            TouchSprite item = mapList.getItem(i);
            lockIcon.setPosition(item.getX(), item.getY() + 15.0F);
            if (i < mapList.count - bonusCount) {
                if (smallMaps) {
                    if (!stars.isSmapLevelOpen(i)) {
                        lockIcon.resetRotation();

                        lockIcon.setScale(item.getScale());
                        lockIcon.updateAndDraw();
                    }
                } else if (!stars.isRmapLevelOpen(i)) {
                    lockIcon.resetRotation();
                    lockIcon.setScale(item.getScale());
                    lockIcon.updateAndDraw();
                }
            }
        }
        backButton.updateAndDraw();
        moreGamesButton.updateAndDraw();
        secondBackButton.updateAndDraw();
        // The popup is drawn last in the batch so it covers everything. The text is centred on x =
        // 400 using the measured layout width; text 300 wide starts at x = 250.
        if (showingMessage) {
            batch.draw(assets.popUp, 200.0F, 120.0F);
            okPanel.refresh();
            PromoAssets.glyphLayout.setText(assets.font, message);
            assets.font.draw(batch, message, 400.0F - PromoAssets.glyphLayout.width / 2.0F, 305.0F);
        }

        batch.end();
    }


    @Override
    public boolean onBack() {
        // Saves pending progress before leaving for the mode menu.
        stars.smapProgress.commit();
        ModeMenuScreen modeMenu = new ModeMenuScreen();
        Engine.screens.replace(modeMenu);
        return false;
    }


    @Override
    public boolean onTouchDown(int touchDown) {
        // Any touch-down allows taps again, including one made while the popup is open.
        ignoreTap = false;
        if (!showingMessage) {
            // The else-if chain gives the press and click sound only to the first element that
            // reports a hit.
            if (mapView.content.touchDown(Engine.touch.x, Engine.touch.y, Engine.pointer)) {
                assets.clickSound.play();
            } else if (backButton.touchDownNow()) {
                assets.clickSound.play();
            } else if (moreGamesButton.touchDownNow()) {
                assets.clickSound.play();
            } else if (secondBackButton.touchDownNow()) {
                assets.clickSound.play();
            }
        } else if (okPanel.hitTestCursor()) {
            assets.clickSound.play();
        }
        return false;
    }


    @Override
    public boolean onTouchUp(int touchedUp) {
        if (!showingMessage) {
            // Releasing a drag snaps the row to the nearest icon before any button releases are
            // checked.
            mapView.snapToNearest();
            if (backButton.touchUpNow()) {
                onBack();
            } else if (moreGamesButton.touchUpNow()) {
                PlatformAds.setupLayout();
            } else if (secondBackButton.touchUpNow()) {
                // Passes -1 together with the current mode; ModeMenuScreen opens the same screen
                // with -2.
                BikeSelectScreen bikeMenu = new BikeSelectScreen(-1, smallMaps);
                Engine.screens.replace(bikeMenu);
            }
        } else if (okPanel.hitTestUp()) {
            showingMessage = false;
            ignoreTap = !showingMessage;
        }
        return false;
    }


    @Override
    public boolean onTouchDragged(int hold) {
        if (!showingMessage) {
            // These calls only update each button's held state; the chain stops at the first
            // button that reports a hold.
            if (backButton.holdNow()) {
            } else if (moreGamesButton.holdNow()) {
            } else if (secondBackButton.holdNow()) {
            }
        } else if (okPanel.hitTestHold()) {
        }
        return false;
    }


    @Override
    public void onShow() {
        super.onShow();
        // Registers the gesture handler on the screen's input each time the screen is shown, so
        // pan and tap reach the handler above.
        gestureListener.attach(input);
    }


    @Override
    public boolean allowsBanner() {
        // The banner is hidden while a full-screen promo is showing.
        return !PromoManager.getInstance().fullscreen.showing;
    }


    @Override
    public void onDispose() {
    }


    @Override
    public boolean isInteractive() {
        return true;
    }


}
