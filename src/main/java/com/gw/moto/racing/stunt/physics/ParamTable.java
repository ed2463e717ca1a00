/*
 * Keeps two fixed float tables filled once by the constructor; get gives indexed access to
 * standardRTime, while standardSTime has no accessor and is read through its public field. The
 * static instance field and standardTime are never assigned in this class.
 */
package com.gw.moto.racing.stunt.physics;

public final class ParamTable {
    public static ParamTable instance;

    public float standardTime;

    private final float secondReqFact = 1.2f;
    private final float thirdReqFact = 1.5f;
    private final int levels = 8;

    private final int sMaps = 4;
    /**
     * standardSTime has 4 rows and standardRTime 3, each of 8 columns, filled with fixed values in
     * the constructor.
     */
    public final float[][] standardSTime = new float[sMaps][levels];
    private final int rMaps = 3;
    public final float[][] standardRTime = new float[rMaps][levels];
    private final int rowCountC = 2;

    /**
     * Every cell of both tables is written here and none is computed; rows are listed in order, so
     * a row's eight values follow one another, e.g. standardRTime[1] holds 19.9 through 31.4.
     */
    public ParamTable() {

        standardRTime[0][0] = 12.2f;
        standardRTime[0][1] = 14.0f;
        standardRTime[0][2] = 14.6f;
        standardRTime[0][3] = 21.6f;
        standardRTime[0][4] = 21.3f;
        standardRTime[0][5] = 31.2f;
        standardRTime[0][6] = 21.3f;
        standardRTime[0][7] = 29.4f;

        standardRTime[1][0] = 19.9f;
        standardRTime[1][1] = 21.7f;
        standardRTime[1][2] = 20.0f;
        standardRTime[1][3] = 25.7f;
        standardRTime[1][4] = 24.9f;
        standardRTime[1][5] = 27.4f;
        standardRTime[1][6] = 22.1f;
        standardRTime[1][7] = 31.4f;

        standardRTime[2][0] = 23.9f;
        standardRTime[2][1] = 26.3f;
        standardRTime[2][2] = 23.5f;
        standardRTime[2][3] = 27.1f;
        standardRTime[2][4] = 28.6f;
        standardRTime[2][5] = 22.5f;
        standardRTime[2][6] = 33.5f;
        standardRTime[2][7] = 34.8f;

        // The four standardSTime rows follow the same layout; for example, standardSTime[3][2] is
        // 17.0, and it is reachable only by indexing the field directly.
        standardSTime[0][0] = 9.4f;
        standardSTime[0][1] = 20.3f;
        standardSTime[0][2] = 20.8f;
        standardSTime[0][3] = 18.3f;
        standardSTime[0][4] = 18.2f;
        standardSTime[0][5] = 44.0f;
        standardSTime[0][6] = 23.7f;
        standardSTime[0][7] = 29.4f;

        standardSTime[1][0] = 19.8f;
        standardSTime[1][1] = 17.7f;
        standardSTime[1][2] = 24.4f;
        standardSTime[1][3] = 21.2f;
        standardSTime[1][4] = 32.5f;
        standardSTime[1][5] = 27.4f;
        standardSTime[1][6] = 29.1f;
        standardSTime[1][7] = 27.0f;

        standardSTime[2][0] = 21.5f;
        standardSTime[2][1] = 17.0f;
        standardSTime[2][2] = 30.6f;
        standardSTime[2][3] = 26.4f;
        standardSTime[2][4] = 28.0f;
        standardSTime[2][5] = 27.1f;
        standardSTime[2][6] = 28.0f;
        standardSTime[2][7] = 33.3f;

        standardSTime[3][0] = 31.0f;
        standardSTime[3][1] = 23.1f;
        standardSTime[3][2] = 17.0f;
        standardSTime[3][3] = 20.0f;
        standardSTime[3][4] = 21.5f;
        standardSTime[3][5] = 25.9f;
        standardSTime[3][6] = 29.1f;
        standardSTime[3][7] = 34.3f;
    }

    /**
     * Reads only standardRTime; x selects the row (0 to 2) and y the column (0 to 7), and
     * anything outside throws ArrayIndexOutOfBoundsException.
     */
    public float get(int x, int y) {
        // Direct lookup with no clamping: get(1, 2) returns standardRTime[1][2], which is 20.0.
        return standardRTime[x][y];
    }
}
