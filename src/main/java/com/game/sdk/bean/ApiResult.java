/*
 * Holds the fields of one server reply and fills them from a JSONObject through one of many parse
 * methods. Each method maps its own set of keys onto the same public fields: single letters "a" to
 * "g", or names such as code, data, msg, status, _Status, _RESULT, _Message, giftcode and user.
 * The caller picks the method that matches the reply's shape and then reads the fields directly. A
 * method writes only the fields it handles, so other fields keep their defaults or earlier values.
 * Missing or JSON-null keys mostly give 0 or "", and parse exceptions are caught rather than
 * thrown.
 */
package com.game.sdk.bean;

import android.util.Log;

import com.game.sdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public and shared by every parse method, so reusing one instance for two parse
 * calls leaves a mix of both replies' values.
 */
public class ApiResult implements JsonResult {
    /**
     * 0 both when the chosen key is absent and when it is JSON null, so a reply with no code reads
     * the same as code 0.
     */
    public int code;
    public String data;
    /**
     * Starts as "" so msg is non-null before any parse call; every parse method except
     * parseUserProfile writes it when reached.
     */
    public String msg = "";
    public String token;
    public String sign;
    public String payload;
    public String email;

    public String extra;
    public long timestamp;
    public String nonce;
    public String normal;
    public String emailAddress;
    public String nickname;
    public int level;
    public int count;
    /**
     * giftCode, gameId and catalogId start as "" and are written only by parseGiftInfo.
     */
    public String giftCode = "";
    public String gameId = "";
    public String catalogId = "";
    /**
     * Written by parseOrderNo (from the nested "b" object), parseAltOrder ("b") and parsePayload
     * ("d"); stays null until one of them sets it.
     */
    public String orderNo;

    public ApiResult() {
    }

    /**
     * Always returns null; the parsed message is in msg.
     */
    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        // All reads share one try, so the first failure stops the rest. For {"a":"x","c":"t"},
        // getInt("a") throws on "x", and code, extra, token, sign, timestamp and msg all keep
        // their previous values.
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                // Key "b" goes to extra here, not data; parseDataMessage and parseTimestampToken
                // use the same mapping.
                extra = json.getString("b");
            } else {
                extra = "";
            }
            if (!json.isNull("c")) {
                token = json.getString("c");
            } else {
                token = "";
            }
            if (!json.isNull("d")) {
                sign = json.getString("d");
            } else {
                sign = "";
            }
            // A missing "e" reads as "" and gives 0; an explicit JSON null stringifies to "null".
            if ("".equals(json.optString("e"))) {
                timestamp = 0;
            } else {
                if (!json.isNull("e")) {
                    timestamp = json.getLong("e");
                } else {
                    timestamp = 0;
                }
            }
            if (!json.isNull("f")) {
                msg = json.getString("f");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Maps "a" to code, "b" to data and "c" to msg; parseDataAndMessage, parseResultMessage and
     * parseResultFields use the identical mapping. Because "b" is read with getString, a nested
     * object or array arrives in data as its JSON text.
     */
    public void parseResultData(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                data = json.getString("b");
            } else {
                data = "";
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Same three fields as parseResultData, read from the spelled-out keys code, data and msg.
     */
    public void parseCodeMessage(JSONObject json) {
        try {
            if (!json.isNull("code")) {
                code = json.getInt("code");
            } else {
                code = 0;
            }
            if (!json.isNull("data")) {
                data = json.getString("data");
            } else {
                data = "";
            }
            if (!json.isNull("msg")) {
                msg = json.getString("msg");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Accepts three reply shapes: code comes from "status" if present, else "_Status", else
     * "code"; data from "_RESULT", else "data"; msg from "_Message", else "msg". Presence is
     * tested with has(), which is true even for a JSON null, so {"status":null,"code":5} gives
     * code 0 rather than 5.
     */
    public void parseStatusVariant(JSONObject json) {
        try {
            if (json.has("status")) {
                if (!json.isNull("status")) {
                    code = json.getInt("status");
                } else {
                    code = 0;
                }
            } else if (json.has("_Status")) {
                if (!json.isNull("_Status")) {
                    code = json.getInt("_Status");
                } else {
                    code = 0;
                }
            } else {
                if (!json.isNull("code")) {
                    code = json.getInt("code");
                } else {
                    code = 0;
                }
            }
            if (json.has("_RESULT")) {
                if (!json.isNull("_RESULT")) {
                    data = json.getString("_RESULT");
                } else {
                    data = "";
                }
            } else {
                if (!json.isNull("data")) {
                    data = json.getString("data");
                } else {
                    data = "";
                }
            }
            if (json.has("_Message")) {
                if (!json.isNull("_Message")) {
                    msg = json.getString("_Message");
                } else {
                    msg = "";
                }
            } else {
                if (!json.isNull("msg")) {
                    msg = json.getString("msg");
                } else {
                    msg = "";
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Reads the underscore-key status reply without fallbacks, plus giftcode, gameid and catalogid
     * into giftCode, gameId and catalogId.
     */
    public void parseGiftInfo(JSONObject json) {
        try {
            if (!json.isNull("_Status")) {
                code = json.getInt("_Status");
            } else {
                code = 0;
            }
            if (!json.isNull("_RESULT")) {
                data = json.getString("_RESULT");
            } else {
                data = "";
            }
            if (!json.isNull("_Message")) {
                msg = json.getString("_Message");
            } else {
                msg = "";
            }
            if (!json.isNull("giftcode")) {
                giftCode = json.getString("giftcode");
            } else {
                giftCode = "";
            }
            if (!json.isNull("gameid")) {
                gameId = json.getString("gameid");
            } else {
                gameId = "";
            }
            if (!json.isNull("catalogid")) {
                catalogId = json.getString("catalogid");
            } else {
                catalogId = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Same mapping as parseResultData, but the emptiness test for "b" goes through
     * JsonUtil.isNull. The catch takes any Exception and drops it without logging, so a failure
     * shows only as fields left unchanged.
     */
    public void parseBasicFields(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (JsonUtil.isNull(json, "b")) {
                data = "";
            } else {
                data = json.getString("b");
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
        } catch (Exception e) {
            // parse errors are ignored
        }
    }

    /**
     * Reads "a", "b" and "c" like parseBasicFields, then parses data as a JSON object and copies
     * its orderNo field.
     */
    public void parseOrderNo(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (JsonUtil.isNull(json, "b")) {
                data = "";
            } else {
                data = json.getString("b");
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }

            // Skipped when "b" was missing or null, leaving orderNo as it was. Example:
            // {"a":0,"b":{"orderNo":"X1"}} gives data = {"orderNo":"X1"} as text and orderNo =
            // "X1". If data is not JSON object text, new JSONObject throws, the exception is
            // swallowed and orderNo is unchanged.
            if (!"".equals(data)) {
                JSONObject dataJson = new JSONObject(data);
                if (!dataJson.isNull("orderNo")) {
                    orderNo = dataJson.getString("orderNo");
                } else {
                    orderNo = "";
                }
            }


        } catch (Exception e) {
            // parse errors are ignored
        }
    }

    /**
     * Differs from parseJson in its keys: msg comes from "g", and "f" fills nonce instead of msg;
     * "a" to "e" map as in parseJson.
     */
    public void parseTimestampToken(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                extra = json.getString("b");
            } else {
                extra = "";
            }
            if (!json.isNull("c")) {
                token = json.getString("c");
            } else {
                token = "";
            }
            if (!json.isNull("g")) {
                msg = json.getString("g");
            } else {
                msg = "";
            }
            if (!json.isNull("d")) {
                sign = json.getString("d");
            } else {
                sign = "";
            }
            if (!json.isNull("f")) {
                nonce = json.getString("f");
            } else {
                nonce = "";
            }
            if ("".equals(json.optString("e"))) {
                timestamp = 0;
            } else {
                if (!json.isNull("e")) {
                    timestamp = json.getLong("e");
                } else {
                    timestamp = 0;
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }

    }

    /**
     * Reads code from the top level and the profile fields from the nested "user" object.
     */
    public void parseUserProfile(JSONObject json) {
        try {
            // A missing "user", or one that is not an object, gives null; code is still read.
            JSONObject user = json.optJSONObject("user");
            if (!json.isNull("code")) {
                code = json.getInt("code");
            } else {
                code = 0;
            }
            // When user is null, emailAddress, email, nickname and normal keep their earlier
            // values.
            if(user != null) {
                if (!user.isNull("email")) {
                    emailAddress = user.getString("email");
                } else {
                    emailAddress = "";
                }
                // email and emailAddress are both filled from the same "email" key, so after this
                // block they hold the same value.
                if (!user.isNull("email")) {
                    email = user.getString("email");
                } else {
                    email = "";
                }
                if (!user.isNull("nickname")) {
                    nickname = user.getString("nickname");
                } else {
                    nickname = "";
                }
                if (!user.isNull("normal")) {
                    normal = user.getString("normal");
                } else {
                    normal = "";
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Maps "a" to code and "b" to msg and touches nothing else; parseMessageOnly and
     * parseMessageField are identical.
     */
    public void parseMessage(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                msg = json.getString("b");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Same keys as parseResultData, but "b" lands in extra and data is left alone.
     */
    public void parseDataMessage(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                extra = json.getString("b");
            } else {
                extra = "";
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Both "b" and "c" are read with getInt, so a non-numeric count stops the parse before level
     * and msg are read. A numeric string like "3" is accepted.
     */
    public void parseLevelCount(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                count = json.getInt("b");
            } else {
                count = 0;
            }
            if (!json.isNull("c")) {
                level = json.getInt("c");
            } else {
                level = 0;
            }
            if (!json.isNull("d")) {
                msg = json.getString("d");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Here "b" is the order number itself, stored in orderNo rather than data.
     */
    public void parseAltOrder(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                orderNo = json.getString("b");
            } else {
                orderNo = "";
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseMessageOnly(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                msg = json.getString("b");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Always returns null; nothing is serialized back.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    public void parseDataAndMessage(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                data = json.getString("b");
            } else {
                data = "";
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseResultMessage(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                data = json.getString("b");
            } else {
                data = "";
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Maps "b" to payload and "d" to orderNo, with "a" and "c" as code and msg.
     */
    public void parsePayload(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                payload = json.getString("b");
            } else {
                payload = "";
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
            if (!json.isNull("d")) {
                orderNo = json.getString("d");
            } else {
                orderNo = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseResultFields(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                data = json.getString("b");
            } else {
                data = "";
            }
            if (!json.isNull("c")) {
                msg = json.getString("c");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseMessageField(JSONObject json) {
        try {
            if (!json.isNull("a")) {
                code = json.getInt("a");
            } else {
                code = 0;
            }
            if (!json.isNull("b")) {
                msg = json.getString("b");
            } else {
                msg = "";
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }
}
