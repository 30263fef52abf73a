/*
 * Holds the parsed reply of the advertisement picture request: a result status object and an array
 * of pictures, which Gson fills by field name.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

import com.valnofen.usermodule.business.net.obj.NetResultObject;

import java.util.Arrays;

public class AdvertisementPicResult {

    private NetResultObject result;

    /**
     * This is null when the reply has no pictures field. The task reads only index 0.
     */
    private NetOpenPagePic[] pictures;

    public NetResultObject getResult() {
        return result;
    }

    public void setResult(NetResultObject result) {
        this.result = result;
    }

    public NetOpenPagePic[] getPictures() {
        return pictures;
    }

    public void setPictures(NetOpenPagePic[] pictures) {
        this.pictures = pictures;
    }

    @Override
    public String toString() {
        return "AdvertisementPicResult{" +
                "result=" + result +
                ", pictures=" + Arrays.toString(pictures) +
                '}';
    }

}
