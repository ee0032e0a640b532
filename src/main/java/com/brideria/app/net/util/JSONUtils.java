/*
 * Reads a named field from an org.json JSONObject leniently, converting between strings, numbers
 * and booleans and falling back to a default or an empty container instead of throwing. Each typed
 * getter checks that the key exists and is not JSON null, then inspects the runtime type of the
 * stored value to choose a conversion. Each getter catches any exception, including the one from a
 * null root, so callers get a value rather than an error. The two-argument overloads supply fixed
 * defaults: an empty string, zero and false.
 */
package com.brideria.app.net.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {
    private static final String LOG_TAG = JSONUtils.class.getSimpleName();


    public static String getString(JSONObject jsonRoot, String name) {
        return getString(jsonRoot, name, "");
    }

    /**
     * Integer 5 becomes "5" and Double 2.5 becomes "2.5"; a value of any type the chain does not
     * convert, such as a nested object or array, keeps defaultValue.
     */
    public static String getString(JSONObject jsonRoot, String name, String defaultValue) {
        String result = defaultValue;

        try {
            if (jsonRoot.has(name) && !jsonRoot.isNull(name)) {
                Object object = jsonRoot.get(name);
                if (object instanceof String) {
                    result = jsonRoot.getString(name);
                } else if (object instanceof Integer) {
                    result = Integer.toString(jsonRoot.getInt(name));
                } else if (object instanceof Double) {
                    result = Double.toString(jsonRoot.getDouble(name));
                } else if (object instanceof Boolean) {

                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static Integer getInt(JSONObject jsonRoot, String name) {
        return getInt(jsonRoot, name, 0);
    }

    /**
     * Numeric strings are parsed, so "42" gives 42, while "4x" throws NumberFormatException, which
     * the catch turns into defaultValue.
     */
    public static Integer getInt(JSONObject jsonRoot, String name, int defaultValue) {
        int result = defaultValue;

        try {
            if (!jsonRoot.has(name)) {
                return result;
            }

            if (jsonRoot.isNull(name)) {
                return result;
            }

            Object object = jsonRoot.get(name);
            if (object instanceof String) {
                result = Integer.parseInt(jsonRoot.getString(name));
            } else if (object instanceof Integer) {
                result = jsonRoot.getInt(name);
            } else if (object instanceof Double) {
                // Truncates toward zero through intValue, so 3.9 gives 3 and -3.9 gives -3.
                Double value = jsonRoot.getDouble(name);
                result = value.intValue();
            } else if (object instanceof Boolean) {
                result = defaultValue;
            }

        } catch (Exception e) {
            result = defaultValue;
        }

        return result;
    }

    public static Boolean getBoolean(JSONObject jsonRoot, String name) {
        return getBoolean(jsonRoot, name, false);
    }

    /**
     * Only strings, integers and booleans are converted; a Double such as 1.0 keeps defaultValue.
     */
    public static Boolean getBoolean(JSONObject jsonRoot, String name, boolean defaultValue) {
        Boolean result = defaultValue;

        try {
            if (!jsonRoot.has(name)) {
                return result;
            }

            if (jsonRoot.isNull(name)) {
                return result;
            }

            Object object = jsonRoot.get(name);
            if (object instanceof String) {
                String booleanValue = jsonRoot.getString(name);
                // "1" maps to true; any other string goes through Boolean.parseBoolean, which is
                // true only for "true" ignoring case, so "yes" or "0" give false.
                result = booleanValue.equals("1") ? true : Boolean.parseBoolean(booleanValue);
            } else if (object instanceof Integer) {
                int intValue = jsonRoot.getInt(name);
                // Any positive integer is true; zero and negatives are false, so 2 gives true and
                // -1 gives false.
                result = intValue <= 0 ? false : true;
            } else if (object instanceof Boolean) {
                result = jsonRoot.getBoolean(name);
            }

        } catch (Exception e) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * A missing, null or non-array value, or an exception, yields a new empty JSONArray, so
     * callers can iterate the result without a null check.
     */
    public static JSONArray getArray(JSONObject userJsonObject, String name) {
        try {
            if (!userJsonObject.has(name)) {
                return new JSONArray();
            }

            if (userJsonObject.isNull(name)) {
                return new JSONArray();
            }

            Object object = userJsonObject.get(name);
            if (object instanceof JSONArray) {
                return userJsonObject.getJSONArray(name);
            } else if (object instanceof Boolean) {
                return new JSONArray();
            } else if (object instanceof JSONObject) {
                return new JSONArray();
            }

        } catch (Exception e) {
            return new JSONArray();
        }
        return new JSONArray();
    }

    /**
     * A string value is parsed as JSON text, so "{\"a\":1}" yields an object with key a, while
     * unparsable text throws JSONException and falls to the catch, giving an empty object.
     */
    public static JSONObject getObject(JSONObject userJsonObject, String name) {
        try {
            if (!userJsonObject.has(name)) {
                return new JSONObject();
            }

            if (userJsonObject.isNull(name)) {
                return new JSONObject();
            }

            Object object = userJsonObject.get(name);
            if (object instanceof JSONObject) {
                return userJsonObject.getJSONObject(name);
            } else if (object instanceof Boolean) {
                return new JSONObject();
            } else if (object instanceof JSONArray) {
                return new JSONObject();
            } else if (object instanceof String) {
                return new JSONObject(object.toString());
            }

        } catch (Exception e) {
            return new JSONObject();
        }
        return new JSONObject();
    }
}
