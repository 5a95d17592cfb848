package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for APICloud's module context, which can't be had here: one JS call, made from its
 * JSON arguments. What the module answers is kept in answers, where the host hands it to the JS side.
 */
public class UZModuleContext {
    private final JSONObject mArgs;

    /** Each answer in turn: {ret} for success, {ret, err} for error. */
    public final List<JSONObject[]> answers = new ArrayList<>();

    public UZModuleContext(JSONObject args) {
        mArgs = args;
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public JSONArray optJSONArray(String name) {
        return mArgs.optJSONArray(name);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    /**
     * Delete is ignored: every answer is kept, even after one with delete true.
     */
    public void success(JSONObject ret, boolean delete) {
        answers.add(new JSONObject[]{ret});
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        answers.add(new JSONObject[]{ret, err});
    }
}
