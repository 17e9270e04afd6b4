/*
 * Wraps the account, sign-in, SMS, door-access, QR profile, feedback, message and mall HTTP
 * endpoints as asynchronous calls. Each method starts from getBaseApiParams, adds its own keys,
 * and builds a Gson TypeToken for ApiResponse of the expected result type. It then hands the URL,
 * type and params to the inherited callApi together with an anonymous callback. Every callback
 * except updateToken's treats response code 0 as success, passing the cast result (or null for
 * Void calls) to onSuccess; any other code goes to onFailure with the server message. Shared state
 * is touched in three places: login writes a clock offset through SpHelper and then chains into
 * updateToken, queryUserInfo merges into CacheManager, and addSingleLock reads the inherited
 * locationCache.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.BuildingInfo;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.IntegralBean;
import com.talrarel.kalman.model.bo.LockInfo;
import com.talrarel.kalman.model.bo.MallRechargeBean;
import com.talrarel.kalman.model.bo.MallUserBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.MessageInfo;
import com.talrarel.kalman.model.bo.PassRecordInfo;
import com.talrarel.kalman.model.bo.QrFamilyInfo;
import com.talrarel.kalman.model.bo.SecretKeyInfo;
import com.talrarel.kalman.model.bo.SystemOptionInfo;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.bo.WalletInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.misavan.sdk.util.HashUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.misavan.sdk.cache.location.LocationInfo;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.util.SpHelper;
import com.misavan.sdk.util.StringUtils;

import java.lang.reflect.Type;

/**
 * 功能/用途：登录注册短信
 */
public class UserBill extends BaseBill {

    /**
     * 获取登录秘钥
     */
    public void getSecretKey(final Context context, final ActionCallbackListener<SecretKeyInfo> listener) {
        // The false flag puts this call in the same group as register, login, the SMS and
        // password-recovery calls and every mall call; the account, door and message calls pass
        // true instead.
        ApiParams params = getBaseApiParams(context, false);
        // An anonymous TypeToken subclass keeps the full generic type ApiResponse<SecretKeyInfo>
        // at runtime. callApi needs that type so getResult yields a SecretKeyInfo and the cast in
        // the callback holds; if the token and the cast disagree, the cast fails at runtime.
        Type type = new TypeToken<ApiResponse<SecretKeyInfo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/sysSms/query_sys_secretkey";
        // The callback runs once callApi has a parsed ApiResponse; the listener is only reached
        // from inside it, so nothing is reported synchronously.
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                // The result is read before the code check but only handed to the listener when
                // the code is 0.
                SecretKeyInfo result = (SecretKeyInfo) apiResponse.getResult();
                // Code 0 is the only success value across this class; any other code, together
                // with the server's message, goes to onFailure.
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getCodeMessage(final Context context, final String mobile,
                               int type, long time, String smsSign, int sendType, final ActionCallbackListener<Void> listener) {

        // time and smsSign are passed through unchanged; nothing here derives one from the other
        // or checks the mobile format, so callers must supply all five values ready to send.
        ApiParams params = getBaseApiParams(context, false);
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("time", time);
        params.put("smsSign", smsSign);
        params.put("sendType", sendType);
        // Named type1 because the int parameter already occupies the name type in this method.
        Type type1 = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api//sysSms/send_validate_sms";

        callApi(url, type1, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    // Void responses carry no payload, so success is reported as onSuccess(null),
                    // the same as every other Void call below.
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });

    }

    /**
     * 注册
     */
    public void register(final Context context, final String mobile, final String password, final String smsCode,
                         double lng, double lat, String cityName, String areaName,
                         final ActionCallbackListener<Void> listener) {

        ApiParams params = getBaseApiParams(context, false);
        params.put("mobile", mobile);
        // The password goes through HashUtils.hash before it is put. register, login,
        // findPassword, setPayPass and findPayPass all do this, so those requests carry the hashed
        // form rather than the typed text.
        params.put("password", HashUtils.hash(password));

        params.put("smsCode", smsCode);
        // lng, lat and cityName are put unconditionally. areaName is left out entirely when
        // StringUtils.isEmpty reports it empty, so the server sees no areaName key rather than a
        // blank one.
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("cityName", cityName);
        if (!StringUtils.isEmpty(areaName)) {
            params.put("areaName", areaName);
        }
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/user/regist";

        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });

    }

    /**
     * 登录
     */
    public void login(final Context context, final String loginId, final String password, String deviceKey,
                      final String smsCode, double lng, double lat, String cityName, String areaName,
                      final ActionCallbackListener<UserInfo> listener) {

        // Built like register, but the account is identified by loginId instead of mobile.
        ApiParams params = getBaseApiParams(context, false);
        params.put("loginId", loginId);
        params.put("password", HashUtils.hash(password));
        // deviceKey and smsCode are optional keys. A call with both empty sends only loginId, the
        // hashed password and the location fields on top of the base parameters.
        if (!StringUtils.isEmpty(deviceKey))
            params.put("deviceKey", deviceKey);
        if (!StringUtils.isEmpty(smsCode))
            params.put("smsCode", smsCode);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("cityName", cityName);
        if (!StringUtils.isEmpty(areaName)) {
            params.put("areaName", areaName);
        }
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/user/login";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                //-------------------修改时间差--------------------------
                SpHelper.getInstance(context).put("duringTime",
                        String.valueOf(System.currentTimeMillis() - apiResponse.getServerTime()));

                // The duringTime entry stored just above is written before the code is checked, so
                // a failed login refreshes it too. It is the local clock minus getServerTime, kept
                // as a string: local 1000500 and server 1000000 store "500", meaning the device
                // reads 500 ahead.
                int code = apiResponse.getCode();
                UserInfo result = (UserInfo) apiResponse.getResult();
                if (code == 0) {
                    // onSuccess runs before the push token is read, so the listener neither waits
                    // for updateToken nor learns its outcome.
                    listener.onSuccess(result);
                    //push

                    String token = PushAgent.getInstance(context).getRegistrationId();
                    // Only a non-empty push registration id is uploaded; an empty one simply skips
                    // updateToken for this login.
                    if (!StringUtils.isEmpty(token)) {
                        updateToken(context, token);
                    }

                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 找回密码
     */
    public void findPassword(final Context context, final String mobile, final String password, final String smsCode,
                             final ActionCallbackListener<Void> listener) {

        // No session is assumed here (false flag). The request carries mobile, the new hashed
        // password and the SMS code together in one call.
        ApiParams params = getBaseApiParams(context, false);
        params.put("mobile", mobile);
        params.put("password", HashUtils.hash(password));
        params.put("smsCode", smsCode);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/user/find_login_pass";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 修改用户信息
     */
    public void updateUserInfo(final Context context, final String name, final String photo,
                               final ActionCallbackListener<Void> listener) {

        // name and photo are each sent only when non-empty. Passing null for one updates just the
        // other; passing both empty sends a request with only the base parameters.
        ApiParams params = getBaseApiParams(context, true);
        if (!StringUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!StringUtils.isEmpty(photo)) {
            params.put("photo", photo);
        }
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        // updateToken posts to this same endpoint, sending a token key in place of name or photo.
        String url = "http://server.example:9000/service-api/api/sysUser/update_me";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });

    }

    /**
     * 获取用户信息
     */
    public void queryUserInfo(final Context context, final ActionCallbackListener<UserInfo> listener) {

        // Needs the signed-in parameters (true flag) and expects a UserInfo back.
        ApiParams params = getBaseApiParams(context, true);
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/sysUser/query_me";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                UserInfo result = (UserInfo) apiResponse.getResult();
                if (code == 0) {
                    // On success the cached UserInfo is loaded, given the server's name and photo,
                    // and saved back, so the other cached fields stay as they were. This happens
                    // before the listener runs, so the listener already sees the updated cache.
                    CacheManager manager = new CacheManager(context);
                    UserInfo userInfo = manager.getUserInfo();
                    userInfo.setName(result.getName());
                    userInfo.setPhoto(result.getPhoto());
                    manager.saveUserInfo(context, userInfo);
                    // The listener receives the server's object, not the merged cached one.
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户统计
     */
    public void queryUserTotal(final Context context, final ActionCallbackListener<WalletInfo> listener) {

        // Runs with the signed-in parameters and returns the totals parsed as a WalletInfo.
        ApiParams params = getBaseApiParams(context, true);
        Type type = new TypeToken<ApiResponse<WalletInfo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/sysUser/query_my_total";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                WalletInfo result = (WalletInfo) apiResponse.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * 获取通行记录
     */
    public void queryUserPassRecord(final Context context, String communityId, final ActionCallbackListener<PassRecordInfo> listener) {

        // communityId is optional; when it is empty no filter key is sent and the request carries
        // only the base parameters.
        ApiParams params = getBaseApiParams(context, true);
        if (!StringUtils.isEmpty(communityId))
            params.put("communityId", communityId);
        Type type = new TypeToken<ApiResponse<PassRecordInfo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/community/communityHardLog/query_list";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                PassRecordInfo result = (PassRecordInfo) apiResponse.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * 获取包含住宅门禁 - 单元列表和相关信息
     */
    public void queryUserBuildingInfo(final Context context, int start, int limit, final ActionCallbackListener<BuildingInfo> listener) {

        // start and limit are forwarded unchanged for paging; no bounds are checked here, so
        // callers own the paging arithmetic.
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);

        Type type = new TypeToken<ApiResponse<BuildingInfo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/community/communityPostion/query_all_hard_list";

        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                BuildingInfo result = (BuildingInfo) apiResponse.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 记录通行记录
     */
    public void updatePassRecord(final Context context, String source, final ActionCallbackListener<Void> listener) {

        // source is sent exactly as given; only success or failure comes back, with no payload.
        ApiParams params = getBaseApiParams(context, true);
        params.put("source", source);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/community/communityHardLog/upload_log";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 获取用户钱包
     */
    public void queryPurse(final Context context, final ActionCallbackListener<UserInfo> listener) {

        // The purse data is parsed into UserInfo, the same type login and queryUserInfo use, so
        // which fields are filled depends on this endpoint's answer.
        ApiParams params = getBaseApiParams(context, true);
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/user/user/query_purse";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                UserInfo result = (UserInfo) apiResponse.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * 设置支付密码
     */
    public void setPayPass(final Context context, String password, final ActionCallbackListener<Void> listener) {

        // Sets the payment password inside a session (true flag), hashed with the same
        // HashUtils.hash as the login password.
        ApiParams params = getBaseApiParams(context, true);
        params.put("password", HashUtils.hash(password));
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/sysUser/set_pay_pass";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 找回支付密码
     */
    public void findPayPass(final Context context, String mobile, String password, String smsCode,
                            final ActionCallbackListener<Void> listener) {

        // Unlike setPayPass this runs with the false flag, sending mobile and smsCode together
        // with the new hashed password.
        ApiParams params = getBaseApiParams(context, false);
        params.put("mobile", mobile);
        params.put("password", HashUtils.hash(password));
        params.put("smsCode", smsCode);

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/user/find_pay_pass";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 更新push -token
     */
    public void updateToken(Context context, String token) {

        // login calls this after a successful sign-in. It posts the push token to the same update
        // endpoint as updateUserInfo, using the signed-in parameters.
        ApiParams params = getBaseApiParams(context, true);
        params.put("token", token);

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/sysUser/update_me";

        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                // The code is read and discarded. There is no listener, so the outcome of the
                // token upload is not reported anywhere.
                apiResponse.getCode();
            }
        });
    }

    /**
     * /api/qrUserInfo/query_list
     * 查询二维码数据
     */
    public void queryQrFamilyList(final Context context, int start, int limit, final ActionCallbackListener<QrFamilyInfo> listener) {

        // start and limit page through the QR records; both go out unchanged.
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        Type type = new TypeToken<ApiResponse<QrFamilyInfo>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/qrUserInfo/query_list", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                QrFamilyInfo result = (QrFamilyInfo) response.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });

    }

    /**
     * 住户单门禁列表
     */
    public void queryFamilyLockList(final Context context, int start, int limit, final ActionCallbackListener<LockInfo> listener) {

        // Same paging pair as the other list calls. The answer is parsed into LockInfo, the type
        // queryLockUser also uses.
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        Type type = new TypeToken<ApiResponse<LockInfo>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/equip/familylock/query_hard_list", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                LockInfo result = (LockInfo) response.getResult();
                if (code == 0) {

                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }


    /**
     * /api/qrUserInfo/update_info
     */
    public void addQrFamily(Context context, String id, String headImage, String userName, long userBirthday,
                            String phone, String bloodType, String allergic, String address, String talk,
                            final ActionCallbackListener<Void> listener) {

        // All nine fields are put unconditionally, unlike the optional keys elsewhere, so the
        // request always carries every key. userBirthday goes out as a long.
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        params.put("headImage", headImage);
        params.put("userName", userName);
        params.put("userBirthday", userBirthday);
        params.put("phone", phone);
        params.put("bloodType", bloodType);
        params.put("allergic", allergic);
        params.put("address", address);
        params.put("talk", talk);


        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/qrUserInfo/update_info";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * 获取二维码信息详情
     */
    public void queryQrFamilyDetails(final Context context, String id, final ActionCallbackListener<QrFamilyInfo.QrFamilyInfoBo> listener) {

        // The single id is the only key added to the signed-in parameters.
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);

        // The token names the nested QrFamilyInfo.QrFamilyInfoBo, so the single record is parsed
        // directly rather than through the QrFamilyInfo wrapper.
        Type type = new TypeToken<ApiResponse<QrFamilyInfo.QrFamilyInfoBo>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/qrUserInfo/query", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                QrFamilyInfo.QrFamilyInfoBo result = (QrFamilyInfo.QrFamilyInfoBo) response.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 添加单门禁机
     */
    public void addSingleLock(final Context context, String hardSign, String name, String hardCode, final ActionCallbackListener<HardAuthKey.HardInfoFamilyQueryVo> listener) {

        // hardSign and name are always put; hardCode goes out only when non-empty.
        ApiParams params = getBaseApiParams(context, true);
        params.put("hardSign", hardSign);
        params.put("name", name);
        if (!StringUtils.isEmpty(hardCode)) {
            params.put("hardCode", hardCode);
        }
        // The address comes from whatever location the inherited locationCache holds. When it
        // returns null the key is omitted and the bind request is still sent.
        LocationInfo locationInfo = locationCache.getLocation(context);
        if (locationInfo != null) {
            params.put("address", locationInfo.getAddress());
        }
        Type type = new TypeToken<ApiResponse<HardAuthKey.HardInfoFamilyQueryVo>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/hardInfo/familylock/bind_hard";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    // The result is read and cast only inside the success branch, so a failure
                    // never touches getResult.
                    HardAuthKey.HardInfoFamilyQueryVo result = (HardAuthKey.HardInfoFamilyQueryVo) apiResponse.getResult();
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 编辑单门禁机
     */
    public void editSingleLock(final Context context, String id, String name, String welcome, String address, int localMg, final ActionCallbackListener<Void> listener) {

        // All five values are sent even when empty. The key is written in lower case as localmg
        // while the parameter is localMg, and the server matches on the key text.
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        params.put("name", name);
        params.put("welcome", welcome);
        params.put("address", address);
        params.put("localmg", localMg);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        String url = "http://server.example:9000/service-api/api/hardInfo/familylock/update_hard";
        callApi(url, type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }


    /**
     * 查询门禁关联用户
     */
    public void queryLockUser(final Context context, int start, int limit, String hardId, final ActionCallbackListener<LockInfo> listener) {

        // Lists users linked to hardId, with the usual start and limit paging, and parses them
        // into LockInfo.
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        params.put("hardId", hardId);

        Type type = new TypeToken<ApiResponse<LockInfo>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/hardPower/familylock/query_hard_user_list", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                LockInfo result = (LockInfo) response.getResult();
                if (code == 0) {

                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }


    /**
     * 删除门禁关联用户
     */
    public void deleteLockUser(final Context context, String id, final ActionCallbackListener<Void> listener) {

        // Takes a single id, whereas addLockUser identifies the link by hardId and mobile.
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/hardPower/familylock/unbind_hard_user", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 增加门禁关联用户
     */
    public void addLockUser(final Context context, String hardId, String mobile, int manager, final ActionCallbackListener<Void> listener) {

        // manager is sent as the int passed in; no range is checked here.
        ApiParams params = getBaseApiParams(context, true);
        params.put("hardId", hardId);
        params.put("mobile", mobile);
        params.put("manager", manager);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/hardPower/familylock/bind_hard_user", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 解绑设备
     */
    public void deleteLock(final Context context, String id, final ActionCallbackListener<Void> listener) {

        // Unbinds the device itself by id, which differs from deleteLockUser, which goes to the
        // user-unbind endpoint.
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/hardInfo/familylock/unbind_hard", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 摇一摇开门
     */
    public void waveOpenDoor(final Context context, String code, final ActionCallbackListener<Void> listener) {

        // The String code parameter is what gets sent; no other keys are added to the signed-in
        // parameters.
        ApiParams params = getBaseApiParams(context, true);
        params.put("code", code);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/wave/open_door", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                // This int code is the response code and shadows the String code parameter inside
                // the callback. Keep the two apart when editing.
                int code = response.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 添加建议
     */
    public void addSuggest(final Context context, String content, String phone, String photos, final ActionCallbackListener<Void> listener) {

        // content and phone are always put; photos goes out as one string and only when non-empty.
        ApiParams params = getBaseApiParams(context, true);
        params.put("content", content);
        params.put("phone", phone);
        if (!StringUtils.isEmpty(photos)) {
            params.put("photos", photos);
        }
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/sysAppFeedBack/add_feedback", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 查询系统选项
     */
    public void querySystemOption(final Context context,
                                  final ActionCallbackListener<SystemOptionInfo> listener) {
        // No keys beyond the signed-in base parameters; the options come back as a
        // SystemOptionInfo.
        ApiParams params = getBaseApiParams(context, true);
        Type type = new TypeToken<ApiResponse<SystemOptionInfo>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/systemOption/query", type, params,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse response) {
                        int code = response.getCode();
                        SystemOptionInfo result = (SystemOptionInfo) response.getResult();
                        if (code == 0) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(code, response.getMessage());
                        }
                    }
                });
    }

    /**
     * @param phone
     * @param listener
     * 查询微信用户
     */
    public void getWeChatUserType(final Context context, String phone,
                                  final ActionCallbackListener<UserInfo> listener) {
        // Looks up by phone and parses the answer into UserInfo, the same type used by login and
        // queryUserInfo.
        ApiParams params = getBaseApiParams(context, true);
        params.put("phone", phone);
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/weixinUser/query_wxuser_type", type, params,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse response) {
                        int code = response.getCode();
                        UserInfo result = (UserInfo) response.getResult();
                        if (code == 0) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(code, response.getMessage());
                        }
                    }
                });
    }

    /**
     * 消息列表 公共消息、系统消息 /api/pushmessage/query_list
     */
    public void queryMessage(final Context context, int start, int limit,
                             final ActionCallbackListener<MessageInfo> listener) {
        // Paging keys are forwarded unchanged; the messages come back wrapped in one MessageInfo.
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        Type type = new TypeToken<ApiResponse<MessageInfo>>() {
        }.getType();
        callApi("http://server.example:9000/service-api/api/pushmessage/query_list ", type, params,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        int code = apiResponse.getCode();
                        MessageInfo result = (MessageInfo) apiResponse.getResult();
                        if (code == 0) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(code, apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取商城会员
     */
    public void queryMallUserInfo(final Context context, int channel, String userId, final ActionCallbackListener<MallUserBean> listener) {
        // The mall calls from here on use the false flag. In place of session parameters they
        // carry a userId, or a token the caller passes in.
        ApiParams params = getBaseApiParams(context, false);
        params.put("channel", channel);
        params.put("userId", userId);
        Type type = new TypeToken<ApiResponse<MallUserBean>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/mallUser/query_user_by_userId", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                MallUserBean result = (MallUserBean) response.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 获取商城用户token
     */
    public void queryMallUserToken(final Context context, String userId, String password, final ActionCallbackListener<MallUserTokenBean> listener) {
        // Unlike register and login, the password is put into the params unchanged, without
        // HashUtils.hash.
        ApiParams params = getBaseApiParams(context, false);
        params.put("password", password);
        params.put("userId", userId);
        Type type = new TypeToken<ApiResponse<MallUserTokenBean>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/token/create_token", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                MallUserTokenBean result = (MallUserTokenBean) response.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 商城储值记录
     */
    public void queryMallRechargeList(final Context context, String token, String types, int start, int limit, final ActionCallbackListener<MallRechargeBean> listener) {
        // token is always sent; types is optional and omitted when empty, followed by the start
        // and limit paging keys.
        ApiParams params = getBaseApiParams(context, false);
        params.put("token", token);
        if (!StringUtils.isEmpty(types)) {
            params.put("types", types);
        }
        params.put("start", start);
        params.put("limit", limit);
        Type type = new TypeToken<ApiResponse<MallRechargeBean>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/mallUserBalanceLog/list", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                MallRechargeBean result = (MallRechargeBean) response.getResult();
                if (code == 0) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * 商城 充值
     */
    public void mallRecharge(final Context context, String token, String cdKey, final ActionCallbackListener<Void> listener) {
        // token and cdKey are sent as given; success carries no payload.
        ApiParams params = getBaseApiParams(context, false);
        params.put("token", token);
        params.put("cdKey", cdKey);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/rechargeCard/recharge ", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * /api/userGetCouponLog/list
     * 查询优惠券领取记录
     */
    public void queryCouponsHisList(final Context context, String token, int extra, int start, int limit, final ActionCallbackListener<GoodsBean> listener) {
        // token goes with the start and limit paging keys; the records come back as a GoodsBean.
        ApiParams params = getBaseApiParams(context, false);
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        Type type = new TypeToken<ApiResponse<GoodsBean>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/userGetCouponLog/list", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                if (code == 0) {
                    // The cast happens only on success, so a failure never reads the result.
                    GoodsBean result = (GoodsBean) apiResponse.getResult();
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(code, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * 提交淘宝绑定
     */
    public void taobaoAuth(final Context context, String token, String code, final ActionCallbackListener<Void> listener) {
        // The String code parameter is sent. Inside the callback a local int code holds the
        // response code instead.
        ApiParams params = getBaseApiParams(context, false);
        params.put("token", token);
        params.put("code", code);
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/mallUser/taobao_auth", type, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                int code = response.getCode();
                if (code == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(code, response.getMessage());
                }
            }
        });
    }

    /**
     * /api/userCoinLog/query_list
     * 查询我的积分来源
     */
    public void queryMyIntegralHisList(final Context context, String token, int start, int limit,
                                       final ActionCallbackListener<IntegralBean> listener) {
        // The same token-plus-paging pattern as the coupon history call, parsed into IntegralBean.
        ApiParams params = getBaseApiParams(context, false);
        params.put("token", token);
        params.put("start", start);
        params.put("limit", limit);
        Type type = new TypeToken<ApiResponse<IntegralBean>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/userCoinLog/query_list", type, params,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        int code = apiResponse.getCode();
                        if (code == 0) {
                            // The result is read only after code 0 is confirmed.
                            IntegralBean result = (IntegralBean) apiResponse.getResult();
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(code, apiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询我的累计充值， 累计消费
     */
    public void queryMyTotalMoney(final Context context, String token,
                                  final ActionCallbackListener<MallUserTokenBean> listener) {
        // Only the token is added. The totals are parsed into MallUserTokenBean, the same type
        // queryMallUserToken returns, so both calls share one bean.
        ApiParams params = getBaseApiParams(context, false);
        params.put("token", token);
        Type type = new TypeToken<ApiResponse<MallUserTokenBean>>() {
        }.getType();
        callApi("http://server.example:9000/service-promotion-weixin/api/mallUserBalanceLog/total_money", type, params,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        int code = apiResponse.getCode();
                        if (code == 0) {
                            // Cast only on success, matching the TypeToken built above; any other
                            // code goes to onFailure with the server message.
                            MallUserTokenBean result = (MallUserTokenBean) apiResponse.getResult();
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(code, apiResponse.getMessage());
                        }
                    }
                });
    }
}
