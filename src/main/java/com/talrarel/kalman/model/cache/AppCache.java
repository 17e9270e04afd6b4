/*
 * Loads the default list of common apps from the defaultApp.json asset. searchAppData reads the
 * whole file into memory, decodes it as UTF-8 and parses it as a JSON array. It then hands the
 * array to parseJsonArray, which turns each element into an AppPackageInfo.
 */
package com.talrarel.kalman.model.cache;

import android.content.Context;

import com.talrarel.kalman.model.bo.AppPackageInfo;
import com.misavan.sdk.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCache {

    /**
     * 搜索缓存文件app常用列表
     */
    public List<AppPackageInfo> searchAppData(Context context) {
        // Stays null if opening, reading or parsing fails, because every exception is caught
        // below, so callers must handle a null list.
        List<AppPackageInfo> list = null;
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open("defaultApp.json");

            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            String datas = new String(buffer, "UTF-8");
            JSONArray jsonArray = new JSONArray(datas);

            list = parseJsonArray(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the asset stream on both the success path and the failure path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public List<AppPackageInfo> parseJsonArray(JSONArray jsonArray)
            throws JSONException {
        // Returns an empty list for an empty array. An element that is not a JSON object makes
        // getJSONObject throw JSONException, which goes to the caller.
        List<AppPackageInfo> list = new ArrayList<AppPackageInfo>();
        for (int k = 0; k < jsonArray.length(); k++) {
            AppPackageInfo info = new AppPackageInfo();
            JSONObject tempObject = jsonArray.getJSONObject(k);
            info.setAppName(JsonUtil.getString(tempObject, "appName", ""));
            info.setAppPackageName(JsonUtil.getString(tempObject,
                    "appPackageName", ""));

            list.add(info);
        }

        return list;
    }

}
