package com.yd.em.util;

import com.yd.base.util.HDBase64Utils;

public class EmBase64Utils {

    /**
     * Lower-case hex MD5 of the text followed by the salt, as the task SDK's own HDBase64Utils gives it.
     */
    public static String md5(String text, String salt) {
        return HDBase64Utils.md5(text, salt);
    }
}
