/*
 * Holds a location-sampling rule and converts it to and from JSON with fastjson. parseFromJsonStr
 * and toJsonString use the same seven keys, so a rule written by one reads back through the other.
 * The setters let the daily window and interval change before the rule is written out again.
 */
package com.ralreno.onloc.receiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * When and how often the location is sampled: the rule's date range (yyyy-MM-dd), the daily
 * window (HH:mm) and interval, the weekday schedule and the dated exceptions. Kept as JSON.
 */
public class LocationRule {
    public String ruleStartTime;
    public String ruleEndTime;
    public String dayStartTime;
    public String dayEndTime;
    public String interval;
    /** Entries with weekday, dayStartTime, dayEndTime, interval. */
    public List<Map<String, Object>> weekPurchase;
    /** Entries with exceptionTime, exceptionType ("1": overtime), dayStartTime, dayEndTime, interval. */
    public List<Map<String, Object>> exceptionRule;

    public void parseFromJsonStr(String json) {
        // A key missing from the JSON leaves its field null.
        JSONObject o = JSON.parseObject(json);
        ruleStartTime = o.getString("ruleStartTime");
        ruleEndTime = o.getString("ruleEndTime");
        dayStartTime = o.getString("dayStartTime");
        dayEndTime = o.getString("dayEndTime");
        interval = o.getString("interval");
        // The anonymous subclass keeps the generic list-of-maps type at run time, so getObject can
        // convert each array.
        TypeReference<List<Map<String, Object>>> list = new TypeReference<List<Map<String, Object>>>() {};
        // Each JSON array becomes a list of maps; a missing key gives null.
        weekPurchase = o.getObject("weekPurchase", list.getType());
        exceptionRule = o.getObject("exceptionRule", list.getType());
    }

    public String toJsonString() {
        // true makes the object keep insertion order, so the keys come out in the order they are
        // put.
        JSONObject o = new JSONObject(true);
        o.put("ruleStartTime", ruleStartTime);
        o.put("ruleEndTime", ruleEndTime);
        o.put("dayStartTime", dayStartTime);
        o.put("dayEndTime", dayEndTime);
        o.put("interval", interval);
        o.put("weekPurchase", weekPurchase);
        o.put("exceptionRule", exceptionRule);
        return o.toJSONString();
    }

    public String getRuleStartTime() {
        return ruleStartTime;
    }

    public String getRuleEndTime() {
        return ruleEndTime;
    }

    public List<Map<String, Object>> getWeekPurchase() {
        return weekPurchase;
    }

    public List<Map<String, Object>> getExceptionRule() {
        return exceptionRule;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public void setInteval(String interval) {
        this.interval = interval;
    }
}
