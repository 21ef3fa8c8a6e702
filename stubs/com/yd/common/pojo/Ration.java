/*
 * Stand-in for the yd SDK's ration (an outside SDK that can't be had): one advertiser's weighted ad places.
 */
package com.yd.common.pojo;

import java.util.List;

public class Ration {
    public int advertiserId;
    public double weight;
    public String typeKey;
    public List<AdPlace> adplaces;
}
