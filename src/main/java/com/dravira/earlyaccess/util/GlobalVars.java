package com.dravira.earlyaccess.util;

/**
 * Process-wide values the application object carries (TalkApp.getGlobalVars()); none are read
 * yet.
 */
public class GlobalVars {
}
