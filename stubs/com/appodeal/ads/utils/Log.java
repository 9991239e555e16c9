// Stand-in for Appodeal's com.appodeal.ads.utils.Log (Appodeal SDK 3.x): the log levels.
package com.appodeal.ads.utils;

public class Log {

    public enum LogLevel {
        none, debug, verbose
    }
}
