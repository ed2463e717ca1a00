package com.gw.moto.racing.stunt.physics;

public final class ParamTable {
    public static ParamTable instance;

    public float value;

    private final float baseRatio = 1.2f;
    private final float maxRatio = 1.5f;
    private final int columnCount = 8;

    private final int rowCount = 4;
    /**
     * primaryTable has 4 rows and secondaryTable 3, each of 8 columns, filled with fixed values in
     * the constructor.
     */
    public final float[][] primaryTable = new float[rowCount][columnCount];
    private final int rowCountB = 3;
    public final float[][] secondaryTable = new float[rowCountB][columnCount];
    private final int rowCountC = 2;

    public ParamTable() {

        secondaryTable[0][0] = 12.2f;
        secondaryTable[0][1] = 14.0f;
        secondaryTable[0][2] = 14.6f;
        secondaryTable[0][3] = 21.6f;
        secondaryTable[0][4] = 21.3f;
        secondaryTable[0][5] = 31.2f;
        secondaryTable[0][6] = 21.3f;
        secondaryTable[0][7] = 29.4f;

        secondaryTable[1][0] = 19.9f;
        secondaryTable[1][1] = 21.7f;
        secondaryTable[1][2] = 20.0f;
        secondaryTable[1][3] = 25.7f;
        secondaryTable[1][4] = 24.9f;
        secondaryTable[1][5] = 27.4f;
        secondaryTable[1][6] = 22.1f;
        secondaryTable[1][7] = 31.4f;

        secondaryTable[2][0] = 23.9f;
        secondaryTable[2][1] = 26.3f;
        secondaryTable[2][2] = 23.5f;
        secondaryTable[2][3] = 27.1f;
        secondaryTable[2][4] = 28.6f;
        secondaryTable[2][5] = 22.5f;
        secondaryTable[2][6] = 33.5f;
        secondaryTable[2][7] = 34.8f;

        primaryTable[0][0] = 9.4f;
        primaryTable[0][1] = 20.3f;
        primaryTable[0][2] = 20.8f;
        primaryTable[0][3] = 18.3f;
        primaryTable[0][4] = 18.2f;
        primaryTable[0][5] = 44.0f;
        primaryTable[0][6] = 23.7f;
        primaryTable[0][7] = 29.4f;

        primaryTable[1][0] = 19.8f;
        primaryTable[1][1] = 17.7f;
        primaryTable[1][2] = 24.4f;
        primaryTable[1][3] = 21.2f;
        primaryTable[1][4] = 32.5f;
        primaryTable[1][5] = 27.4f;
        primaryTable[1][6] = 29.1f;
        primaryTable[1][7] = 27.0f;

        primaryTable[2][0] = 21.5f;
        primaryTable[2][1] = 17.0f;
        primaryTable[2][2] = 30.6f;
        primaryTable[2][3] = 26.4f;
        primaryTable[2][4] = 28.0f;
        primaryTable[2][5] = 27.1f;
        primaryTable[2][6] = 28.0f;
        primaryTable[2][7] = 33.3f;

        primaryTable[3][0] = 31.0f;
        primaryTable[3][1] = 23.1f;
        primaryTable[3][2] = 17.0f;
        primaryTable[3][3] = 20.0f;
        primaryTable[3][4] = 21.5f;
        primaryTable[3][5] = 25.9f;
        primaryTable[3][6] = 29.1f;
        primaryTable[3][7] = 34.3f;
    }

    /**
     * Reads only secondaryTable; x selects the row (0 to 2) and y the column (0 to 7), and
     * anything outside throws ArrayIndexOutOfBoundsException.
     */
    public float get(int x, int y) {
        return secondaryTable[x][y];
    }
}
