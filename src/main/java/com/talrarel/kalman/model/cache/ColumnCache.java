/*
 * Supplies the category column list. A list saved in shared preferences under the column key is
 * used first, and when none is saved the bundled column.json asset is read instead. savaColumn
 * writes the list that later calls read back.
 */
package com.talrarel.kalman.model.cache;

import android.content.Context;

import com.talrarel.kalman.model.bo.CategoryBean.CategoryInfo;
import com.talrarel.kalman.model.call.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.util.SpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class ColumnCache {
    public List<CategoryInfo> getColumnCache(Context context) {
        List<CategoryInfo> mlist = null;
        if (getColumn(context) == null) {
            InputStream in = null;
            try {
                in = context.getResources().getAssets().open("column.json");

                // 获取文件的字节数
                int lenght = in.available();
                // 创建byte数组
                byte[] buffer = new byte[lenght];
                // 将文件中的数据读到byte数组中
                in.read(buffer);
                String datas = new String(buffer, "UTF-8");
                Gson gson = new Gson();
                // The asset holds the list wrapped in an ApiResponse, so its result field is
                // pulled out and cast. Saved preferences hold a bare list instead.
                ApiResponse response = gson.fromJson(datas,
                        new TypeToken<ApiResponse<List<CategoryInfo>>>() {
                        }.getType());
                mlist = (List<CategoryInfo>) response.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null when the asset cannot be read or parsed, because the exception is only printed.
            return mlist;
        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<CategoryInfo>>() {
            }.getType();
            // Parses the string written by savaColumn, which is a plain JSON array of
            // CategoryInfo.
            mlist = gson.fromJson(getColumn(context), listType);
            return mlist;
        }

    }

    public void savaColumn(Context context, List<CategoryInfo> list) {
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string, which is the format getColumnCache parses
        // from preferences.
        String post_info = gson.toJson(list);
        SpHelper.getInstance(context).putString("column", post_info);

    }

    private String getColumn(Context context) {
        return SpHelper.getInstance(context).getString("column");
    }

}
