package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Turns a response body into a list of ColleagueSearchBean. The list is kept in a field, and a
 * failed parse replaces it with an empty list.
 */
public class ColleagueSearchBeanBiz {
    private ArrayList<ColleagueSearchBean> colleagueList = new ArrayList<>();

    /**
     * Expects a JSON object with a "rows" array. Any parse or shape error is caught and printed,
     * and a new empty list is returned, as for a failed request. If "rows" is missing, the
     * JSON parser gets null and leaves the field null, and null is returned.
     */
    public ArrayList<ColleagueSearchBean> pareJson(String result) {
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("rows");
            colleagueList = gson.fromJson(array, new TypeToken<ArrayList<ColleagueSearchBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            colleagueList = new ArrayList<>();
        }
        // This is the same list instance the object holds, not a copy.
        return colleagueList;
    }


}
