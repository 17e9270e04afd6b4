/*
 * Wraps the app's HTTP endpoints for activity messages, door-lock keys and passwords, family
 * members, devices and community members as asynchronous request methods, plus small stores for
 * banner pictures and lock key lists. Each request method starts from getBaseApiParams, adds its
 * own fields and posts to a fixed endpoint, mostly through the inherited callApi with a Gson
 * TypeToken naming the expected result type. Three methods post through AgentWaitActCalls or
 * ApiCall instead. The response callback passes the parsed result to onSuccess when the code is 0,
 * and passes the code and message to onFailure otherwise. saveKeyCacheList chains two of these
 * requests to fill KeyCache for the current user, and getKeyCacheList and getKeyCacheListSingle
 * read that cache back without any request.
 */
package com.talrarel.kalman.model.bill;

import android.app.Activity;
import android.content.Context;

import com.talrarel.kalman.util.Logger;
import com.talrarel.kalman.util.ImageUrls;
import com.misavan.sdk.util.HashUtils;
import com.talrarel.kalman.model.bo.AgentWaitActs;
import com.talrarel.kalman.model.bo.Community;
import com.talrarel.kalman.model.bo.DevicePwdHistoryInfo;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.RedPackageInfo;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.model.cache.WidgetPicCache;
import com.talrarel.kalman.model.call.AgentWaitActCalls;
import com.talrarel.kalman.model.call.ApiCall;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ThreadUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 活动业务类
 */
public class AgentWaitActBills extends BaseBill {
    /**
     * Static, so one queue is shared by every instance of this class for the life of the process.
     * saveSavePicCache appends the first image URL of each banner item and skips URLs already
     * queued. Nothing in this class polls or clears it, so it only grows.
     */
    private static Queue<String> queue = new LinkedList<String>();
    /**
     * Holds banner item lists keyed by the fixed name "banner" and a page number. savePicCache and
     * getPicList are its only users here.
     */
    private WidgetPicCache widgetPicCache = new WidgetPicCache();
    /**
     * Used only by queryCommunityList, which posts without a TypeToken and leaves parsing to this
     * object.
     */
    private AgentWaitActCalls agentWaitActCalls = new AgentWaitActCalls();
    /**
     * Used by queryLink and sign, which pass a field name ("url" or "money") along with the
     * parameters and expect a String result.
     */
    private ApiCall apiCall = new ApiCall();
    /**
     * Per-user store for the public and QR-code lock lists, written by saveKeyCacheList and read
     * by the two getKeyCache methods.
     */
    private KeyCache keyCache = new KeyCache();


    /**
     * 查询活动消息列表
     * <p>
     *
     * @param context
     * @param start
     * @param limit
     * @param callBackListener [com.talrarel.kalman.model.bo.AgentWaitActs]
     */
    public void queryList(Context context, int start, int limit, int type, final ActionCallbackListener<AgentWaitActs> callBackListener) {
        // The false flag is read by getBaseApiParams in BaseBill, which defines its effect.
        // queryCommunityList and queryLink also pass false, while the lock, family and device
        // methods pass true.
        ApiParams apiParams = getBaseApiParams(context, false);
        apiParams.put("start", start);
        apiParams.put("limit", limit);
        apiParams.put("type", type);
        String url = "http://api.example:9000/service-api/api/advMobileMainInfo/query_list";
        // The empty anonymous subclass makes TypeToken capture the full generic type
        // ApiResponse<AgentWaitActs> at runtime. Gson can then build the result as AgentWaitActs;
        // without the braces, erasure would leave only the raw type.
        Type type2 = new TypeToken<ApiResponse<com.talrarel.kalman.model.bo.AgentWaitActs>>() {
        }.getType();
        callApi(url, type2, apiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                // The cast happens before the code check. On a failure the result may be null, and
                // casting null is allowed, so the failure path still reaches onFailure.
                AgentWaitActs visitorInfo = (AgentWaitActs) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    callBackListener.onSuccess(visitorInfo);
                } else {
                    callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Posts the id and returns no outcome. The callback body is empty and no listener is taken, so
     * a caller cannot learn whether the request succeeded.
     */
    public void read(Context context, String id) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        String url = "http://api.example:9000/service-api/api/advMobileMainInfo/read";
        Type type2 = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi(url, type2, apiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {

            }
        });
    }

    /**
     * 智能社区获取小区列表
     *
     * @param sessionId
     * @param callBackListener
     */
    public void queryCommunityList(Context context, String sessionId, final ActionCallbackListener<Community> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, false);
        apiParams.put("sessionId", sessionId);
        String url = "http://community.example/action/manage.ashx?fn=GetPList";
        // Unlike the other queries, this call passes no TypeToken. AgentWaitActCalls.callApi
        // decides how the response becomes the Community the callback casts to, so a change of
        // result type belongs there.
        agentWaitActCalls.callApi(url, apiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                // If AgentWaitActCalls delivers anything other than a Community or null, this cast
                // throws ClassCastException inside the callback before either listener method
                // runs.
                Community video = (Community) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    callBackListener.onSuccess(video);
                } else {
                    callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });

    }

    /**
     * 地址
     * <p>
     *
     * @param context
     * @param callBackListener
     */
    public void queryLink(Context context, final ActionCallbackListener<String> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, false);
        String url = "http://api.example:9000/service-api/api//proxy/agentWaitActLeft/query_link";
        // The "url" argument is handed to ApiCall with the parameters. The callback then casts the
        // result to String, so ApiCall must deliver a String (or null) for this endpoint.
        apiCall.callApi(url, "url", apiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                String visitorInfo = (String) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    callBackListener.onSuccess(visitorInfo);
                } else {
                    callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Same pattern as queryLink, but sends an id with the true parameter variant and passes
     * "money" to ApiCall. The success value reaches the listener as a String.
     */
    public void sign(Context context, String id, final ActionCallbackListener<String> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        String url = "http://api.example:9000/service-api/api/proxy/agentWaitActInfo/sign";
        // The result is cast to String below, so the value ApiCall extracts under "money" has to
        // arrive as text rather than a number object, or the cast throws.
        apiCall.callApi(url, "money", apiParams, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                String visitorInfo = (String) apiResponse.getResult();
                if (apiResponse.getCode() == 0) {
                    callBackListener.onSuccess(visitorInfo);
                } else {
                    callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * synchronized on this instance, as is getPicList, so a save and a read on the same
     * AgentWaitActBills never overlap. Other instances use their own lock, and each has its own
     * WidgetPicCache.
     */
    public synchronized void savePicCache(int page, List<AgentWaitActs.AgentwaitactBo> lst) {
        widgetPicCache.savePicCache("banner", page, lst);
    }

    /**
     * Returns whatever WidgetPicCache holds under "banner" for the given page. Pages written
     * through saveSavePicCache are stored as page 1.
     */
    public synchronized List<AgentWaitActs.AgentwaitactBo> getPicList(int page) {

        List<AgentWaitActs.AgentwaitactBo> pics = widgetPicCache.getPiclist("banner", page);

        return pics;
    }

    /**
     * 防止 saveSavePicCache 重复执行
     */
    boolean isCallPic = false;

    /**
     * Collects the first image URL of each item into the shared queue, then stores the list in the
     * picture cache as page 1. The isCallPic flag is per instance and is set before any work. Once
     * it is set, every later call on the same instance returns immediately unless code elsewhere
     * clears the flag. The flag is neither volatile nor synchronized, so two threads calling at
     * the same moment could both pass the check.
     */
    public void saveSavePicCache(final Activity context, final List<AgentWaitActs.AgentwaitactBo> lst, int pageIndex, int i) {
        // Guard check: after the first call has set the flag, this returns before the queue or the
        // cache is touched.
        if (isCallPic) {
            return;
        }
        isCallPic = true;
        Logger.debug("saveSavePicCache0:", String.valueOf(lst));
        // A null or empty list skips the URL loop but still reaches savePicCache below.
        if (lst != null && lst.size() > 0) {
            for (int j = 0; j < lst.size(); j++) {
                // parseImageList splits the item's images field into a list, and getFirstImageUrl
                // takes its first entry. Only that one URL per item is considered.
                String pic = ImageUrls.getFirstImageUrl(ImageUrls.parseImageList(lst.get(j).getImages()));
                // Drops empty URLs and ones already queued by any instance. For example, three
                // items whose first images are A, A and empty enqueue only A. contains walks the
                // LinkedList, so each check costs time proportional to the queue length.
                if (!StringUtils.isEmpty(pic) && !queue.contains(pic)) {
                    queue.offer(pic);
                    System.out.println("saveSavePicCache1:" + pic);
                }
            }
        }
        // A null list is swapped for an empty ArrayList, so the cache always receives a list
        // object. The pageIndex argument does not affect this call; page 1 is fixed.
        savePicCache(1, lst != null ? lst : new ArrayList<AgentWaitActs.AgentwaitactBo>());

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    /**
     * Fetches the public lock keys with the true parameter variant. saveKeyCacheList calls this
     * and stores data.getList() in KeyCache under the public lock list.
     */
    public void queryPublicKeyList(Context context, final ActionCallbackListener<HardAuthKey> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, true);

        String url = "http://api.example:9000/service-api/api/hardInfo/public/query_list";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {

                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        // The local variable shadows the HardAuthKey type name within this block.
                        // The code still compiles because the cast is resolved before the variable
                        // comes into scope.
                        HardAuthKey HardAuthKey = (HardAuthKey) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(HardAuthKey);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * queryType is sent as given. saveKeyCacheList passes 100 and stores the result as the QR-code
     * lock list.
     */
    public void queryMyLockList(Context context, int queryType, final ActionCallbackListener<HardAuthKey> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("queryType", queryType);
        String url = "http://api.example:9000/service-api/api/hardInfo/familylock/query_list";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {

                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        HardAuthKey HardAuthKey = (HardAuthKey) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(HardAuthKey);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取门锁密码
     *
     * @param context
     * @param tlNo
     * @param hardEquId
     * @param callBackListener
     */
    public void getLockPassword(Context context, int tlNo, String hardEquId, final ActionCallbackListener<HardAuthKey> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("tlNo", tlNo);
        apiParams.put("hardEquId", hardEquId);
        String url = "http://api.example:9000/service-api/api/wave/create_door_password";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {

                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        HardAuthKey HardAuthKey = (HardAuthKey) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(HardAuthKey);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 生成门锁密码
     *
     * @param context
     * @param minutes
     * @param hardEquId
     * @param remark
     * @param callBackListener
     */
    public void getLockPassword(Context context, long minutes, String hardEquId, String remark, final ActionCallbackListener<HardAuthKey> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("minutes", minutes);
        apiParams.put("hardEquId", hardEquId);
        apiParams.put("remark", remark);
        String url = "http://api.example:9000/service-api/api/hardPassAuth/create_door_password";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {

                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        HardAuthKey HardAuthKey = (HardAuthKey) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(HardAuthKey);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 生成管理员密码
     *
     * @param context
     * @param minutes
     * @param hardEquId
     * @param remark
     * @param callBackListener
     */
    public void getManagePassword(Context context, long minutes, String hardEquId, String remark, final ActionCallbackListener<HardAuthKey> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("minutes", minutes);
        apiParams.put("hardEquId", hardEquId);
        apiParams.put("remark", remark);
        String url = "http://api.example:9000/service-api/api/hardPassAuth/create_manage_password";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {

                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        HardAuthKey HardAuthKey = (HardAuthKey) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(HardAuthKey);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询单元列表
     * <p>
     *
     * @param context
     * @param callBackListener [com.talrarel.kalman.model.bo.RoomBean]
     */
    public void queryRoomList(Context context, String communityId, final ActionCallbackListener<RoomBean> callBackListener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("communityId", communityId);
        String url = "http://api.example:9000/service-api/api/communityHouse/query_my_list";
        callApi(url, new TypeToken<ApiResponse<RoomBean>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        RoomBean test = (RoomBean) apiResponse.getResult();

                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(test);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Reads the public lock list from KeyCache by the current user's id and makes no request. The
     * list reflects whatever was last stored, for example by saveKeyCacheList. getUserInfo() is
     * called without a context here, unlike saveKeyCacheList.
     */
    public List<HardAuthKey.HardInfoFamilyQueryVo> getKeyCacheList() {
        List<HardAuthKey.HardInfoFamilyQueryVo> lst = keyCache.getPublicLockListCache(cacheManager.getUserInfo().getUserId());

        return lst;
    }

    /**
     * Same as getKeyCacheList, but reads the QR-code lock list that saveKeyCacheList fills from
     * queryMyLockList.
     */
    public List<HardAuthKey.HardInfoFamilyQueryVo> getKeyCacheListSingle() {
        List<HardAuthKey.HardInfoFamilyQueryVo> lst = keyCache.getQrCodeLockListCache(cacheManager.getUserInfo().getUserId());

        return lst;
    }

    /**
     * 公共钥匙、个人钥匙存入缓存（钥匙开门、二维码开门、时间校验读取）
     */
    public void saveKeyCacheList(Context context) {
        // The user id is read once, before either request starts. Both callbacks then store under
        // the same id, and it is final so the anonymous listeners can capture it.
        final String userId = cacheManager.getUserInfo(context).getUserId();
        // The two requests are issued one after the other without waiting, so their callbacks may
        // finish in either order. Each writes only its own list, so the order does not matter.
        queryPublicKeyList(context, new ActionCallbackListener<HardAuthKey>() {
            @Override
            public void onSuccess(HardAuthKey data) {
                // Replaces the cached public lock list with the server's list for this user.
                // onFailure below is empty, so a failed request leaves the previous cache
                // untouched.
                keyCache.saveMyPublicLockList(data.getList(), userId);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
            }
        });
        // queryType 100 selects the list stored as the QR-code lock list. A failed request is
        // ignored in the same way as the public key request.
        queryMyLockList(context, 100, new ActionCallbackListener<HardAuthKey>() {
            @Override
            public void onSuccess(HardAuthKey data) {
                keyCache.saveMyQrCodeLockList(data.getList(), userId);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
            }
        });
    }

    /**
     * 新增家庭成员
     * <p>
     *
     * @param context
     * @param callBackListener
     */
    public void addFamily(Context context, final String communityId, final String userName, final String userMobile, final String houseIds, final ActionCallbackListener<Void> callBackListener) {
        // houseIds is sent as one string exactly as the caller passes it; nothing here joins or
        // checks the ids.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("userName", userName);
        apiParams.put("userMobile", userMobile);
        apiParams.put("houseIds", houseIds);
        apiParams.put("communityId", communityId);
        String url = "http://api.example:9000/service-api/api/community/communityUserFamily/add_family";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (apiResponse.getCode() == 0) {
                            // Void result, so success is reported as onSuccess(null), and the
                            // TypeToken only has to parse the envelope.
                            callBackListener.onSuccess(null);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询家庭成员列表
     * <p>
     *
     * @param context
     * @param callBackListener [com.talrarel.kalman.model.bo.HardAuthKey]
     */
    public void queryMyFamilyList(Context context, String communityId, final ActionCallbackListener<HardAuthKey> callBackListener) {
        // Parses the member list into HardAuthKey, the same type used by the lock queries, and
        // passes it through unchanged on code 0.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("communityId", communityId);
        String url = "http://api.example:9000/service-api/api/community/communityUserFamily/query_list";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        HardAuthKey test = (HardAuthKey) apiResponse.getResult();

                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(test);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询单独key红包权益
     * <p>
     *
     * @param context
     * @param callBackListener [com.talrarel.kalman.model.bo.RedPackageInfo]
     */
    public void querySingleKeyRedPackage(Context context, String hardEquiId, final ActionCallbackListener<RedPackageInfo> callBackListener) {
        // The key sent is "hardEquiId", spelled differently from the "hardEquId" key used by the
        // password methods; the server expects each spelling as written.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("hardEquiId", hardEquiId);
        String url = "http://api.example:9000/service-api/api/advFamilyLockInfo/sign";
        callApi(url, new TypeToken<ApiResponse<RedPackageInfo>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        RedPackageInfo test = (RedPackageInfo) apiResponse.getResult();

                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(test);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询服务器时间
     * <p>
     *
     * @param context
     * @param callBackListener
     */
    public void checkTime(Context context, final ActionCallbackListener<Long> callBackListener) {
        // Success is reported with the serverTime field of the response envelope, not with the
        // parsed result. The RedPackageInfo type only controls how the ignored result is parsed.
        // For example, a code 0 response carrying serverTime 5000 calls onSuccess(5000L).
        ApiParams apiParams = getBaseApiParams(context, true);
        String url = "http://api.example:9000/service-api/api/equip/familylock/query_hard_list";
        callApi(url, new TypeToken<ApiResponse<RedPackageInfo>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        // getServerTime is read before the code check, and its value is passed to
                        // onSuccess only when the code is 0.
                        long serverTime = apiResponse.getServerTime();

                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(serverTime);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询我的所有设备
     * <p>
     *
     * @param types
     * @param callBackListener [com.talrarel.kalman.model.bo.HardAuthKey]
     */
    public void queryMyAllDevicesList(Context context, int types, int start, int limit, final ActionCallbackListener<HardAuthKey> callBackListener) {
        // start and limit page the list; the server reads them with types as sent, and nothing
        // here checks their ranges.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("types", types);
        apiParams.put("start", start);
        apiParams.put("limit", limit);
        String url = "http://api.example:9000/service-api/api/hardInfo/query_all_list";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        HardAuthKey test = (HardAuthKey) apiResponse.getResult();
                        // This method and the ones after it check the listener for null, so a
                        // caller may pass null and still fire the request. The earlier methods
                        // call the listener without such a check.
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(test);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 查询密码临时开门历史记录
     * <p>
     *
     * @param hardEquId
     * @param callBackListener [com.talrarel.kalman.model.bo.DevicePwdHistoryInfo]
     */
    public void queryPwdHistoryList(Context context, String hardEquId, int start, int limit, final ActionCallbackListener<DevicePwdHistoryInfo> callBackListener) {
        // Pages one lock's password history by start and limit. The listener may be null, as in
        // queryMyAllDevicesList.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("hardEquId", hardEquId);
        apiParams.put("start", start);
        apiParams.put("limit", limit);
        String url = "http://api.example:9000/service-api/api/hardPassAuth/query_pass_list";
        callApi(url, new TypeToken<ApiResponse<DevicePwdHistoryInfo>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        DevicePwdHistoryInfo test = (DevicePwdHistoryInfo) apiResponse.getResult();
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(test);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 修改密码描述
     * <p>
     *
     * @param callBackListener
     */
    public void modifyDoorPassword(Context context, long minutes, String id, String remark, final ActionCallbackListener<Void> callBackListener) {
        // Sends minutes with the id and the remark, so the request can change the password's
        // duration as well as its description. Success carries no data.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("minutes", minutes);
        apiParams.put("id", id);
        apiParams.put("remark", remark);
        String url = "http://api.example:9000/service-api/api/hardPassAuth/modify_door_password";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(null);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 删除临时密码
     * <p>
     *
     * @param callBackListener
     */
    public void deletePwd(Context context, String id, final ActionCallbackListener<Void> callBackListener) {
        // Sends only the password id. Success is reported as onSuccess(null), and a null listener
        // is skipped.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        String url = "http://api.example:9000/service-api/api/hardPassAuth/cleanup_door_password";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(null);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 云锁移除功能
     * <p>
     *
     * @param callBackListener
     */
    public void unbindDevice(Context context, String id, final ActionCallbackListener<Void> callBackListener) {
        // Removes the device by the id given; success and failure follow the shared pattern, with
        // a null listener allowed.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        String url = "http://api.example:9000/service-api/api/hardInfo/familylock/unbind_hard";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(null);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * ID开门接口
     * <p>
     *
     * @param callBackListener
     */
    public void waveOpenDoor(Context context, String code, final ActionCallbackListener<Void> callBackListener) {
        // Forwards the code unchanged to the wave open-door endpoint. Only success or failure
        // comes back, with no result data.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("code", code);
        String url = "http://api.example:9000/service-api/api/wave/open_door";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(null);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 住户或者物业列表
     * <p>
     *
     * @param context
     * @param queryType 查询人类型
     * @param callBackListener [com.talrarel.kalman.model.bo.Face]
     */
    public void queryDevicePersonList(Context context, String communityId, int start, int queryType, int limit, int showHeadState, final ActionCallbackListener<Face> callBackListener) {
        // The argument order is start, queryType, limit, which differs from the order the fields
        // are put below. All three are ints, so swapping them at a call site compiles without
        // error.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("communityId", communityId);
        apiParams.put("start", start);
        apiParams.put("limit", limit);
        apiParams.put("queryType", queryType);
        // showHeadState is sent as given, alongside the paging and type fields.
        apiParams.put("showHeadState", showHeadState);
        String url = "http://api.example:9000/service-api/api/communityMember/query_list";
        callApi(url, new TypeToken<ApiResponse<Face>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        Face test = (Face) apiResponse.getResult();

                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(test);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 批量查询头像是否注册
     * <p>
     *
     * @param context
     * @param headIds   住户或者物业编号
     * @param callBackListener [com.talrarel.kalman.model.bo.Face]
     */
    public void queryDeviceHeadState(Context context, String headIds, final ActionCallbackListener<Face> callBackListener) {
        // headIds travels as one string; any joining of several ids is left to the caller.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("headIds", headIds);
        String url = "http://api.example:9000/service-api/api/communityMember/query_head_register_list";
        callApi(url, new TypeToken<ApiResponse<Face>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        Face test = (Face) apiResponse.getResult();

                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(test);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询家庭密码锁设备详情
     * <p>
     *
     * @param context
     * @param id
     * @param callBackListener [com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo]
     */
    public void queryMyFamilyDeviceDetail(Context context, String id, final ActionCallbackListener<HardAuthKey.HardInfoFamilyQueryVo> callBackListener) {
        // Parses straight into the nested HardInfoFamilyQueryVo, the same element type the key
        // caches hold, rather than into the HardAuthKey wrapper.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        String url = "http://api.example:9000/service-api/api/hardInfo/familylock/query";
        callApi(url, new TypeToken<ApiResponse<HardAuthKey.HardInfoFamilyQueryVo>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        HardAuthKey.HardInfoFamilyQueryVo test = (HardAuthKey.HardInfoFamilyQueryVo) apiResponse.getResult();

                        if (apiResponse.getCode() == 0) {
                            callBackListener.onSuccess(test);
                        } else {
                            callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 通过钱包升级门锁设备
     * <p>
     *
     * @param context
     * @param id
     * @param payPassword
     * @param callBackListener
     */
    public void deviceUpdateByWallet(Context context, String id, String payPassword, final ActionCallbackListener<Void> callBackListener) {
        // The raw pay password is never sent. It is hashed and uppercased, then joined with the
        // sign time and hashed and uppercased again, so the value sent depends on the moment the
        // request is made.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        // The parameter variable is reassigned here, and from this point on it holds the hash
        // rather than the caller's text.
        payPassword = HashUtils.hash(payPassword).toUpperCase();
        // getSignTime comes from BaseBill. It is read once so that the hashed value is built from
        // a single timestamp.
        long signTime = getSignTime();
        // The sign time is appended as a decimal string. For example, a first hash H and a sign
        // time of 12345 make the second input H followed by "12345".
        payPassword = HashUtils.hash(payPassword + String.valueOf(signTime)).toUpperCase();
        apiParams.put("payPass", payPassword);
        String url = "http://api.example:9000/service-api/api/hardInfo/familylock/upgrade_hard_bywallet";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(null);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 取消分享用户密码接口
     * <p>
     *
     * @param context
     * @param id
     * @param callBackListener
     */
    public void unUseSharePassword(Context context, String id, final ActionCallbackListener<Void> callBackListener) {
        // Posts the id to the recycle endpoint, which revokes a shared password. Success carries
        // no data, and a null listener is allowed.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        String url = "http://api.example:9000/service-api/api/hardPassAuth/recycle_door_password";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(null);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 管理员暂停分享密码
     * <p>
     *
     * @param context
     * @param id
     * @param operType
     * @param callBackListener
     */
    public void pauseDoorPassword(Context context, String id, int operType, final ActionCallbackListener<Void> callBackListener) {
        // operType is sent alongside the id as given; its accepted values are defined by the
        // server, not checked here.
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        apiParams.put("operType", operType);
        String url = "http://api.example:9000/service-api/api/hardPassAuth/pause_door_password";
        callApi(url, new TypeToken<ApiResponse<Void>>() {
                }.getType(),
                apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (callBackListener != null) {
                            if (apiResponse.getCode() == 0) {
                                callBackListener.onSuccess(null);
                            } else {
                                callBackListener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                            }
                        }
                    }
                });
    }
}
