/*
 * Annotation type that declares no elements, only int constants; these are implicitly public
 * static final and are read as StatusCode.STATUS_n.
 */
package com.dravira.earlyaccess.fragment.bean;

public @interface StatusCode {
    int STATUS_1 = 1;
    int STATUS_10 = 10;
    int STATUS_220 = 220;
    int STATUS_221 = 221;
    int STATUS_222 = 222;
    int STATUS_223 = 223;

    int STATUS_224 = 224;
    int STATUS_225 = 225;
    int STATUS_226 = 226;
    int STATUS_227 = 227;
    int STATUS_228 = 228;
    int STATUS_230 = 230;
    int STATUS_231 = 231;
    int STATUS_232 = 232;
    int STATUS_234 = 234;
    int STATUS_235 = 235;
    int STATUS_237 = 237;


}
