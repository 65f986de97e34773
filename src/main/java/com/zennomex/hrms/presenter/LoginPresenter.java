/*
 * Runs a chained, asynchronous sign-in. A password or SMS token request yields an access token,
 * then the maintenance notice is checked, then the device's global settings decide between a root
 * ban, phone binding, device-change or double-check prompts, or going on. After that, two branches
 * run in parallel: the IM token fetch and connect, and the device-info upload. Every failure goes
 * to listener.loginError with a CODE_ constant. loginSuccess fires only from logIn, once both
 * branches have counted into finishNum and the device flag is "Y". The token, counters and flags
 * live on the instance, so overlapping sign-ins on one presenter would share them.
 */
package com.zennomex.hrms.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.DeviceInfoBean;
import com.zennomex.hrms.bean.GlobalInfoBiz;
import com.zennomex.hrms.bean.MaintainBeanBiz;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
	private static final String TAG = LoginPresenter.class.getName();

	/**
	 * Number of parallel branches (IM connect and device upload) that must each add one to
	 * finishNum before logIn can report success.
	 */
	private final int targetNum = 2;
	/**
	 * Counts the parallel branches that have completed; reset to 0 at the start of Login and
	 * LoginByPhone so a retry starts fresh.
	 */
	private int finishNum = 0;

	/**
	 * Codes passed as the first argument of loginError so the listener can tell outcomes apart;
	 * CODE_SERVER_ERROR covers network, parse and generic server failures.
	 */
	public static final int CODE_SERVER_ERROR = 0;
	public static final int CODE_INVALID_GRANT = 1;
	public static final int CODE_DOUBLE_CHECK = 2;
	public static final int CODE_MAINTAIN = 3;
	public static final int CODE_DEVICE_Y = 4;
	public static final int CODE_DEVICE_O = 5;
	public static final int CODE_DEVICE_N = 6;
	public static final int CODE_DEVICE_E = 7;
	public static final int CODE_BIND_PHONE = 8;
	public static final int CODE_DEVICE_CHANGE = 9;
	public static final int CODE_UNKNOW = -1;
	public static final int CODE_NO_ACCOUNT = 10;
	public static final int CODE_UNSIGNUP = 11;

	private String username;// 帐号
	private String password;// 密码
	private ILoginListener listener;// 事件回调
	private String token;// 登录成功获取的token
	private GlobalInfoBiz globalInfoBiz;// 登录成功获取的全局信息业务类
	private boolean rootForbiden = false;// root禁止登录标志位
	private boolean isMaintain = false;// 是否维护中
	/**
	 * Written by switchDeviceFlag; logIn accepts only the value "Y".
	 */
	private String LoginFlag = "";// 设备状态标识 Y允许 O停停用 N挂失 E抹除

	/**
	 * 构造，ILoginListener是登录回调接口
	 *
	 * @param listener
	 */
	public LoginPresenter(ILoginListener listener) {
		super();
		this.listener = listener;
		globalInfoBiz = new GlobalInfoBiz();
	}


	/**
	 * Resets the maintenance and root flags and stores the credentials, because later steps read
	 * username and password from the fields rather than from parameters.
	 */
	public void Login(final String username, final String password) {
		finishNum = 0;
		isMaintain = false;
		rootForbiden = false;
		this.username = username;
		this.password = password;
		/* 构建多项参数 */
		String url = Constants.URL_LOGIN;
		// Credentials are URL-encoded into the query string, so a value such as "a&b" becomes
		// "a%26b" and cannot split the query; the request body is an empty JSON object.
		String loginUrl = String.format(url, URLEncoder.encode(username), URLEncoder.encode(password));
		HttpInfoBean httpInfoBean = new HttpInfoBean(loginUrl, "POST", new JSONObject().toString());
		Log.d(TAG, "Login: userName=" + username);
		OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				e.printStackTrace();
				listener.loginError(CODE_SERVER_ERROR, Utils.getString(R.string.check_nerwork_status));
			}

			@Override
			public void onResponse(String response) {
				// The raw reply is stored before it is parsed, so an error body is kept as well as
				// a token reply.
				SharedPreferenceUtils.setLoginExtra(response);
				doLoginResponse(response);
			}
		});
	}

	/**
	 * Same flow as Login except for the fixed token URL carrying authType=shortMessageLogin; both
	 * hand their reply to doLoginResponse.
	 */
	public void LoginByPhone(final String username, final String password) {
		finishNum = 0;
		isMaintain = false;
		rootForbiden = false;
		this.username = username;
		this.password = password;
		/* 构建多项参数 */
		String url = "oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=%s&password=%s&authType=shortMessageLogin";
		String loginUrl = String.format(url, URLEncoder.encode(username), URLEncoder.encode(password));
		HttpInfoBean httpInfoBean = new HttpInfoBean(loginUrl, "POST", new JSONObject().toString());
		Log.d(TAG, "Login: userName=" + username);
		OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				e.printStackTrace();
				listener.loginError(CODE_SERVER_ERROR, Utils.getString(R.string.check_nerwork_status));
			}

			@Override
			public void onResponse(String response) {
				SharedPreferenceUtils.setLoginExtra(response);
				doLoginResponse(response);
			}
		});
	}

	/**
	 * Keeps the SRM account name, because loginSrm then calls Login with the SRM token in place of
	 * the username.
	 */
	public String srmUsername;

	/**
	 * Exchanges SRM credentials for a token before the normal sign-in. Status "1" in the first row
	 * ends here with CODE_BIND_PHONE and the token. Otherwise a non-empty token is passed to Login
	 * as the username, with the same password.
	 */
	public void loginSrm(final String username, final String password) {
		JSONObject params = new JSONObject();

		try {
			params.put("userName", username);
			params.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "loginSrm: userName=" + username);

		HttpInfoBean infoBean = new HttpInfoBean("api/public/SRM/login", "POST", params.toString());
		OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				listener.loginError(CODE_SERVER_ERROR, Utils.getString(R.string.check_nerwork_status));
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "loginSrm.onResponse");

				try {
					JSONObject res = new JSONObject(response);
					if (res.getBoolean("success")) {

						// A missing or empty rows array makes getJSONArray or getJSONObject(0)
						// throw, which lands in the catch below as a parse error.
						JSONObject firstRow = res.getJSONArray("rows").getJSONObject(0);
						String status = firstRow.getString("status");
						String token = firstRow.getString("token");
						if ("1".equals(status)) {
							listener.loginError(CODE_BIND_PHONE, token);
						} else {
							if (!StringUtils.isEmpty(token)){
								srmUsername = username;
								Login(token, password);
							} else {
								listener.loginError(CODE_SERVER_ERROR, "登录异常");
							}
						}
					} else {
						// Falls back to a generic message when the server sends no message field.
						String msg = res.optString("message", "登录异常");
						listener.loginError(CODE_SERVER_ERROR, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.loginError(CODE_SERVER_ERROR, "数据解析错误,请稍后再试");
				}
			}
		});
	}

	/**
	 * Accepts the reply only when access_token is present and non-empty; the server's
	 * error_description, when present, becomes the error text. On success it stores the watermark
	 * text as the company name, the account details and the login account, then moves on to the
	 * maintenance check.
	 */
	private void doLoginResponse(String response) {
		LogUtils.error("doLoginResponse");
		if (StringUtils.isEmpty(response)) {
			listener.loginError(CODE_SERVER_ERROR, "返回数据为空");
		} else {
			try {
				JSONObject object = new JSONObject(response);
				if (object.has("access_token")) {//获得access_token
					token = object.getString("access_token");
					String userId = object.optString("userId");
					String watermarkText=object.optString("watermarkText","");
					if (!StringUtils.isEmpty(token)) {
						SharedPreferenceUtils.setCompanyName(watermarkText);
						// Stores userId as the saved account and clears the stored token. The new
						// token stays only in the field until getOtherLoginInfo persists it, after
						// the settings checks pass.
						saveUserInfor(userId, password, token);
						SharedPreferenceUtils.setUserLoginAcount(username);
						getMaintainInfo();
					} else {
						listener.loginError(CODE_SERVER_ERROR, object.optString("error_description", "token为空"));
					}
				} else {
					listener.loginError(CODE_SERVER_ERROR, object.optString("error_description", "登录失败"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listener.loginError(CODE_SERVER_ERROR, "数据格式错误:" + response);
			}
		}
	}

	/**
	 * A network error here does not block sign-in; it simply continues to getSetInfo. A
	 * maintenance notice stops the chain with CODE_MAINTAIN and passes the raw reply as a third
	 * argument.
	 */
	private void getMaintainInfo() {
		HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/queryNewWholeContent", "GET", token, "");
		OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				getSetInfo();
			}

			@Override
			public void onResponse(String response) {
				MaintainBeanBiz maintainBeanBiz = new MaintainBeanBiz();
				// Also kept in the field so logIn refuses success while maintenance is set.
				isMaintain = maintainBeanBiz.pareJson(response).isMaintaining();
				if (isMaintain) {
					listener.loginError(LoginPresenter.CODE_MAINTAIN, Utils.getString(R.string.maintaining), response);
				} else {
					getSetInfo();
				}
			}
		});
	}

	/**
	 * String concatenation turns a null account or password into the text "null" before it is
	 * saved.
	 */
	private static void saveUserInfor(String acount, String password, String token) {
		SharedPreferenceUtils.putToken("");
		SharedPreferenceUtils.saveUserAcount("" + acount);
		SharedPreferenceUtils.saveUserPass("" + password);
		SharedPreferenceUtils.saveUserName("");

	}

	/**
	 * 获取全局设置信息
	 */
	private void getSetInfo() {
		// Sends the device IMEI with the token. The reply fills globalInfoBiz, which drives
		// caching of user details, the screenshot and watermark settings, and the checks that
		// follow.
		JSONObject object = new JSONObject();
		try {
			object.put("ime", DeviceUtil.getDeviceImei());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/device/getInfo", "POST", token, object.toString());
		Log.d(TAG, "getSetInfo: " + object.toString());
		OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				listener.loginError(LoginPresenter.CODE_SERVER_ERROR, Utils.getString(R.string.get_setInfo_error));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.e("LoginPresenter-getInfo", response);
				try {
					/* 是否禁用截屏 是否允许该公司用户二次校验登录 用户名和头像等信息 */
					globalInfoBiz.getGlobalSetInfos(response);
					if (globalInfoBiz.getUserInfo() != null) {
						// User name, avatar and account number are cached when user info is
						// present and cleared otherwise, so stale values from a previous account
						// are not shown.
						cacheUserInfo(globalInfoBiz);
					} else {
						clearUserInfo();
					}
					SharedPreferenceUtils.setForbidScreenShoot(globalInfoBiz.isForbiddenShootScreen());
					SharedPreferenceUtils.setWarterMark(globalInfoBiz.isWaterMark());
					/* root判断 */
					if (globalInfoBiz.isRootForbiden() && Utils.isRoot()) {
						SharedPreferenceUtils.putToken("");
						rootForbiden = true;
						listener.loginError(LoginPresenter.CODE_SERVER_ERROR, Utils.getString(R.string.root_tip));
					} else {
						rootForbiden = false;


						// Checks are ordered: a required phone with no number on file wins, then a
						// device change without double check, then double check. For example,
						// bindMobile true, mobile "" and doubleCheck true gives CODE_BIND_PHONE.
						if (globalInfoBiz.isBindMobile()&&StringUtils.isEmpty(globalInfoBiz.getUserMobile())){
							listener.loginError(CODE_BIND_PHONE, token);
						}
						else if (!globalInfoBiz.isDoubleCheck() && globalInfoBiz.isBindMobile() && globalInfoBiz.isDeviceChange()) {
							listener.loginError(CODE_DEVICE_CHANGE, globalInfoBiz.getUserMobile(), token);
						} else if (globalInfoBiz.isBindMobile() && globalInfoBiz.isDoubleCheck()) {
							listener.loginError(CODE_DOUBLE_CHECK, globalInfoBiz.getUserMobile(), token);
						} else {
							getOtherLoginInfo(token);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.loginError(LoginPresenter.CODE_SERVER_ERROR, Utils.getString(R.string.get_setInfo_error));
				}
			}
		});
	}

	private void cacheUserInfo(GlobalInfoBiz globalInfoBiz) {
		SharedPreferenceUtils.saveUserName(globalInfoBiz.getUserInfo().getEmpName());
		SharedPreferenceUtils.saveUserAvatar(globalInfoBiz.getUserInfo().getAvatar());
		SharedPreferenceUtils.setAccountNumber(globalInfoBiz.getAccountNumber());
	}

	private void clearUserInfo() {
		SharedPreferenceUtils.saveUserName("");
		SharedPreferenceUtils.saveUserAvatar("");
		SharedPreferenceUtils.setAccountNumber("");
	}

	/**
	 * 不需要密码二次校验的情况
	 *
	 * @param token
	 */
	public void getOtherLoginInfo(String token) {
		this.token = token;
		SharedPreferenceUtils.putToken(token);
		getRYToken();
		uploadDeviceInfo();
	}

	/**
	 * Requests an IM token for the saved account with app code RONGCLOUD. A network error still
	 * counts the branch as finished, so IM trouble never blocks sign-in.
	 */
	private void getRYToken() {
		try {
			JSONObject object = new JSONObject();
			object.put("empNo", SharedPreferenceUtils.getSavedUserAcount());
			object.put("appCode", "RONGCLOUD");
			HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/thirdparty/getToken", "POST", SharedPreferenceUtils.getToken(), object.toString());
			OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Call call, Exception e) {
					finishNum++;
					logIn();
				}

				@Override
				public void onResponse(String response) {
					doRYResponse(response);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			listener.loginError(CODE_UNKNOW, Utils.getString(R.string.unknown_error));
		}
	}

	/**
	 * Takes the token from the first row. An empty token or malformed JSON counts the branch as
	 * done without connecting, while a non-empty token is saved and the count waits for the
	 * connect callback.
	 */
	private void doRYResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONArray jsonArray = object.getJSONArray("rows");
			if (jsonArray != null) {
				JSONObject json = jsonArray.getJSONObject(0);
				String token = json.getString("token");
				if (!StringUtils.isEmpty(token)) {
					SharedPreferenceUtils.putRongYunToken(token);
					imConnect(token);
				} else {
					finishNum++;
					logIn();
				}
			}
		} catch (JSONException e) {
			finishNum++;
			logIn();
			e.printStackTrace();
		}
	}

	private void imConnect(String rctoken) {
		// Every connect outcome, whether success, error or bad token, counts the IM branch as
		// finished.
		RongIM.connect(rctoken, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				onIMConnectFinished();
			}

			@Override
			public void onSuccess(String s) {
				onIMConnectFinished();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				onIMConnectFinished();
			}
		});
	}

	private void onIMConnectFinished() {
		// The increment and check are posted to the UI thread, where the other completions also
		// run.
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				finishNum++;
				logIn();
			}
		});
	}

	/**
	 * Collects brand, model, OS version, app version, IMEI, screen size and density, and posts
	 * them with the token; numbers are sent as strings.
	 */
	private void uploadDeviceInfo() {
		String deviceBrand, deviceType, operationSystem, operationSystemVersion, clientVersion, ime;
		int width, height;
		String pixelRatio;//分辨率

		deviceBrand = DeviceUtil.getDeviceBrand();
		deviceType = DeviceUtil.getDeviceType();
		operationSystem = "android";
		operationSystemVersion = DeviceUtil.getDeviceOsVersion();
		clientVersion = DeviceUtil.getAppVersion();
		ime = DeviceUtil.getDeviceImei();
		height = DeviceUtil.getWindowHeight();
		width = DeviceUtil.getDeviceWidth();
		pixelRatio = DeviceUtil.getDeviceDpi();

		JSONObject parmas = new JSONObject();
		try {
			parmas.put("deviceBrand", deviceBrand);
			parmas.put("deviceType", deviceType);
			parmas.put("operationSystem", operationSystem);
			parmas.put("operationSystemVersion", operationSystemVersion);
			parmas.put("clientVersion", clientVersion + "");
			parmas.put("ime", ime);
			parmas.put("width", width + "");
			parmas.put("height", height + "");
			parmas.put("pixelRatio", pixelRatio + "");
			HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/device/collect", "POST", token, parmas.toString());
			OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Call call, Exception e) {
					// A network error reports failure without counting the branch, so logIn cannot
					// succeed afterwards.
					listener.loginError(CODE_SERVER_ERROR, Utils.getString(R.string.check_nerwork_status));
				}

				@Override
				public void onResponse(String response) {
					// Counted before parsing, so the branch is marked finished even when the reply
					// turns out to be unreadable.
					finishNum++;
					try {
						JsonParser parser = new JsonParser();  
						// The device flag comes from the first element of rows; a missing array or
						// element throws and is reported as an update error.
						JsonArray rowsArray = parser.parse(response).getAsJsonObject().getAsJsonArray("rows");
						JsonElement element = rowsArray.get(0);
						DeviceInfoBean deviceInfoBean = new Gson().fromJson(element, new TypeToken<DeviceInfoBean>() {
						}.getType());
						switchDeviceFlag(deviceInfoBean.getDeviceFlag());

					} catch (Exception e) {
						listener.loginError(LoginPresenter.CODE_SERVER_ERROR, Utils.getString(R.string.update_data_error));
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			listener.loginError(CODE_UNKNOW, Utils.getString(R.string.unknown_error) + "2");
		}
	}

	/**
	 * Only "Y" continues to logIn. "O", "N" and "E" end the sign-in with the device-specific code
	 * and message.
	 */
	private void switchDeviceFlag(String deviceFlag) {
		if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("Y")) {
			LoginFlag = "Y";
			logIn();
		} else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("O")) {//停用
			LoginFlag = "0";
			listener.loginError(CODE_DEVICE_O, Utils.getString(R.string.device_off));
		} else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("N")) {//挂失
			LoginFlag = "N";
			listener.loginError(CODE_DEVICE_N, Utils.getString(R.string.device_forbid));
		} else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("E")) {//抹除
			LoginFlag = "E";
			listener.loginError(CODE_DEVICE_E, Utils.getString(R.string.device_earse));
		} else {
			// An empty or unknown flag ends the sign-in like an unreadable device reply.
			listener.loginError(CODE_SERVER_ERROR, Utils.getString(R.string.update_data_error));
		}
	}

	/**
	 * Called by both branches; success comes only on the call that finds the count at 2 with the
	 * flag "Y" and no root or maintenance block. Trace: the device upload replies first, so
	 * finishNum becomes 1 and the "Y" flag is set, but logIn does nothing. The IM branch then
	 * makes it 2, and loginSuccess fires.
	 */
	private void logIn() {
		LogUtils.e(TAG, finishNum + "-" + targetNum);
		if (finishNum == targetNum && ("Y".equals(LoginFlag)) && !rootForbiden && !isMaintain) {
			listener.loginSuccess();
		}
	}

}
