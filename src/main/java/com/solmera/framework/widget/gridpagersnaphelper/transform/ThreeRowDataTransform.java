package com.solmera.framework.widget.gridpagersnaphelper.transform;

/**
 * Pages of three rows with the given number of columns.
 */
public class ThreeRowDataTransform<T> extends AbsRowDataTransform<T> {

    public ThreeRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 3;
    }
}
