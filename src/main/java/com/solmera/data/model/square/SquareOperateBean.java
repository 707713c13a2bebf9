/*
 * Response type with no fields of its own, parameterized by a list of itself.
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

import java.util.List;

public class SquareOperateBean extends BaseApiResponse<List<SquareOperateBean>>{

}
