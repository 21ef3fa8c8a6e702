/*
 * Stand-in for the unified-payment SDK's pay request (an outside SDK that can't be had).
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
