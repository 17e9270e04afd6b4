/*
 * Wraps the goods, category, mall-home and favourites HTTP endpoints in asynchronous methods, each
 * of which hands its decoded result to a caller-supplied ActionCallbackListener. Each method takes
 * the same path: it starts from getBaseApiParams, adds its own keys, and describes the expected
 * response shape with a Gson TypeToken. It then sends the request through the inherited callApi
 * and routes on the response code. A code of 0 passes the cast result to onSuccess, and any other
 * code passes the code and message to onFailure. The class declares no fields, so its methods
 * share no state of their own and need no particular call order; createCommand alone goes through
 * apiCall directly and reads a plain string out of a JSONObject result.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.CategoryBean.CategoryInfo;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.GoodsBean.GoodsInfo;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.bo.MallAdvBean;
import com.talrarel.kalman.model.bo.MallAdvBean.MallThemeInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品类
 */
public class GoodsBill extends BaseBill {
    
    /**
     * 商品列表
     * @param mContext
     * @param start
     * @param limit
     * @param searchVal
     * @param listener
     */
    public void queryList(Context mContext, int start, int limit, String searchVal,final ActionCallbackListener<GoodsBo> listener){
        String url = "http://api.shop.example:9000/service-api/api/mall/sellerProduct/query_list";
        // The base parameter set comes from getBaseApiParams. false is passed here and in every
        // method of this class except queryGoodsDetails, which passes true.
        ApiParams params = getBaseApiParams(mContext,false);
        // start and limit are converted to strings before being put, so start 20 is sent as "20";
        // most other methods in this class pass their int paging values to put directly.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        // searchVal is added only when StringUtils.isEmpty rejects it as empty, so a null or empty
        // search produces an unfiltered list rather than a blank searchVal key.
        if(!StringUtils.isEmpty(searchVal)){
            params.put("searchVal", searchVal);
        }
        // The anonymous TypeToken subclass keeps the generic argument GoodsBo, which erasure would
        // strip from a plain ApiResponse class literal. The cast in the callback below depends on
        // the result having been built as this type.
        Type type = new TypeToken<ApiResponse<GoodsBo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                // Here the result is read and cast before the code is checked, while every other
                // method casts only inside the success branch.
                GoodsBo bean = (GoodsBo) ret.getResult();
                // 0 is the only code treated as success in this class; any other value, positive
                // or negative, goes to onFailure together with the server message.
                if (ret.getCode() == 0) {
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
            }
        });
    }
    
    
    /**
     * 商品详情
     * @param mContext
     * @param id
     * @param listener
     */
    public void queryGoodsDetails(Context mContext,String id,final ActionCallbackListener<GoodsBo> listener){
        String url = "http://api.shop.example:9000/service-api/api/mall/mallProduct/query";
        // This is the one call in the class that passes true to getBaseApiParams, so the base
        // parameter set for the detail lookup may differ from that of the list calls.
        ApiParams params = getBaseApiParams(mContext,true);
        // id is put unconditionally, with no emptiness check, unlike the optional filters in the
        // list methods.
        params.put("id", id);
        Type type = new TypeToken<ApiResponse<GoodsBo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsBo bean = (GoodsBo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    /**
     * 获取分类列表
     * @param mContext
     * @param source
     * @param isHot
     * @param grades
     * @param listener
     */
    public void queryGoodsCategoryList(Context mContext,int source,int isHot, String grades, final ActionCallbackListener<List<CategoryInfo>> listener) {
        // The category and mall methods below target a separate service path from the two
        // seller-product calls above.
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goodsCategory/list";
        ApiParams params = getBaseApiParams(mContext,false);
        // source, isHot and grades are all sent on every call. grades gets no emptiness check, so
        // whatever string the caller supplies, including an empty one, is put as is.
        params.put("source", source);
        params.put("isHot", isHot);
        params.put("grades", grades);
        // The nested generic List<CategoryInfo> can only be described through a TypeToken. Without
        // it, the list elements could not be typed as CategoryInfo for the unchecked cast in the
        // callback.
        Type type = new TypeToken<ApiResponse<List<CategoryInfo>>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // This cast is unchecked at compile time. At run time it holds only because
                    // the type token above asked for a list of CategoryInfo.
                    List<CategoryInfo> bean = (List<CategoryInfo>) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 获取商城商品列表
     * @param mContext
     * @param channelId 商品渠道id
     * @param catId 商品分类id
     * @param keyword 搜索关键词
     * @param priceTo 结束价格
     * @param priceFrom 起始价格
     * @param isCoupon 是否有优惠券
     * @param sortType 排序类型
     * @param sort 排序方式
     * @param pageIndex
     * @param pageSize
     * @param listener
     */
    public void queryMallGoodsList(Context mContext,String channelId,String catId,String keyword,String priceTo,String priceFrom,
            String isCoupon,String sortType,String sort,int pageIndex,int pageSize,final ActionCallbackListener<GoodsBean> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/list";
        ApiParams params = getBaseApiParams(mContext,false);
        // Each of the eight string filters is guarded the same way and is sent only when
        // non-empty. For example, keyword "shoes" with every other filter null sends keyword,
        // pageSize and pageIndex on top of the base parameters.
        if(!StringUtils.isEmpty(channelId)){
            params.put("channelId", channelId);
        }
        if(!StringUtils.isEmpty(catId)){
            params.put("catId", catId);
        }
        if(!StringUtils.isEmpty(keyword)){
            params.put("keyword", keyword);
        }
        if(!StringUtils.isEmpty(priceTo)){
            params.put("priceTo", priceTo);
        }
        if(!StringUtils.isEmpty(priceFrom)){
            params.put("priceFrom", priceFrom);
        }
        if(!StringUtils.isEmpty(isCoupon)){
            params.put("isCoupon", isCoupon);
        }
        if(!StringUtils.isEmpty(sortType)){
            params.put("sortType", sortType);
        }
        if(!StringUtils.isEmpty(sort)){
            params.put("sort", sort);
        }
        // pageSize and pageIndex are always sent as ints with no range check, so zero or negative
        // values reach the server unchanged.
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        Type type = new TypeToken<ApiResponse<GoodsBean>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // The success value is the whole GoodsBean, not a list taken from it, so
                    // paging details in the bean stay with the caller.
                    GoodsBean bean = (GoodsBean) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 获取商城商品列表
     * @param mContext
     * @param channel 渠道
     * @param channelId 商品渠道id
     * @param catId 商品分类id
     * @param keyword 搜索关键词
     * @param priceTo 结束价格
     * @param priceFrom 起始价格
     * @param isCoupon 是否有优惠券
     * @param sortType 排序类型
     * @param sort 排序方式
     * @param pageIndex
     * @param pageSize
     * @param listener
     */
    public void queryMallTaobaoList(Context mContext,String imei,int channel,String channelId,String catId,String keyword,String priceTo,String priceFrom,
            String isCoupon,String sortType,String sort,int pageIndex,int pageSize,final ActionCallbackListener<GoodsBean> listener) {
        // This takes the same filters as queryMallGoodsList, plus imei and channel, and sends them
        // to a different endpoint.
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/list_tb";
        ApiParams params = getBaseApiParams(mContext,false);
        // channel is the only filter sent unconditionally here; imei and the string filters after
        // it are optional in the same way as in queryMallGoodsList.
        params.put("channel", channel);
        if(!StringUtils.isEmpty(imei)){
            params.put("imei", imei);
        }
        if(!StringUtils.isEmpty(channelId)){
            params.put("channelId", channelId);
        }
        if(!StringUtils.isEmpty(catId)){
            params.put("catId", catId);
        }
        if(!StringUtils.isEmpty(keyword)){
            params.put("keyword", keyword);
        }
        if(!StringUtils.isEmpty(priceTo)){
            params.put("priceTo", priceTo);
        }
        if(!StringUtils.isEmpty(priceFrom)){
            params.put("priceFrom", priceFrom);
        }
        if(!StringUtils.isEmpty(isCoupon)){
            params.put("isCoupon", isCoupon);
        }
        if(!StringUtils.isEmpty(sortType)){
            params.put("sortType", sortType);
        }
        if(!StringUtils.isEmpty(sort)){
            params.put("sort", sort);
        }
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        // A millisecond timestamp is added on every call, so two otherwise identical requests from
        // this method never carry identical parameter sets.
        params.put("time", System.currentTimeMillis());
        Type type = new TypeToken<ApiResponse<GoodsBean>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsBean bean = (GoodsBean) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 获取商城商品列表
     * @param mContext
     * @param ids
     * @param listener
     */
    public void queryMallTaobaoListIds(Context mContext,String ids,final ActionCallbackListener<GoodsBean> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/list_tb_ids";
        ApiParams params = getBaseApiParams(mContext,false);
        // ids is sent as a single string with no splitting, trimming or emptiness check here, so
        // its format is entirely up to the caller.
        params.put("ids", ids);
        Type type = new TypeToken<ApiResponse<GoodsBean>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsBean bean = (GoodsBean) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    
    /**
     * 获取拼多多列表
     * @param mContext
     * @param channelId
     * @param catId
     * @param keyword
     * @param priceTo
     * @param priceFrom
     * @param isCoupon
     * @param sortType
     * @param sort
     * @param pageIndex
     * @param pageSize
     * @param listener
     */
    public void queryMallPddList(Context mContext,String channelId,String catId,String keyword,String priceTo,String priceFrom,
            String isCoupon,String sortType,String sort,int pageIndex,int pageSize,final ActionCallbackListener<GoodsBean> listener) {
        // The parameter handling is line for line the same as in queryMallGoodsList; only the
        // endpoint path differs, and no timestamp is added as in queryMallTaobaoList.
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/list_pdd";
        ApiParams params = getBaseApiParams(mContext,false);
        if(!StringUtils.isEmpty(channelId)){
            params.put("channelId", channelId);
        }
        if(!StringUtils.isEmpty(catId)){
            params.put("catId", catId);
        }
        if(!StringUtils.isEmpty(keyword)){
            params.put("keyword", keyword);
        }
        if(!StringUtils.isEmpty(priceTo)){
            params.put("priceTo", priceTo);
        }
        if(!StringUtils.isEmpty(priceFrom)){
            params.put("priceFrom", priceFrom);
        }
        if(!StringUtils.isEmpty(isCoupon)){
            params.put("isCoupon", isCoupon);
        }
        if(!StringUtils.isEmpty(sortType)){
            params.put("sortType", sortType);
        }
        if(!StringUtils.isEmpty(sort)){
            params.put("sort", sort);
        }
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        Type type = new TypeToken<ApiResponse<GoodsBean>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsBean bean = (GoodsBean) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 获取商城商品详情
     * @param mContext
     * @param source  来源
     * @param gId  商品id 
     * @param listener
     */
    public void queryMallGoodsDetail(Context mContext,int source,String gId,final ActionCallbackListener<GoodsInfo> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/desc";
        ApiParams params = getBaseApiParams(mContext,false);
        // Both source and gId are required here and are put without checks, so a null gId is still
        // handed to put.
        params.put("source", source);
        params.put("gId", gId);
        // The detail response is decoded as GoodsInfo rather than GoodsBean, so callers get a
        // single item and not a paged wrapper.
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsInfo bean = (GoodsInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    /**
     * 创建转链
     * @param mContext
     * @param token
     * @param source  来源
     * @param officeId  优惠券
     * @param gId  商品id 
     * @param channel  渠道
     * @param isLimit  是否限时抢购
     * @param listener
     */
    public void createCouponsURL(Context mContext,String token,int source,String officeId,String gId,int channel,int isLimit,final ActionCallbackListener<GoodsInfo> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goodsCoupon/securities_new";
        ApiParams params = getBaseApiParams(mContext,false);
        // token and source are always sent, officeId and gId only when non-empty, and channel and
        // isLimit always, so a call with null officeId sends just the five other keys on top of
        // the base set.
        params.put("token", token);
        params.put("source", source);
        if(!StringUtils.isEmpty(officeId)){
            params.put("officeId", officeId);
        }
        if(!StringUtils.isEmpty(gId)){
            params.put("gId", gId);
        }
        params.put("channel", channel);
        params.put("isLimit", isLimit);
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // The success result is read as a GoodsInfo, the same type the detail calls
                    // return.
                    GoodsInfo bean = (GoodsInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
            }
        });
    }
    
    /**
     * 创建口令
     * @param mContext
     * @param token
     * @param gId
     * @param listener
     */
    public void createCommand(Context mContext,String token,String gId,final ActionCallbackListener<String> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goodsCoupon/command";
        ApiParams params = getBaseApiParams(mContext,false);
        // token is required and unchecked here, while gId, as in createCouponsURL, is dropped when
        // empty.
        params.put("token", token);
        if(!StringUtils.isEmpty(gId)){
            params.put("gId", gId);
        }
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        // This goes straight through apiCall.callApi with no response type, unlike every other
        // method. As a result, the callback receives the untyped result, which is then cast to
        // JSONObject.
        apiCall.callApi(url, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // The cast to JSONObject relies on the untyped call path above delivering the
                    // parsed JSON object as the result.
                    JSONObject jsonObj = (JSONObject) ret.getResult();
                    // The command text is read from the "data" key, and the last argument is the
                    // fallback value. The listener therefore gets an empty string rather than null
                    // when that key is missing.
                    String data = JsonUtil.getString(jsonObj, "data", "");
                    listener.onSuccess(data);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
            }
        });
    }
    
    
    /**
     * 商城分会场分类
     * @param mContext
     * @param source 商品来源渠道
     * @param isHot 是否是热点商品
     * @param listener
     */
    public void queryGoodsChannel(Context mContext,int source,int isHot,final ActionCallbackListener<List<CategoryInfo>> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goodsTheme/list";
        ApiParams params = getBaseApiParams(mContext,false);
        // source and isHot are sent as ints on every call. Unlike queryGoodsCategoryList, no
        // grades key is included, and the results go to a theme endpoint.
        params.put("source", source);
        params.put("isHot", isHot);
        Type type = new TypeToken<ApiResponse<List<CategoryInfo>>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // This is the same unchecked list cast as in queryGoodsCategoryList, and it is
                    // made safe by the same kind of TypeToken.
                    List<CategoryInfo> bean = (List<CategoryInfo>) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    /**
     * 京东商品详情
     * @param mContext
     * @param goodsId
     * @param listener
     */
    public void queryJDGoodsDetail(Context mContext,String goodsId ,final ActionCallbackListener<GoodsInfo> listener) {
        // The JD, Taobao and Pdd detail methods are identical apart from the endpoint path. Each
        // sends only goodsId on top of the base parameters and decodes a GoodsInfo.
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/get_jd";
        ApiParams params = getBaseApiParams(mContext,false);
        params.put("goodsId", goodsId);
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsInfo bean = (GoodsInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    /**
     * 淘宝商品详情
     * @param mContext
     * @param goodsId
     * @param listener
     */
    public void queryTaobaoGoodsDetail(Context mContext,String goodsId ,final ActionCallbackListener<GoodsInfo> listener) {
        // goodsId is put unchecked, so an empty or null id is still sent and any error comes back
        // through onFailure.
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/get_tb";
        ApiParams params = getBaseApiParams(mContext,false);
        params.put("goodsId", goodsId);
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsInfo bean = (GoodsInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    /**
     * 拼多多商品详情
     * @param mContext
     * @param goodsId
     * @param listener
     */
    public void queryPddGoodsDetail(Context mContext,String goodsId ,final ActionCallbackListener<GoodsInfo> listener) {
        // This is the third of the per-platform detail lookups, differing only in path from the
        // two above.
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goods/get_pdd";
        ApiParams params = getBaseApiParams(mContext,false);
        params.put("goodsId", goodsId);
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsInfo bean = (GoodsInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 查询商城首页列表
     * @param mContext
     * @param listener
     */
    public void queryMallHomeList(Context mContext ,final ActionCallbackListener<MallAdvBean> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/index/list";
        // No keys are added beyond the base parameter set, so the response depends only on what
        // getBaseApiParams supplies.
        ApiParams params = getBaseApiParams(mContext,false);
        Type type = new TypeToken<ApiResponse<MallAdvBean>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // MallAdvBean is delivered whole; any sections inside it are left for the
                    // caller to unpack.
                    MallAdvBean bean = (MallAdvBean) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 查询商城分会场链接
     * @param mContext
     * @param id
     * @param token
     * @param type 
     * @param listener
     */
    public void queryMallThemeUrl(Context mContext,String id,String token,int type,final ActionCallbackListener<MallThemeInfo> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/index/get_url";
        ApiParams params = getBaseApiParams(mContext,false);
        params.put("id", id);
        params.put("token", token);
        // Here type is the caller's int parameter, sent as a request value, not the reflective
        // response Type built on the next line.
        params.put("type", type);
        // The local is named mType because the int parameter type already holds that name in this
        // method.
        Type mType = new TypeToken<ApiResponse<MallThemeInfo>>(){}.getType();
        callApi(url, mType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    MallThemeInfo bean = (MallThemeInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 判断商品是否已经被收藏
     * @param mContext
     * @param gId
     * @param token
     * @param source
     * @param listener
     */
    public void queryMallGoodsCollection(Context mContext,String gId,String token,int source,final ActionCallbackListener<GoodsInfo> listener) {
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goodsCollectionLog/collection_is";
        ApiParams params = getBaseApiParams(mContext,false);
        // gId, token and source are all sent unconditionally. The same three keys are used by
        // collectionGoods, and only the endpoint path tells the check apart from the action.
        params.put("gId", gId);
        params.put("token", token);
        params.put("source", source);
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // The collection status arrives inside a GoodsInfo, so the caller reads it
                    // from that object rather than from a boolean result.
                    GoodsInfo bean = (GoodsInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 商品收藏
     * @param mContext
     * @param gId
     * @param token
     * @param source
     * @param listener
     */
    public void collectionGoods(Context mContext,String gId,String token,int source,final ActionCallbackListener<GoodsInfo> listener) {
        // The parameters match queryMallGoodsCollection exactly, so a caller switching between the
        // check and the action changes only which method it calls.
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goodsCollectionLog/collection";
        ApiParams params = getBaseApiParams(mContext,false);
        params.put("gId", gId);
        params.put("token", token);
        params.put("source", source);
        Type type = new TypeToken<ApiResponse<GoodsInfo>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    GoodsInfo bean = (GoodsInfo) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
                
            }
        });
    }
    
    
    /**
     * 商品收藏列表
     * @param mContext
     * @param token
     * @param start
     * @param limit
     * @param listener
     */
    public void queryMyCollection(Context mContext,String token,int start, int limit, final ActionCallbackListener<GoodsBean> listener){
        String url = "http://api.shop.example:9000/service-promotion-weixin/api/goodsCollectionLog/list";
        ApiParams params = getBaseApiParams(mContext,false);
        // start and limit are put as ints here, whereas queryList converts them to strings first.
        // For example, start 0 and limit 10 request the first ten favourites, if the server reads
        // them as offset and count.
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        Type type = new TypeToken<ApiResponse<GoodsBean>>(){}.getType();
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse ret) {
                if (ret.getCode() == 0) {
                    // The favourites list comes back as the same GoodsBean wrapper that the mall
                    // list methods use, so the same bean-handling code can read either.
                    GoodsBean bean = (GoodsBean) ret.getResult();
                    listener.onSuccess(bean);
                }else{
                    listener.onFailure(ret.getCode(), ret.getMessage());
                }
            }
        });
    }
}
