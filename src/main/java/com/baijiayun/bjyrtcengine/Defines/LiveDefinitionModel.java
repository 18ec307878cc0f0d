/*
 * Receives a Gson-parsed JSON object of live definitions, keyed first by aspect ratio and then by
 * quality level, and flattens it into one list of AV parameter sets.
 */
package com.baijiayun.bjyrtcengine.Defines;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LiveDefinitionModel {

    @SerializedName("16_9")
    public LiveDefinition _16_9;

    @SerializedName("9_16")
    public LiveDefinition _9_16;

    @SerializedName("4_3")
    public LiveDefinition _4_3;

    /**
     * The order is 4:3, then 16:9, then 9:16, with six entries each, giving 18 items. All three
     * ratio fields must be non-null, while missing quality levels enter the list as null.
     */
    public List<WebRTCExtParams.AVParams> getAllDefinitions() {
        List<WebRTCExtParams.AVParams> avParamsList = new ArrayList<>();
        avParamsList.addAll(_4_3.getAVParamList());
        avParamsList.addAll(_16_9.getAVParamList());
        avParamsList.addAll(_9_16.getAVParamList());
        return avParamsList;
    }


    public static class LiveDefinition {

        public WebRTCExtParams.AVParams low;

        public WebRTCExtParams.AVParams std;

        public WebRTCExtParams.AVParams high;

        @SerializedName("super")
        public WebRTCExtParams.AVParams superHigh;

        @SerializedName("720p")
        public WebRTCExtParams.AVParams _720p;

        @SerializedName("1080p")
        public WebRTCExtParams.AVParams _1080p;

        /**
         * Uses a fixed order of low, std, high, super, 720p, 1080p, with null for any level the
         * JSON omitted.
         */
        public List<WebRTCExtParams.AVParams> getAVParamList() {
            List<WebRTCExtParams.AVParams> avParamsList = new ArrayList<>();
            avParamsList.add(low);
            avParamsList.add(std);
            avParamsList.add(high);
            avParamsList.add(superHigh);
            avParamsList.add(_720p);
            avParamsList.add(_1080p);
            return avParamsList;
        }
    }
}
