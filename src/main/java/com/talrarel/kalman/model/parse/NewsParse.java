/*
 * Turns a news list response into NewsInfoVo objects: it walks result.list, copies each scalar
 * field through JsonUtil with a fallback value, then fills three nested lists for tags, photos and
 * content photos. Items are added in array order, so the returned list keeps the server's order.
 */
package com.talrarel.kalman.model.parse;

import com.talrarel.kalman.common.KalmanNames;
import com.talrarel.kalman.model.bo.NewsInfoVo;
import com.misavan.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsParse implements KalmanNames{

	public static List<NewsInfoVo> parseNewsList(JSONObject json) throws JSONException {
		
	
		// result and list are both required; if either is absent getJSONObject or getJSONArray
		// throws JSONException and no list is returned.
		JSONArray resultArr=json.getJSONObject("result").getJSONArray("list");
		JSONObject obj; 
		List<NewsInfoVo> backList=new ArrayList<NewsInfoVo>();
		for (int i = 0; i < resultArr.length(); i++) {
			obj = resultArr.getJSONObject(i);
			NewsInfoVo item=new NewsInfoVo();
			// Numeric fields fall back to 0 and most text to the empty string, while the title,
			// video URL and photo descriptions fall back to the name constant from KalmanNames.
			item.setNewInId(JsonUtil.getLong(obj, "newsInId",0L));
			item.setNewInTitle(JsonUtil.getString(obj,"newsInTitle",name));
			item.setNewInFiPsId(JsonUtil.getLong(obj, "newsInFiPsId",0L));
			item.setNewInTypeId(JsonUtil.getInt(obj, "newsInTypeId",0));
			item.setNewsInStyleId(JsonUtil.getInt(obj, "newsInStyleId",0));
			item.setThematicType(JsonUtil.getInt(obj, "thematicType",0));
			item.setThematicId(JsonUtil.getLong(obj, "thematicId",0L));
			item.setNewInCreatetime(JsonUtil.getLong(obj, "newsInCreatetime",0L));
			item.setNewInIntrod(JsonUtil.getString(obj, "newsInIntrod",""));
			item.setAuthorNikeName(JsonUtil.getString(obj, "authorNikeName",""));
			item.setInUserInName(JsonUtil.getString(obj, "inUserInName",""));
			item.setAuthorAvaterId(JsonUtil.getLong(obj, "authorAvaterId",0L));
			item.setNewInVideoUrl(JsonUtil.getString(obj, "newsInVideoUrl",name));
			item.setNewsInDetailTypeId(JsonUtil.getInt(obj, "newsInDetailTypeId",0));
			item.setSignAuthorShowType(JsonUtil.getInt(obj, "signAuthorShowType",0));
			
			// Unlike the scalar fields, tagList, photoList and contentPhotoList are read with
			// getJSONArray, so one item missing any of them makes the whole parse throw; an empty
			// array just gives an empty list.
			JSONArray tagListArr=obj.getJSONArray("tagList");
			List<String> tagList=new ArrayList<String>();
			for (int j = 0; j < tagListArr.length(); j++) {
				tagList.add(tagListArr.getString(j));
			}
			item.setTagList(tagList);

			JSONArray photoListArr=obj.getJSONArray("photoList");
			List<NewsInfoVo.NewsPhotoInfo> photoList=new ArrayList<NewsInfoVo.NewsPhotoInfo>();
			for (int j = 0; j < photoListArr.length(); j++) {
				JSONObject photoObj=photoListArr.getJSONObject(j);
				NewsInfoVo.NewsPhotoInfo npi=new NewsInfoVo.NewsPhotoInfo();
				npi.setNewsDesc(JsonUtil.getString(photoObj, "newsDesc",name));
				// The photo id is read from the key phoId.
				npi.setNewsPsId(JsonUtil.getLong(photoObj, "phoId",0L));
				photoList.add(npi);
			}
			item.setPhotoList(photoList);
			
			JSONArray contentPhotoListArr=obj.getJSONArray("contentPhotoList");
			List<NewsInfoVo.NewsPhotoInfo> contentPhotoList=new ArrayList<NewsInfoVo.NewsPhotoInfo>();
			// Content photos are parsed exactly like photoList entries but kept in their own list.
			for (int j = 0; j < contentPhotoListArr.length(); j++) {
				JSONObject photoObj=contentPhotoListArr.getJSONObject(j);
				NewsInfoVo.NewsPhotoInfo npi=new NewsInfoVo.NewsPhotoInfo();
				npi.setNewsDesc(JsonUtil.getString(photoObj, "newsDesc",name));
				npi.setNewsPsId(JsonUtil.getLong(photoObj, "phoId",0L));
				contentPhotoList.add(npi);
			}
			item.setContentPhotoList(contentPhotoList);
			
			backList.add(item);
		}

		return backList;
	}
	
}
