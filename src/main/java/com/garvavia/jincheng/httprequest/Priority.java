/*
 * Declaration order runs from lowest to highest, so ordinal and compareTo rise with urgency.
 */
package com.garvavia.jincheng.httprequest;

/**
 * 类描述：
 * 请求优先级，从低到高加以排列
 */
public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
