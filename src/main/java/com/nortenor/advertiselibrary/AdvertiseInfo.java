/*
 * Parsed advertising reply: the result status and the pictures, each with an image address and a
 * start and end time. Only getters exist, so callers can read these values but not change them.
 * toString of a picture prints all three fields, which makes a parsed list readable in logs.
 */
package com.nortenor.advertiselibrary;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

import java.util.List;

/**
 * getAdvertisementPic.json 的回复：{"result":{...},"pictures":[{picurl,start_time,end_time}]}
 */
public class AdvertiseInfo {
    private NetResult result;
    private List<PicturesBean> pictures;

    public NetResult getResult() {
        return result;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public static class PicturesBean {
        private String picurl;
        private long start_time;
        private long end_time;

        public String getPicurl() {
            return picurl;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        @Override
        public String toString() {
            return "PicturesBean{picurl='" + picurl + "', start_time=" + start_time + ", end_time=" + end_time + "}";
        }
    }
}
