/*
 * Runs the login screen: the login button checks network access, requires a non-empty user name
 * and password, replaces the password with its Md5.encode hash and posts it with the device id and
 * game id to AppConstants.sdk_login_url. mResponseHandler reads the JSON reply. On code 0 it
 * stores the user name, hashed password, uid, token, src, nickname and login state through
 * CCRecordConfig. Every outcome ends as a LOGIN_SUCCEED or LOGIN_FAIL message to mHandler, which
 * closes the progress dialog and then either toasts and finishes or shows the failure tip.
 * Separately, typing in the user name field fills a list of mail address suggestions from
 * initDate; tapping one copies it into the field, and Back hides the list before it can leave the
 * screen.
 */
package com.netease.cc.record.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cc.record.adapter.LoginMailAdapter;
import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.http.AsyncHttpClient;
import com.netease.cc.record.http.AsyncHttpResponseHandler;
import com.netease.cc.record.http.RequestParams;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.Md5;
import com.netease.cc.record.util.NetWorkUtil;
import com.netease.cc.record.util.StringUtil;
import com.netease.cc.record.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {

	private Button mBtnRegister;
	private Button mBtnLogin;
	private ListView mListViewMail;
	private EditText mInputUserName;
	private EditText mInputPassword;
	private TextView textFailTip;
	private TextView mFindPasswordTextView;
	private LoginMailAdapter mLoginMailAdapter;

	/**
	 * Values for Message.what, sent by mResponseHandler and switched on in mHandler.
	 */
	private static final int LOGIN_SUCCEED = 1;
	private static final int LOGIN_FAIL = -1;
	/**
	 * Login sets these and mResponseHandler reads them later, so a success saves exactly what was
	 * sent.
	 */
	private String username;
	private String userpwd;
	private ProgressDialog pd;

	/**
	 * Replaced by a new list on every user name change; onItemClick indexes into it, so it must be
	 * the same list last given to mLoginMailAdapter.
	 */
	private List<String> mMailData = new ArrayList<String>();

	/**
	 * Domain suffixes, in the order the suggestions are listed.
	 */
	private String[] mMails = { "@163.com", "@126.com", "@qq.com", "@139.com",
			"@sina.com", "@189.cn" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdentifierUtil.getLayoutId(this,
				"ccrecord__activity_login"));
		initTitle(getResources().getString(
				IdentifierUtil.getStringId(this, "ccrecord__title_login")));
		initView();

	}

	private void initView() {

		mBtnRegister = (Button) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__btn_register"));
		mBtnLogin = (Button) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__btn_login"));

		mInputUserName = (EditText) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__input_username"));

		mInputPassword = (EditText) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__input_password"));

		textFailTip = (TextView) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__text_loginfailtip"));

		mFindPasswordTextView = (TextView) findViewById(IdentifierUtil
				.getViewId(this, "ccrecord__text_find_password"));
		mListViewMail = (ListView) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__listView_mail"));

		mBtnRegister.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mFindPasswordTextView.setOnClickListener(this);
		mInputUserName.addTextChangedListener(this);
		mListViewMail.setOnItemClickListener(this);

		mLoginMailAdapter = new LoginMailAdapter(this, mMailData);
		mListViewMail.setAdapter(mLoginMailAdapter);

	}

	@Override
	public void onClick(View v) {

		// Ids are looked up by resource name on each click, so the names here must match the ones
		// used in initView.
		if (v.getId() == IdentifierUtil.getViewId(this,
				"ccrecord__text_find_password")) {
			Intent intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(intent);
		} else if (v.getId() == IdentifierUtil.getViewId(this,
				"ccrecord__btn_login")) {

			Login();

		} else if (v.getId() == IdentifierUtil.getViewId(this,
				"ccrecord__btn_register")) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);

		}

	}

	private void Login() {

		if (NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
			username = mInputUserName.getEditableText().toString();
			userpwd = mInputPassword.getEditableText().toString();
			// The empty check runs before any dialog or request, so the form stays editable and
			// only the tip appears.
			if (StringUtil.isEmpty(username) || StringUtil.isEmpty(userpwd)) {
				textFailTip.setText(getResources().getString(
						IdentifierUtil.getStringId(this,
								"ccrecord__tip_inputemptyinfo")));
				textFailTip.setVisibility(View.VISIBLE);
				return;
			}

			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// From here userpwd holds the hash, so the request and the later
			// CCRecordConfig.savePassword both use the hashed form, never the typed text.
			userpwd = Md5.encode(userpwd);

			// The dialog stays open until mHandler dismisses it, on success or failure alike.
			pd = UIHelper.createProgressDialog(
					LoginActivity.this,
					getResources()
							.getString(
									IdentifierUtil
											.getStringId(this,
													"ccrecord__tip_loginprogress")),
					true);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			Map<String, String> data = new HashMap<String, String>();
			data.put("usr", username);
			data.put("pwd", userpwd);
			data.put("client", "0");
			String deviceId = tm.getDeviceId();
			data.put("sn", deviceId);
			// Concatenating with "" turns the numeric game id into the string value the map needs.
			data.put("gametype", CCRecordConfig.getGameId(this) + "");
			RequestParams params = new RequestParams(data);
			httpClient.post(LoginActivity.this, AppConstants.sdk_login_url,
					params, mResponseHandler);
		} else {
			Toast.makeText(
					LoginActivity.this,
					getResources()
							.getString(
									IdentifierUtil
											.getStringId(this,
													"ccrecord__tip_networkdisenable")),
					Toast.LENGTH_SHORT).show();
		}
	}

	private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable e, String msg) {
			LogUtils.info("mResponseHandler", e.getMessage());
			// Transport failures take the same path as rejected logins, so the user sees the same
			// failure tip either way.
			mHandler.sendEmptyMessage(LOGIN_FAIL);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// Only an HTTP 200 with a non-empty body is parsed; anything else counts as a failed
			// login.
			if ((statusCode == 200) && StringUtil.isNotNullOrEmpty(content)) {
				try {
					JSONObject responseJson = new JSONObject(content);
					// A "code" of 0 means the login was accepted; any other value sends
					// LOGIN_FAIL.
					int code = (Integer) responseJson.get("code");
					if (code == 0) {

						// Name and password are saved before the other fields are read. If uid,
						// token, src or nickname is missing, the JSONException sends LOGIN_FAIL
						// with these two already stored.
						CCRecordConfig.saveUserName(LoginActivity.this,
								username);
						CCRecordConfig.savePassword(LoginActivity.this,
								userpwd);
						int uid = (Integer) responseJson.get("uid");
						String token = (String) responseJson.get("token");
						String src = (String) responseJson.get("src");
						String nickName = (String) responseJson
								.get("nickname");
						// The numeric uid is stored as its decimal string, so 12345 becomes
						// "12345".
						CCRecordConfig.saveUserUID(
								LoginActivity.this,
								uid + "");
						CCRecordConfig.saveToken(LoginActivity.this, token);
						CCRecordConfig.saveSrc(LoginActivity.this, src);
						CCRecordConfig.saveUserNickName(LoginActivity.this,
								nickName);
						// The login state is written only after all session fields are saved.
						CCRecordConfig.saveLoginState(LoginActivity.this, true);
						
						mHandler.sendEmptyMessage(LOGIN_SUCCEED);
					} else {
						mHandler.sendEmptyMessage(LOGIN_FAIL);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(LOGIN_FAIL);
				}

			} else {
				mHandler.sendEmptyMessage(LOGIN_FAIL);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// setText fires onTextChanged right away, which shows the list again with the single
		// matching address; hiding it afterwards is what actually closes the list.
		mInputUserName.setText(mMailData.get(position));
		if (mListViewMail.getVisibility() == View.VISIBLE)
			mListViewMail.setVisibility(View.GONE);
	}

	// Builds mail address suggestions from the typed user name
	private List<String> initDate(String s) {
		List<String> datum = new ArrayList<String>();
		if (!s.contains("@") || s.endsWith("@")) {
			if (s.endsWith("@"))
				s = s.subSequence(0, s.indexOf("@")).toString();
			for (int i = 0; i < mMails.length; i++) {
				datum.add(s + mMails[i]);
			}
		} else {
			int start = s.indexOf("@");
			if (start + 1 < s.length()) {
				// Everything after the first '@' is treated as a domain prefix to match against
				// mMails.
				String mail = "@" + s.substring(start + 1);
				for (String item : mMails) {
					if (item.startsWith(mail)) {
						datum.add(s.substring(0, start) + item);
					}
				}
			}
		}
		return datum;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String inputStr = s.toString();
		// Clearing the field hides the suggestions instead of listing bare domains.
		if (StringUtil.isNullOrEmpty(inputStr)) {
			mListViewMail.setVisibility(View.GONE);
		} else {
			if (mListViewMail.getVisibility() != View.VISIBLE) {
				mListViewMail.setVisibility(View.VISIBLE);
			}
			mMailData = initDate(s.toString().toLowerCase());
			if (mMailData.size() > 0) {
				mLoginMailAdapter.setData(mMailData);
				mLoginMailAdapter.notifyDataSetChanged();
			} else {
				// An empty result hides the list; the adapter keeps its previous data until the
				// next match.
				mListViewMail.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Built with the looper of the thread that creates the activity, so login results posted here
	 * update the views on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Both outcomes close the progress dialog first; the null check covers a message
			// arriving when no dialog was created.
			if ((pd != null) && pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case LOGIN_SUCCEED:
				UIHelper.makeToast(
						LoginActivity.this,
						getResources()
								.getString(
										IdentifierUtil
												.getStringId(
														LoginActivity.this,
														"ccrecord__tip_login_success")),
						Toast.LENGTH_SHORT);
				finish();
				break;
			case LOGIN_FAIL:
				textFailTip
						.setText(getResources()
								.getString(
										IdentifierUtil
												.getStringId(
														LoginActivity.this,
														"ccrecord__login_failure_tip")));
				textFailTip.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While suggestions are visible, Back only hides them and consumes the event; otherwise
		// the normal Back handling applies.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& mListViewMail.getVisibility() == View.VISIBLE) {
			mListViewMail.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
