/*
 * Stand-in for the yd SDK's ad place (an outside SDK that can't be had): an ad network's app id and place id.
 */
package com.yd.common.pojo;

public class AdPlace {
    public final String appId;
    public final String placeId;

    public AdPlace(String appId, String placeId) {
        this.appId = appId;
        this.placeId = placeId;
    }
}
