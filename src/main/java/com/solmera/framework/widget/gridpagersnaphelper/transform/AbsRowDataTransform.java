package com.solmera.framework.widget.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders whole pages of rows x column items from reading order (row by row) to the order a
 * horizontal GridLayoutManager with spanCount = rows places them (column by column).
 */
public abstract class AbsRowDataTransform<T> {

    protected final int column;

    public AbsRowDataTransform(int column) {
        this.column = column;
    }

    public abstract int getRow();

    public int getPageSize() {
        return getRow() * column;
    }

    public List<T> transform(List<T> data) {
        int row = getRow();
        int pageSize = getPageSize();
        List<T> out = new ArrayList<>(data);
        for (int i = 0; i < data.size(); i++) {
            int page = i / pageSize;
            int inPage = i % pageSize;
            int r = inPage / column;
            int c = inPage % column;
            out.set(page * pageSize + c * row + r, data.get(i));
        }
        return out;
    }
}
