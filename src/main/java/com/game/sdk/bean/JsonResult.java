/*
 * Contract for results that parse from and serialize to a JSONObject and expose a message.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

public interface JsonResult {

    JSONObject toJson();

    void parseJson(JSONObject json);

    String getMessage();
}
