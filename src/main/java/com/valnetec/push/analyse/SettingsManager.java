/*
 * Holds two-level settings, where each section maps keys to string values. They are loaded first
 * from a compressed cache file and later refreshed from a settings server. init creates the single
 * instance once and reads the cache synchronously in the constructor; getInstance returns null
 * before that. refreshFromServer issues an asynchronous GET, merges a successful reply into the
 * map, then writes the whole map back to the cache file. The typed getters return the caller's
 * default when a section or key is missing.
 */
package com.valnetec.push.analyse;

import com.valnetec.push.analyse.setting.SettingsProvider;
import com.valnetec.push.android.http.HttpCallback;
import com.valnetec.push.android.http.HttpManager;
import com.valnetec.push.android.http.HttpRequest;
import com.cocos.push.service.HttpRequestUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsManager implements SettingsProvider{
    private static SettingsManager instance = null;
    private static String settingsUrl = "http://settings.example/as/s";

    /**
     * Maps each section name to its key/value map. Entries are only added or overwritten, never
     * removed, so server data merges over cached data.
     */
    Map<String, Map<String, Object>> settingsMap = new HashMap<String, Map<String, Object>>();

    private String cacheName = "Default";

    /**
     * Only the first call builds the instance, and later calls are ignored even with a different
     * argument. The argument becomes cacheName, which is part of the cache file path.
     */
    public static void init(String ak) {
        if (instance == null) {
            instance = new SettingsManager(ak);
        }
    }

    public static SettingsProvider getInstance() {
        return instance;
    }

    private SettingsManager(String cacheName) {
        this.cacheName = cacheName;
        CCLog.d("load setting from cache");
        // A missing or undecodable cache yields null, which loadCachedSettings ignores, so the map
        // starts empty.
        String content = readCacheFile();
        loadCachedSettings(content);
    }

    @Override
    public final synchronized void refreshFromServer() {
        if (Environment2.isSandbox() == "true") {
            settingsUrl = "http://sandbox.settings.example/as/s";
        }
        // buildRequestParams returns a query string starting with "?", or "" if building it threw,
        // in which case the bare base URL is requested.
        String url = settingsUrl + buildRequestParams();
        CCLog.d("get setting from " + url);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(new HttpRequest(url), new HttpCallback() {

            @Override
            public void onSuccess(String content) {
                CCLog.d("load setting from server " + content);
                try {
                    JSONObject json = new JSONObject(content);
                    // getString and getJSONObject throw JSONException for a missing key, which is
                    // caught below, so a reply without status or data changes nothing; only status
                    // "ok" is applied.
                    String status = json.getString("status");
                    if (status.equals("ok")) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            // load to memory
                            loadCachedSettings(data.toString());

                            // then save to disk
                            JSONObject settingObj = new JSONObject();
                            // The whole map, not just the new data, is serialized as one JSON
                            // object per section, compressed and written to the path readCacheFile
                            // reads. A section whose put fails is logged and skipped.
                            Iterator<Map.Entry<String, Map<String, Object>>> iter = settingsMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, Map<String, Object>> entry = (Map.Entry<String, Map<String, Object>>) iter.next();
                                String name = entry.getKey();
                                Map<String, Object> item = (Map<String, Object>) entry.getValue();
                                try {
                                    settingObj.put(name, new JSONObject((Map)item));
                                } catch (JSONException e) {
                                    CCLog.d("save cache exception " + e.getMessage());
                                }
                            }
                            String cacheFilePath = getCacheFilePath();
                            try {
                                HttpRequestUtil.writeFile(cacheFilePath, HttpRequestUtil.compress(settingObj.toString()));
                            } catch (IOException e) {
                                CCLog.d("write file exception " + e.getMessage());
                            }
                        }
                    }
                } catch (JSONException e) {
                    CCLog.d("loadSettingFromServer exception, " + e.getMessage());
                }
            }

            @Override
            public void onFailure() {
                CCLog.d("load setting from server failed");
            }
        });
    }

    private synchronized Object getRawValue(String section, String key) {
        // The lookup never creates a section, so an unknown section gives null and the getters
        // fall back to their defaults.
        Map map = getSection(section, false);
        if (map != null) {
            return map.get(key);
        }
        return null;
    }

    @Override
    public final synchronized String getString(String section, String key, String defaultValue) {
        Object rawValue = getRawValue(section, key);
        if (rawValue != null) {
            // loadCachedSettings stores only strings, so this normally returns the stored text
            // unchanged.
            return String.valueOf(rawValue);
        }
        return defaultValue;
    }

    @Override
    public final synchronized int getInt(String section, String key, int defaultValue) {
        int value = defaultValue;
        Object rawValue = getRawValue(section, key);
        if (rawValue != null) {
            try {
                // Example: "30" gives 30, while "abc" or "3.5" throws NumberFormatException, which
                // is logged, and the default is returned.
                value = Integer.parseInt(String.valueOf(rawValue));
            } catch (Exception e) {
                CCLog.e("setting parse int exception " + e.getMessage());
            }
        }
        return value;
    }

    @Override
    public final synchronized boolean getBoolean(String section, String key, boolean defaultValue) {
        Object rawValue = getRawValue(section, key);
        if (rawValue != null) {
            try {
                // Boolean.valueOf never throws: "true" in any case gives true and any other text,
                // such as "yes", gives false, so the default applies only when the key is absent.
                return Boolean.valueOf(String.valueOf(rawValue));
            } catch (Exception e) {
                CCLog.e("setting parse boolean exception " + e.getMessage());
            }
        }
        return defaultValue;
    }


    private Map<String, Object> getSection(String sectionName, boolean createIfNotExist) {
        Map<String, Object> section = (Map<String, Object>) this.settingsMap.get(sectionName);
        if ((createIfNotExist) && (section == null)) {
            section = new HashMap<String, Object>();
            this.settingsMap.put(sectionName, section);
        }
        return section;
    }

    /**
     * Builds the query for the settings request: six device and app values under numeric keys,
     * plus key "99" holding HttpRequestUtil.md5 of those same values, each followed by "&".
     */
    private static String buildRequestParams() {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("4", DeviceInfo.getDeviceId());
            params.put("5", "0.1.7");
            params.put("7", AppInfo.getAppKey());
            params.put("8", AppInfo.getPackageName());
            params.put("9", AppInfo.getChannel());
            params.put("47", DeviceInfo.getDeviceSerial());

            CCLog.d("make params " + params.toString());

            List<String> arr = new ArrayList<String>();
            arr.add(DeviceInfo.getDeviceId());
            arr.add("0.1.7");
            arr.add(AppInfo.getAppKey());
            arr.add(AppInfo.getPackageName());
            arr.add(AppInfo.getChannel());
            arr.add(DeviceInfo.getDeviceSerial());

            String str = "";
            for (int i = 0; i < arr.size(); i++) {
                str += (String)arr.get(i) + "&";
            }

            String md5 = HttpRequestUtil.md5(str);
            params.put("99", md5);
            CCLog.d("make params md5 " + md5);

            // Every pair gets a trailing "&" and values are inserted as getString returns them;
            // for example, keys a=1 and b=2 give "?a=1&b=2&".
            String paramString = "?";
            Iterator keys = params.keys();
            while(keys.hasNext()) {
                String key = keys.next().toString();
                paramString += key + "=" +params.getString(key) + "&";
            }
            return paramString;
        } catch (Exception e) {
            CCLog.d("makeParams execption, " + e.getMessage());
        }
        return "";
    }

    /**
     * Merges a JSON object of sections into settingsMap, keeping only sections that are objects
     * and fields that are strings. For example, {"push":{"on":"true","n":5},"x":1} stores
     * push.on="true" and drops n (a number) and x (not an object). A section is created only when
     * it receives its first string field.
     */
    final void loadCachedSettings(String settingContent) {
        if (settingContent == null) return;
        CCLog.d("read setting cache: " + settingContent);
        try {
            JSONObject root = new JSONObject(settingContent);
            Iterator keys = root.keys();
            while (keys.hasNext()) {
                String name = keys.next().toString();
                Object item = root.get(name);
                if ((item instanceof JSONObject)) {
                    Iterator fieldKeys = ((JSONObject) item).keys();
                    while (fieldKeys.hasNext()) {
                        String field = fieldKeys.next().toString();
                        Object fieldValue = ((JSONObject) item).get(field);
                        if (!(fieldValue instanceof String)) {
                            continue;
                        }
                        Map section = getSection(name, true);
                        if (section != null) {
                            section.put(field, fieldValue);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            CCLog.d("load setting exception " + e.getMessage());
        }
    }

    /**
     * The base dir is joined with no separator, so it must end with one. For example, cacheName
     * "Default" outside the sandbox gives baseDir + "joyCache/setting/Default/cache".
     */
    final String getCacheFilePath() {
        String baseDir = HttpRequestUtil.getBaseDir();
        String path = baseDir;
        if (Environment2.isSandbox() == "true") {
            path += "joyCache/setting/Sandbox/" + this.cacheName + "/cache";
        } else {
            path += "joyCache/setting/" + this.cacheName + "/cache";
        }
        return path;
    }


    /**
     * Returns null when the file cannot be read or decompressed; errors are logged, not thrown.
     */
    private String readCacheFile() {
        String cacheFilePath = getCacheFilePath();
        String content = null;
        byte[] data = null;
        try {
            data = HttpRequestUtil.readFile(cacheFilePath);
        } catch (IOException e) {
            CCLog.d("read setting cache failed");
        }
        if (data != null) {
            try {
                content = HttpRequestUtil.decompress(data);
            } catch (UnsupportedEncodingException e) {
                CCLog.d("get cache UnsupportedEncodingException " + e.getMessage());
            } catch (DataFormatException e) {
                CCLog.d("get cache DataFormatException " + e.getMessage());
            }
        }
        return content;
    }
}
