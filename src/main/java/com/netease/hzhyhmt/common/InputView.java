/*
 * Shows a full-width text input dialog and hands the entered text to native code. The constructor
 * builds the dialog once, with an orientation-specific layout. show fills the field with text or a
 * hint and installs an input filter for the requested type. Done or OK calls inputFinish, which
 * cancels the dialog and then sends the text through NativeOnInputFinish. Every dismissal goes
 * through cancel, so the keyboard-hiding listener always runs. Cancel and outside taps send
 * nothing to native.
 */
package com.netease.hzhyhmt.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.neox.NativeInterface;

import java.util.Timer;
import java.util.TimerTask;

public class InputView {
	public Intent mIntent;
	EditText editText;
	Button okBtn;
	Button cancelBtn;
	View.OnClickListener okBtnListener = null;
	View.OnClickListener cancelBtnListener = null;
	public static Context mContext;

	static final int TYPE_NORMAL = 0;
	static final int TYPE_NUMBER = 1;
	static final int TYPE_ALPHABET = 2;
	static final int TYPE_ALPHANUMERIC = 3;
	static final int TYPE_EMAILADDRESS = 4;
	static final int TYPE_NONE = 5;
	
	private boolean hasShow = false;
	private String filter_parten = "";
	private Activity m_context = null;
	private AlertDialog m_dialog = null;
	private View m_view = null;

	public InputView(Activity context) {
		m_context = context;
		LayoutInflater li = LayoutInflater.from(context);
		
		// The layout is chosen once, when the object is built: inputview in landscape (width >
		// height), otherwise inputview2.
		final int m_root_view_width = context.getWindowManager().getDefaultDisplay().getWidth();
		final int m_root_view_height= context.getWindowManager().getDefaultDisplay().getHeight();
		if (m_root_view_width > m_root_view_height) {
			m_view = li.inflate(R.layout.inputview, null);
		} else {
			m_view = li.inflate(R.layout.inputview2, null);
		}
		editText = (EditText) m_view.findViewById(R.id.edit_text);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action finishes input. Other actions return false and keep their
				// default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					inputFinish();
					handled = true;
				}
				return handled;
			}
		});
		okBtn = (Button) m_view.findViewById(R.id.ok_button);
		okBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputFinish();
			}
		};
		okBtn.setOnClickListener(okBtnListener);
		cancelBtn = (Button) m_view.findViewById(R.id.cancel_button);
		cancelBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling fires the dialog's OnCancelListener, which hides the keyboard; no
				// text is sent to native.
				m_dialog.cancel();
			}
		};
		cancelBtn.setOnClickListener(cancelBtnListener);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_context).setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface dialog) {
	        	// 延迟10毫秒隐藏软键盘
	        	final Timer timer = new Timer();
	        	// A new Timer thread is created on each cancel just to run the hide call after the
	        	// delay, and ends after it.
	        	timer.schedule(new TimerTask() {
					@Override
					public void run() {
			            View v  = InputView.this.m_context.getWindow().peekDecorView();
			            InputMethodManager inputManager = (InputMethodManager)InputView.this.m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
			            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			            timer.cancel();
					}
	        	}, 10);
	        }
	    });
		m_dialog = builder.create();
    	m_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
    		@Override
	        public void onShow(DialogInterface dialog) {
                // The keyboard is requested as soon as the dialog appears, and then forced visible
                // through the toggle call.
                InputMethodManager inputManager = (InputMethodManager)InputView.this.m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(InputView.this.editText, 0);
                inputManager.toggleSoftInputFromWindow(InputView.this.m_view.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	        }
    	});
    	m_dialog.setView(m_view, 0, 0, 0, 0);
    	// Touching outside the dialog cancels it, with the same effect as the cancel button.
    	m_dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * When is_hint is true, the field is cleared and text is shown only as a hint; otherwise text
	 * is the editable value. All UI work is posted to the UI thread.
	 */
	public void show(final String text, final int input_type,
			final boolean is_hint) {
		m_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = m_dialog.getWindow();
				// The soft input mode is set before show so that it applies when the window opens.
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				m_dialog.show();
				// The attributes are changed after show, pinning the window to the top edge at
				// full screen width.
				WindowManager.LayoutParams params = window.getAttributes();
				params.gravity = Gravity.TOP;
				params.x = 0;
				params.y = 0;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.flags = params.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
				window.setAttributes(params);
				
		        // The filter of an earlier call goes before the new text is set.
		        editText.setFilters(new InputFilter[0]);
		        if (is_hint) {
		            editText.setText("");
		            editText.setHint(text);
		        } else {
		            editText.setText(text);
		            // The cursor is placed after the last character of the preset text.
		            editText.setSelection(text.length());
		        }
		        editText.requestFocus();

		        // A filter is set only when the pattern is non-empty; the normal type keeps none.
		        filter_parten = getMatchPatern(input_type);
		        if (filter_parten.length() != 0) {
		        	InputFilter in_filter = new InputFilter() {
		        		@Override
		        		public CharSequence filter(CharSequence src, int start,
		        				int end, Spanned dst, int dstart, int dend) {
		        			// Each inserted chunk is kept only if it matches the pattern, whose
		        			// first character is tested. For example, typing "5" under TYPE_NUMBER
		        			// is kept, while "a" is replaced by "". A deletion has an empty
		        			// source, which passes unchanged.
		        			if (!src.equals("") && !src.toString().matches(filter_parten)) {
		        				return "";
		        			}
		        			return src;
		        		}
		        	};
		            editText.setFilters(new InputFilter[]{ in_filter });
		        }
			}
		});
	}

	/**
	 * The text is read before cancel, and native is notified after the dialog starts closing.
	 */
	private void inputFinish() {
		String text = editText.getText().toString();
		m_dialog.cancel();
		NativeInterface.NativeOnInputFinish(text);
	}

	/**
	 * Unknown types, including TYPE_NONE, get the empty pattern, so no filter is set.
	 */
	private String getMatchPatern(int type) {
		String matchPattern;
		switch (type) {
		case TYPE_NORMAL:
			matchPattern = "";
			break;
		case TYPE_NUMBER:
			matchPattern = "[0-9].*";
			break;
		case TYPE_ALPHABET:
			matchPattern = "[a-zA-Z].*";
			break;
		case TYPE_ALPHANUMERIC:
			matchPattern = "[0-9a-zA-Z].*";
			break;
		case TYPE_EMAILADDRESS:
			matchPattern = "[a-zA-Z0-9._\\-@].*";
			break;
		default:
			matchPattern = "";
			break;
		}
		return matchPattern;
	}

}
