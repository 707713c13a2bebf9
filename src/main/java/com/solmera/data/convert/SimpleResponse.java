/*
 * Envelope without data; toLzyResponse copies ret and msg into a new raw LzyResponse whose data
 * stays null.
 */
package com.solmera.data.convert;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    public int ret;
    public String msg;

    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.ret = ret;
        lzyResponse.msg = msg;
        return lzyResponse;
    }
}
