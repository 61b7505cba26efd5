/*
 * Base class that most beans here extend; it holds only one protected string constant.
 */
package com.dravira.earlyaccess.module.ajs.bean;

public class AjsDefaultBean {
    protected final static String NULL_STRING = "";
}
