/*
 * Turns image records into HTTP URLs and parses a JSON array of those records. getImageUrlById
 * fills the placeholders of a fixed template. The build and getFirst methods join the proxy base,
 * a relative path and a suffix. parseImageList produces the records that those methods read.
 */
package com.talrarel.kalman.util;

import com.talrarel.kalman.model.bo.ImageBo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.misavan.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageUrls {
    private static final String IMAGE_URL = "http://files.example/fileManages//img/get.html?id={id}&format={format}";
    private static final String IMAGE_PROXY_URL = "http://files.example:8080/proxyPlatform/userfiles/images/";

    public static String getImageUrlById(String imageId, String fileType) {
        // The format gets a leading underscore: id 42 with type jpg gives
        // ...get.html?id=42&format=_jpg.
        String targetType = "_" + fileType;
        String replaceUrl = IMAGE_URL.replace("{id}", imageId).replace("{format}", targetType);
        return replaceUrl;
    }

    /**
     * Only the first record is used. Null or empty input returns null, so callers must handle a
     * missing URL.
     */
    public static String getFirstImageUrl(List<ImageBo> data) {
        if (data != null && data.size() > 0) {
            ImageBo imageBo = data.get(0);
            String firstImageUrl = buildImageUrl(imageBo.getPath(), imageBo.getSuffix());
            return firstImageUrl;
        }
        return null;
    }

    public static String buildImageUrl(String relativePath, String suffix) {
        // Example: path a/b with suffix png gives the proxy base followed by a/b.png. A null path
        // or suffix is joined as the text null.
        return IMAGE_PROXY_URL + relativePath + "." + suffix;
    }

    public static String getFirstProxyImageUrl(List<ImageBo> data) {
        if (data != null && data.size() > 0) {
            ImageBo imageBo = data.get(0);
            String firstImageUrl = buildProxyImageUrl(imageBo.getPath(), imageBo.getSuffix());
            return firstImageUrl;
        }
        return null;
    }

    public static String buildProxyImageUrl(String relativePath, String suffix) {
        return IMAGE_PROXY_URL + relativePath + "." + suffix;
    }

    /**
     * Never returns null. Empty input, non-array JSON or a bad element is caught and yields the
     * records parsed before the failure, which may be none.
     */
    public static ArrayList<ImageBo> parseImageList(String images) {
        ArrayList<ImageBo> dropImageList = new ArrayList<>();
        try {
            if (!StringUtils.isEmpty(images)) {
                JsonArray array = new JsonParser().parse(images).getAsJsonArray();
                Gson gson = new Gson();
                for (JsonElement element : array) {
                    ImageBo imageBo = gson.fromJson(element, ImageBo.class);
                    dropImageList.add(imageBo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dropImageList;
    }

}
