/*
 * Turns results posted back to the Validate screen into toasts, stored preferences and navigation.
 * arg1 selects the branch: 1002 carries a notice flag, 0 a send result that re-enables the captcha
 * button, 1 the verification result and 2 a host lookup. arg2 holds the status code and obj the
 * payload. A 200 in branch 2 saves the host and issues a follow-up GET handed to
 * validate.netHandler. A 200 in branch 1 saves the token and enters the main page.
 */
package com.belrebex.txl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

class ValidateHandler extends Handler {
	final Validate validate;
	ValidateHandler(Validate validate) {
		this.validate = validate;
	}
	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.arg1) {
		// Any arg1 other than the four handled values shows the generic error toast.
		default:
			Validate.toast2.setText("发生了未知错误");
			Validate.toast2.show();
			break;
		case 1002:
			// A null payload is dropped without a toast.
			if (paramMessage.obj == null) {
				break;
			}
			try {
				JSONObject json = new JSONObject(paramMessage.obj.toString());
				// json.get throws JSONException when isNotice is absent, and the catch below
				// handles it. Only the String "1" turns the switch on; a JSON number 1 arrives as
				// an Integer, fails equals and stores false.
				Object notice = json.get("isNotice");
				if (notice.equals("1")) {
					SharedPrefsUtil.putBoolean(this.validate, "save", "switch",
							true);
				} else {
					SharedPrefsUtil.putBoolean(this.validate, "save", "switch",
							false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 0:
			switch (paramMessage.arg2) {
			// Codes not listed cancel the countdown and show a toast, then fall through into case
			// 900, whose break ends the switch; 900 on its own does nothing.
			default:
				validate.cancelCountdown();
				Validate.toast2.setText("发送失败，请稍后再试");
				Validate.toast2.show();
			case 900:
				break;
			// Success keeps the countdown running, while every listed failure cancels it.
			case 200:
				Validate.toast2.setText("验证码已发送，请稍后");
				Validate.toast2.show();
				break;
			case 403:
				validate.cancelCountdown();
				Validate.toast2.setText("用户验证失败");
				Validate.toast2.show();
				break;
			case 404:
				validate.cancelCountdown();
				Validate.toast2.setText("号码不在组中");
				Validate.toast2.show();
				break;
			case 406:
				validate.cancelCountdown();
				Validate.toast2.setText("您获取验证码次数过于频繁");
				Validate.toast2.show();
				break;
			case 409:
				validate.cancelCountdown();
				Validate.toast2.setText("对不起，您的号码处于挂失状态");
				Validate.toast2.show();
				break;
			case 410:
				validate.cancelCountdown();
				Validate.toast2.setText("对不起，您的许可证过期，请联系客服");
				Validate.toast2.show();
				break;
			case 500:
				validate.cancelCountdown();
				Validate.toast2.setText("服务器内部异常");
				Validate.toast2.show();
				break;
			case 601:
				validate.cancelCountdown();
				Validate.toast2.setText("您所在的组织许可证已满,请联系管理员");
				Validate.toast2.show();
				break;
			case 602:
				validate.cancelCountdown();
				Validate.toast2.setText("不正确格式的手机号码");
				Validate.toast2.show();
				break;
			}
			// Runs after every arg2 value, 900 included, so the button always becomes clickable
			// again.
			validate.captchaButton.setClickable(true);
			break;
		case 1:
			switch (paramMessage.arg2) {
			// Same fall-through into 900 as in branch 0, but without cancelling the countdown.
			default:
				Validate.toast2.setText("网络连接异常，请稍后再试");
				Validate.toast2.show();
			case 900:
				break;
			case 404:
				Validate.toast2.setText("用户不存在");
				Validate.toast2.show();
				break;
			case 200:
				if (paramMessage.obj != null) {
					// The token is saved only when a payload exists; a 200 with a null obj still
					// dismisses the dialog below but stays on this screen.
					Validate.token = (String) paramMessage.obj;
					validate.savePhoneNumber();
					// Token and isupdate are committed to the State preferences before
					// enterMainPage is called.
					SharedPreferences.Editor localEditor = validate
							.getSharedPreferences("State", Context.MODE_PRIVATE).edit();
					localEditor.putString("token", Validate.token);
					localEditor.putBoolean("isupdate", true);
					localEditor.commit();
					
					// Rebuilds baseUrl from the saved host in the same way as branch 2.
					validate.savedHost = validate.getSavedHost(validate);
					validate.baseUrl = "https://" + validate.savedHost
							+ validate.apiPath;
					
					SharedPrefsUtil.putBoolean(validate, "needFlushNotes",
							"needFlushNotes", true);
					Validate.logger.logDebug("Token:" + Validate.token);
					Validate.toast2.setText("手机已绑定");
					Validate.toast2.setDuration(1000);
					Validate.toast2.show();
					validate.enterMainPage();
					validate.switchNotice();
				}
				break;
				
			case 406:// 验证次数频繁
				
				validate.cancelCountdown();
				Validate.toast2.setText("您验证次数过于频繁");
				Validate.toast2.show();
				break;
			case 405:// 手机号不可用
				Validate.toast2.setText("您的号码暂时无法登陆，请与管理员联系");
				Validate.toast2.show();
				break;
			case 409:// 号码挂失
				Validate.toast2.setText("对不起，您的号码处于挂失状态");
				Validate.toast2.show();
				break;
			case 410:// 许可证过期
				Validate.toast2.setText("对不起，您的许可证过期，请联系客服");
				Validate.toast2.show();
				break;
			case 600:// 所有的许可证过期
				Validate.toast2.setText("您所在所有组织的许可证都已过期");
				Validate.toast2.show();
				break;
			case 403:// 认证信息错误
				Validate.toast2.setText("请正确输入你的手机号码或验证码");
				Validate.toast2.show();
				break;
			case 500:// 内部服务异常
				Validate.toast2.setText("服务器内部异常");
				Validate.toast2.show();
				break;
			case 601:// 所在组织许可证数满额度
				Validate.toast2.setText("您所在的所有组织许可证已满,请联系管理员");
				Validate.toast2.show();
				break;
			case 610:// 手机号已被绑定
				Validate.toast2.setText("此用户已被别人绑定");
				Validate.toast2.show();
				break;
			}
			// Dismissed for every arg2 in this branch, success or failure.
			validate.loadingDialog2.dismiss();
			break;
		
		case 2:
			switch (paramMessage.arg2) {
			// Same fall-through into 900 as in branch 0.
			default:
				validate.cancelCountdown();
				Validate.toast2.setText("发送失败，请稍后再试");
				Validate.toast2.show();
			case 900:
				break;
			case 200:
				try {
					JSONObject json = null;
					if (paramMessage.obj != null) {
						json = (JSONObject) paramMessage.obj;
					}
					// The host goes into the saveHost preferences, MainActivity.hostName and
					// baseUrl, and the auth URL below is built from the same host.
					validate.savedHost = json.getString("host");
					SharedPreferences.Editor localEditor = validate
							.getSharedPreferences("saveHost", Context.MODE_PRIVATE).edit();
					localEditor.putString("HOST", validate.savedHost);
					localEditor.commit();
					
					MainActivity.hostName = validate.savedHost;
					
					validate.baseUrl = "https://" + validate.savedHost
							+ validate.apiPath;
					
					String str = "https://" + validate.savedHost
							+ validate.authUrl;
					// readSimImsi runs before the GET is issued; this handler does not process the
					// response to that request.
					validate.readSimImsi(validate);
					HttpClient.getAsync(str, null, 0,
							validate.netHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 500:// 内部服务异常
				validate.cancelCountdown();
				Validate.toast2.setText("服务器正忙，请稍后再试");
				Validate.toast2.show();
				break;
			case 406:// 获取验证码次数频繁
				validate.cancelCountdown();
				Validate.toast2.setText("您获取验证码次数过于频繁");
				Validate.toast2.show();
				break;
			case 601:// 号码不在组中
				validate.cancelCountdown();
				Validate.toast2.setText("号码不在组中");
				Validate.toast2.show();
				break;
			case 602:// 号码不符合规则
				validate.cancelCountdown();
				Validate.toast2.setText("请正确输入您要登录的手机号码");
				Validate.toast2.show();
				break;
			}
			break;
		}
	}
}
