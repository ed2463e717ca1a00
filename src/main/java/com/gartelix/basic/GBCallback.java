/*
 * Lists the platform actions the shared game code asks the host to perform, such as exiting,
 * showing dialogs, opening links and reporting ad state; GBMain keeps the implementation in a
 * static field.
 */
package com.gartelix.basic;

public interface GBCallback {
    public void initPref();

    public void exitGame();

    public void showRateDialog();

    public void openUri(String uri, String appID);

    public void openUri();

    public void openPublisher();

    public void openMoreGames();

    public void adCallback(boolean isLoaded, boolean isShown);

    public void adCallback(boolean isLoaded, boolean isShown, String place);

    public void showIcon(boolean show);

    public void showCBInterestitial();

    public void showMCWall();

    public void showAlertDialog(final String text);
}
