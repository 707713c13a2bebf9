/*
 * Holds shared constants; MIN_PAGE sets the first page number to 1.
 */
package com.solmera.data;

public class Constant {
    /**
     * 最小页码
     */
    public static final int MIN_PAGE = 1;
}
