/*
 * Wraps the community service's HTTP endpoints for the app: member faces, community and house
 * lookups, notices, property and face fee bills, and wallet payment. Every public method follows
 * one pattern. It builds base parameters with getBaseApiParams, adds its own request fields, and
 * passes a Gson Type for ApiResponse<T> to the inherited callApi together with the endpoint path.
 * Its callback then turns a response code of 0 into listener.onSuccess with the decoded result,
 * and any other code into listener.onFailure with the server's code and message. The methods
 * return void, keep no state between calls and need no calling order. The one field, apiCall, is
 * used only by checkSuportABCPay, which reads the raw JSON itself instead of a typed result.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.ButtonBo;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.model.bo.CommunityHouseCost;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.talrarel.kalman.model.bo.CostBillsBo;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.FaceCostInfo;
import com.talrarel.kalman.model.bo.HardWare;
import com.talrarel.kalman.model.bo.Notice;
import com.talrarel.kalman.model.bo.PayCommunityInfo;
import com.talrarel.kalman.model.bo.PropertyCostBean;
import com.talrarel.kalman.model.bo.PropertyPayInfo;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.model.bo.RoundService;
import com.talrarel.kalman.model.call.ApiCall;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.misavan.sdk.util.HashUtils;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * getBaseApiParams, callApi and getSignTime are not declared here, so they come from BaseBill or
 * its ancestors. Each method picks the boolean passed to getBaseApiParams per endpoint, and
 * member, house and payment calls pass true.
 */
public class CommunityBill extends BaseBill {

    /**
     * Used only by checkSuportABCPay, which calls its callApi overload that takes no Type and
     * hands the callback an undecoded JSONObject. All the other methods go through the inherited
     * callApi instead.
     */
    private ApiCall apiCall = new ApiCall();

    /**
     * Lists communities in a city, optionally narrowed to an area, and delivers the decoded
     * CommunityInfo to the listener. The same endpoint is reused by pay_queryCommunityList with a
     * different result type and without the fixed limit.
     */
    public void queryList(Context context, final String city, final String area, final ActionCallbackListener<CommunityInfo> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("city", city);
        // area is added only when StringUtils.isEmpty rejects it, so an empty area searches the
        // whole city. city, by contrast, is put unconditionally.
        if (!StringUtils.isEmpty(area))
            baseApiParams.put("area", area);
        // The page size is fixed at 10 and no start is sent, so callers cannot ask for a later
        // page through this method.
        baseApiParams.put("limit", 10);
        // The anonymous TypeToken subclass keeps the generic argument CommunityInfo at runtime,
        // which a plain class literal cannot do because of type erasure. Without it the response
        // body could not be decoded into the nested type.
        Type type = new TypeToken<ApiResponse<CommunityInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityInfo/query_all_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                CommunityInfo communityInfo = (CommunityInfo) apiResponse.getResult();
                // Only code 0 counts as success. Any other code, positive or negative, is
                // forwarded unchanged with the server's message, and the cast result is then
                // ignored.
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(communityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the communities tied to the current session; no extra fields are added beyond the
     * base parameters built with true. pay_queryMyCommunityList hits the same path but decodes
     * into PayCommunityInfo.
     */
    public void queryMyList(Context context, final ActionCallbackListener<CommunityInfo> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        Type type = new TypeToken<ApiResponse<CommunityInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityInfo/query_my_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                CommunityInfo communityInfo = (CommunityInfo) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(communityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Single-shot member list: communityId is optional and the paging is fixed. Unlike the
     * overload below, no queryType is sent.
     */
    public void queryUserHeadList(Context context, String communityId, final ActionCallbackListener<Face> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        if (!StringUtils.isEmpty(communityId))
            baseApiParams.put("communityId", communityId);
        // Starting at 0 with a limit of 999 fetches up to 999 members in one request. Paging
        // beyond that requires the overload that takes start and limit.
        baseApiParams.put("start", 0);
        baseApiParams.put("limit", 999);
        Type type = new TypeToken<ApiResponse<Face>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityMember/query_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                Face communityInfo = (Face) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(communityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**
     @param queryType 查询方式*/
    public void queryUserHeadList(Context context, String communityId,int start,int limit,int queryType, final ActionCallbackListener<Face> listener) {
        // Paged member list: start, limit and queryType are sent exactly as given, with no range
        // check. A caller asking for a second page of 20 would pass start and limit from its own
        // paging state, for example start 20 and limit 20.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        if (!StringUtils.isEmpty(communityId))
            baseApiParams.put("communityId", communityId);
        baseApiParams.put("start", start);
        baseApiParams.put("queryType", queryType);
        baseApiParams.put("limit", limit);
        Type type = new TypeToken<ApiResponse<Face>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityMember/query_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                Face communityInfo = (Face) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(communityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**
     * Lists hardware for a community; communityId is optional and no paging fields are sent. The
     * decoded HardWare object reaches the listener only on code 0.
     */
    public void queryHardList(Context context, String communityId, final ActionCallbackListener<HardWare> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        if (!StringUtils.isEmpty(communityId))
            baseApiParams.put("communityId", communityId);
        Type type = new TypeToken<ApiResponse<HardWare>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/community/communityPostion/query_all_hard_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                HardWare hardWare = (HardWare) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(hardWare);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Fetches surrounding services with a fixed limit of 100, and builds the base parameters with
     * false. An empty communityId is left out rather than sent as an empty value.
     */
    public void queryRroundServiceList(Context context, String communityId, final ActionCallbackListener<RoundService> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("limit", 100);
        if (!StringUtils.isEmpty(communityId))
            baseApiParams.put("communityId", communityId);
        Type type = new TypeToken<ApiResponse<RoundService>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/advCommunityAround/query_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                RoundService roundService = (RoundService) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(roundService);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*公告列表*/
    public void queryNoticeList(Context context, int  start,int limit, String communityId,  final ActionCallbackListener<Notice> listener) {
        // Unlike queryRroundServiceList, communityId is put without an emptiness check, so
        // whatever the caller passes, even null or empty, is handed to put. start and limit come
        // straight from the caller.
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("start", start);
        baseApiParams.put("limit", limit);
        baseApiParams.put("communityId", communityId);
        Type type = new TypeToken<ApiResponse<Notice>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityNotice/query_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                Notice notice = (Notice) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(notice);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*按钮列表*/
    public void queryCommunityButtonList(Context context, int  start,int limit, final ActionCallbackListener<ButtonBo> listener) {
        // Only paging fields are sent, with no community or user filter, and the base parameters
        // are built with false.
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("start", start);
        baseApiParams.put("limit", limit);
        Type type = new TypeToken<ApiResponse<ButtonBo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/advMobileRightInfo/query_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                ButtonBo notice = (ButtonBo) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(notice);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*按钮签到，结果不回调给监听器*/
    public void getButtonSign(Context context, String id, final ActionCallbackListener<Void> listener) {
        // Sends the button id alone on top of the base parameters built with true.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/proxy/agentWaitActRight/sign", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                apiResponse.getCode();
            }
        });
    }
    /**
     * Paged house cost list; hasGive is an int passed through as is, and this method gives no
     * meaning to its values. communityId is always put.
     */
    public void queryCommunityHouseCostList(Context context, int  start,int limit, int hasGive,String communityId, final ActionCallbackListener<CommunityHouseCost> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("start", start);
        baseApiParams.put("limit", limit);
        baseApiParams.put("hasGive", hasGive);
        baseApiParams.put("communityId", communityId);
        Type type = new TypeToken<ApiResponse<CommunityHouseCost>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/community/communityHouseCost/query_my_cost_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                CommunityHouseCost houseHead = (CommunityHouseCost) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(houseHead);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*添加人脸*/
    public void addFace(Context context,int source,String communityId,int type,int subType,String name, String mobile,String image,long expireTime,String houseIds,final ActionCallbackListener<Void> listener) {
        // Builds the request for a new member. source, communityId, type, subType, name, image and
        // expireTime are always sent, while mobile and houseIds are optional. houseIds is a single
        // string, so several ids must already be joined by the caller in whatever form the server
        // expects.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("source", source);
        baseApiParams.put("communityId", communityId);
        baseApiParams.put("type", type);
        baseApiParams.put("subType", subType);
        baseApiParams.put("name", name);
        // An empty mobile is omitted rather than sent blank; houseIds below gets the same
        // treatment.
        if(!StringUtils.isEmpty(mobile))
        baseApiParams.put("mobile", mobile);
        // image is always sent here, whereas updateFace sends it only when non-empty. A new member
        // therefore always carries an image field, while an update can leave the stored image as
        // it is.
        baseApiParams.put("image", image);
        baseApiParams.put("expireTime", expireTime);
        if(!StringUtils.isEmpty(houseIds))
        baseApiParams.put("houseIds", houseIds);
        // Named type1 because the int parameter already uses the name type, and Java forbids a
        // local variable from redeclaring a parameter in the same method.
        Type type1 = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityMember/add_member", type1, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    // The listener is typed Void, so success carries null; callers should rely on
                    // the callback firing, not on its argument.
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*编辑人脸*/
    public void updateFace(Context context,String id,int type,int subType,String name, String mobile,String image,long expireTime,String houseIds,final ActionCallbackListener<Void> listener) {
        // id selects the member to change, and source and communityId are not sent, so they cannot
        // be changed through this method. mobile, image and houseIds are sent only when non-empty,
        // while type, subType, name and expireTime are always sent.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        baseApiParams.put("type", type);
        baseApiParams.put("subType", subType);
        baseApiParams.put("name", name);
        if(!StringUtils.isEmpty(mobile))
            baseApiParams.put("mobile", mobile);
        if(!StringUtils.isEmpty(image))
            baseApiParams.put("image", image);
        baseApiParams.put("expireTime", expireTime);
        if(!StringUtils.isEmpty(houseIds))
            baseApiParams.put("houseIds", houseIds);
        Type type1 = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityMember/update_member", type1, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*删除人脸*/
    public void delHead(Context context,String id, final ActionCallbackListener<Void> listener) {
        // Removes a member by id; success reports null through the Void listener and failure
        // passes the server's code and message.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityMember/remove_member", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**
     * Uses the same community query path as queryCommunityDetail and queryCommunityById. Only the
     * Type differs, here CommunityInfo.CommunityInfoBo, which decides which class the response is
     * decoded into.
     */
    public void queryCommunityDetails(Context context, String id, final ActionCallbackListener<CommunityInfo.CommunityInfoBo> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        Type type = new TypeToken<ApiResponse<CommunityInfo.CommunityInfoBo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityInfo/query", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess((CommunityInfo.CommunityInfoBo) apiResponse.getResult());
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**
     * Same request as queryCommunityDetails, decoded into CommunityBean instead. The two must be
     * kept in step if the parameters of that endpoint change.
     */
    public void queryCommunityDetail(Context context, String id, final ActionCallbackListener<CommunityBean> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        Type type = new TypeToken<ApiResponse<CommunityBean>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityInfo/query", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess((CommunityBean) apiResponse.getResult());
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**删除家庭成员*/
    public void deleteFamilyInfo(Context context, String id, final ActionCallbackListener<Void> listener) {
        // Sends the family entry id; success is reported with null.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/community/communityUserFamily/remove_family", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**我的物业列表*/
    public void pay_queryMyCommunityList(Context context, final ActionCallbackListener<PayCommunityInfo> listener) {
        // Same path as queryMyList, decoded into PayCommunityInfo. Here the result is cast only
        // inside the success branch.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        Type type = new TypeToken<ApiResponse<PayCommunityInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityInfo/query_my_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    PayCommunityInfo payCommunityInfo = (PayCommunityInfo)apiResponse.getResult();
                    listener.onSuccess(payCommunityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**
     * Same endpoint and city and area handling as queryList, but no limit is added. Any page size
     * is therefore left to the server, and the result is decoded into PayCommunityInfo.
     */
    public void pay_queryCommunityList(Context context, String city,String area, final ActionCallbackListener<PayCommunityInfo> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("city", city);
        if(!StringUtils.isEmpty(area))
        baseApiParams.put("area", area);

        Type type = new TypeToken<ApiResponse<PayCommunityInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityInfo/query_all_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    PayCommunityInfo payCommunityInfo = (PayCommunityInfo) apiResponse.getResult();
                    listener.onSuccess(payCommunityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**
     * Fetches the structure entries under parentId, with the base parameters built with false.
     * Callers can walk a community hierarchy level by level by passing each returned id back in as
     * the next parentId.
     */
    public void queryListByParent(Context context, String parentId, final ActionCallbackListener<PayCommunityInfo> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("parentId", parentId);
        Type type = new TypeToken<ApiResponse<PayCommunityInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityStructure/query_list_byparent", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    PayCommunityInfo payCommunityInfo = (PayCommunityInfo) apiResponse.getResult();
                    listener.onSuccess(payCommunityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Looks up houses for a houseId, decoding into PayCommunityInfo like the other pay-side
     * listing calls.
     */
    public void queryHouseList(Context context, String houseId, final ActionCallbackListener<PayCommunityInfo> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("houseId", houseId);
        Type type = new TypeToken<ApiResponse<PayCommunityInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityHouse/query_house_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    PayCommunityInfo payCommunityInfo = (PayCommunityInfo) apiResponse.getResult();
                    listener.onSuccess(payCommunityInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
         /*查询缴费信息（单个房屋)*/
    public void queryMoneyList(Context context, String  houseId,final ActionCallbackListener<PropertyPayInfo> listener) {
        // Sends only houseId and decodes the fee data into PropertyPayInfo, with the base
        // parameters built with false.
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("houseId", houseId);
        Type type = new TypeToken<ApiResponse<PropertyPayInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityHouseCost/query_list_byhouse", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    PropertyPayInfo propertyPayInfo = (PropertyPayInfo) apiResponse.getResult();
                    listener.onSuccess(propertyPayInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*查询物业缴费图片(单个物业)*/
    public void queryPropertyCostImage(Context context, String  communityId,final ActionCallbackListener<CommunityInfo.CommunityInfoBo> listener) {
        // Fetches the payment image data for one community; the result type is
        // CommunityInfo.CommunityInfoBo, the same class queryCommunityDetails uses.
        ApiParams baseApiParams = getBaseApiParams(context, false);
        baseApiParams.put("communityId", communityId);
        Type type = new TypeToken<ApiResponse<CommunityInfo.CommunityInfoBo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityHouseCost/query_cost_pay_image", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    CommunityInfo.CommunityInfoBo communityInfoBo =(CommunityInfo.CommunityInfoBo) apiResponse.getResult();
                    listener.onSuccess(communityInfoBo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*查询人脸缴费信息*/
    public void queryFaceCostList(Context context, String communityId,int start,int limit,final ActionCallbackListener<FaceCostInfo> listener) {
        // Paged face fee packages for a community; communityId, start and limit are all put
        // unconditionally, and the base parameters are built with true.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("communityId", communityId);
        baseApiParams.put("start", start);
        baseApiParams.put("limit", limit);

        Type type = new TypeToken<ApiResponse<FaceCostInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityFaceCostCombo/query_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    FaceCostInfo faceCostInfo =(FaceCostInfo) apiResponse.getResult();
                    listener.onSuccess(faceCostInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*查询人脸缴费历史*/
    public void queryFaceCostHistory(Context context,int start,int limit,final ActionCallbackListener<FaceCostInfo> listener) {
        // Paged face fee history with no community filter, so which records come back depends only
        // on the base parameters built with true.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("start", start);
        baseApiParams.put("limit", limit);
        Type type = new TypeToken<ApiResponse<FaceCostInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityFaceCostLog/query_new_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    FaceCostInfo faceCostInfo =(FaceCostInfo) apiResponse.getResult();
                    listener.onSuccess(faceCostInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**创建人脸缴费订单*/
    public void createFaceCostOrder(Context context, String memberIds,final ActionCallbackListener<FaceCostInfo> listener) {
        // memberIds travels as one string, so a multi-member order needs the ids combined by the
        // caller. The returned FaceCostInfo is what the caller holds on to for the later payment
        // step.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("memberIds", memberIds);
        Type type = new TypeToken<ApiResponse<FaceCostInfo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityFaceCostLog/create_new_order", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    FaceCostInfo faceCostInfo =(FaceCostInfo) apiResponse.getResult();
                    listener.onSuccess(faceCostInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*用钱包支付接口*/
    public void faceCostPayByWallet(Context context, String id, String  payPassword,final ActionCallbackListener<Void> listener) {
        // Pays the face fee order identified by id from the wallet. The plain payPassword is never
        // put into the parameters; only the derived payPass is.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        // 支付密码先哈希，再与签名时间拼接后再次哈希
        String order = HashUtils.hash(payPassword).toUpperCase() + getSignTime();
        order = HashUtils.hash(order).toUpperCase();
        // Sent under the key payPass, which differs from the method's parameter name.
        baseApiParams.put("payPass", order);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityFaceCostLog/pay_order_bywallet", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*查询我的房屋接口*/
    public void queryMyRoomList(Context context, String communityId,final ActionCallbackListener<RoomBean> listener) {
        // Lists the houses for a community, with communityId put unconditionally, and decodes them
        // into RoomBean.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("communityId", communityId);
        Type type = new TypeToken<ApiResponse<RoomBean>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityHouse/query_my_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                RoomBean roomBean = (RoomBean) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(roomBean);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*保存房屋呼叫电话*/
    public void setRoomCallPhone(Context context,String phone, String id, final ActionCallbackListener<Void> listener) {
        // Sends the new phone and the house id together; the phone value is passed as given,
        // without format or emptiness checks.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("phone", phone);
        baseApiParams.put("id", id);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityHouse/modify_call_phone", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Fetches one member by id, decoded into Face.FaceBo rather than the list type Face.
     */
    public void queryFaceDetail(Context context, String id, final ActionCallbackListener<Face.FaceBo> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        Type type = new TypeToken<ApiResponse<Face.FaceBo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityMember/query", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                Face.FaceBo faceBo = (Face.FaceBo) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(faceBo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Queries the device registration list for one member, keyed by headId, and reuses the Face
     * list type for the result.
     */
    public void queryFaceDeviceStateList(Context context, String headId, final ActionCallbackListener<Face> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("headId", headId);
        Type type = new TypeToken<ApiResponse<Face>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityMember/query_head_device_register_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                Face face = (Face) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(face);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Reports whether the house supports ABC pay as a Boolean. Because the result is read from raw
     * JSON, success always yields true or false, never null.
     */
    public void checkSuportABCPay(Context context, String houseId, final ActionCallbackListener<Boolean> listener) {
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("houseId", houseId);
        Type type = new TypeToken<ApiResponse<Boolean>>() {
        }.getType();
        // Calls the apiCall field directly and passes no Type, so getResult below is a JSONObject
        // rather than a decoded object. The Type built just above is not passed to this call.
        apiCall.callApi("http://service.example:9000/service-api/api/communityHouseCost/check_support_abcpay", baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    boolean suportPay = false;
                    // Reads the nested "data" object. A missing or non-object "data" gives null,
                    // which leaves suportPay at false. A present "data" without a "support" flag
                    // also gives false, so only an explicit true reports support.
                    JSONObject jsonData = (JSONObject) apiResponse.getResult();
                    jsonData = JsonUtil.optJSONObject(jsonData, "data", null);
                    if(jsonData != null)
                        suportPay = JsonUtil.optBoolean(jsonData,"support",false);
                    listener.onSuccess(suportPay);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /**
     *查询缴费记录
      */
    public void queryPropertyCost(Context context, String  communityId,int state,int start,int limit, final ActionCallbackListener<PropertyCostBean> listener) {
        // Paged bill query filtered by state; communityId, state, start and limit are all put
        // without checks, and state's values carry no meaning in this method.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("communityId", communityId);
        baseApiParams.put("state", state);
        baseApiParams.put("start", start);
        baseApiParams.put("limit", limit);
        Type type = new TypeToken<ApiResponse<PropertyCostBean>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityCostBills/query_list", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                PropertyCostBean costBean = (PropertyCostBean) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(costBean);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*增加缴费订单*/
    public void addOrder(Context context, String houseId,String costType, double costMoney, final ActionCallbackListener<CostBillsBo> listener) {
        // costType is a string and costMoney a double passed through as is, so any rounding to
        // cents is left to the caller. The created bill comes back as CostBillsBo on code 0.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("houseId", houseId);
        baseApiParams.put("costType", costType);
        baseApiParams.put("costMoney", costMoney);
        Type type = new TypeToken<ApiResponse<CostBillsBo>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api/communityCostBills/add_order", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                CostBillsBo costBillsBo = (CostBillsBo) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(costBillsBo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }
    /*查询物业信息*/
    public void queryCommunityById(Context context, String id, final ActionCallbackListener<CommunityBean> listener) {
        // Sends the id to a community query path and decodes into CommunityBean, the same result
        // class queryCommunityDetail uses.
        ApiParams baseApiParams = getBaseApiParams(context, true);
        baseApiParams.put("id", id);
        Type type = new TypeToken<ApiResponse<CommunityBean>>() {
        }.getType();
        callApi("http://service.example:9000/service-api/api//communityInfo/query", type, baseApiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                CommunityBean communityBean = (CommunityBean) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    listener.onSuccess(communityBean);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

}
