// Stand-in for Baidu Mobile Stats' SendStrategyEnum (com.baidu.mobstat), which no reachable registry
// serves. Only the value the app uses.
package com.baidu.mobstat;

/** When the statistics log is sent. */
public enum SendStrategyEnum {
    APP_START
}
