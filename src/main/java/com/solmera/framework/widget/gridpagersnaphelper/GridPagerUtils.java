package com.solmera.framework.widget.gridpagersnaphelper;

import com.solmera.framework.widget.gridpagersnaphelper.transform.AbsRowDataTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares data for a paged horizontal grid: pads it with nulls to whole pages and puts each page
 * in the order the grid lays out (column by column), so it reads row by row on screen.
 */
public class GridPagerUtils {

    public static <T> List<T> transformAndFillEmptyData(AbsRowDataTransform<T> transform, List<T> data) {
        List<T> filled = new ArrayList<>(data);
        int pageSize = transform.getPageSize();
        while (filled.size() % pageSize != 0) {
            filled.add(null);
        }
        return transform.transform(filled);
    }
}
