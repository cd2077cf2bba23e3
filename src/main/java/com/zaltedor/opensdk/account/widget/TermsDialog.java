/*
 * Shows a user-agreement prompt whose service and privacy link buttons open URLs read from the
 * string resources service_url and privacy_url. A link button is hidden when its URL string is
 * empty; otherwise it opens that URL in a browser through AppUtil. Disagree cancels the dialog.
 * Agree passes the dialog to OnAgreeClickListener and then cancels it.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zaltedor.opensdk.account.utils.AppUtil;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.utils.LogUtil;

public class TermsDialog extends BaseDialog {

	private Button bt_terms_user;
	private Button bt_terms_privacy;
	private Button bt_terms_disagree;
	private Button bt_terms_agree;
	
	/**
	 * When this is null, tapping agree does nothing: neither the callback nor cancel runs, so the
	 * dialog stays open.
	 */
	private OnAgreeClickListener onAgreeClickListener;

	public TermsDialog(Activity context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ayx_account_user_agreement");
	}
	

	@Override
	protected void initView() {
		// Declared final so the anonymous click listeners below can capture them.
		final String service_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "service_url"));
		final String privacy_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "privacy_url"));

		LogUtil.iT("service_url",service_url);
		LogUtil.iT("service_url",privacy_url);

		bt_terms_user = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_user"));
		bt_terms_privacy = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_privacy"));
		bt_terms_disagree = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_disagree"));
		bt_terms_agree = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_agree"));

		// An empty or null URL hides its button, so the matching click handler can never open an
		// empty address.
		bt_terms_user.setVisibility(TextUtils.isEmpty(service_url)?View.GONE:View.VISIBLE);
		bt_terms_privacy.setVisibility(TextUtils.isEmpty(privacy_url)?View.GONE:View.VISIBLE);
		
		bt_terms_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.goBrowser(mContext, service_url);
			}
		});
		
		bt_terms_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.goBrowser(mContext, privacy_url);
			}
		});
		
		bt_terms_disagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No callback is fired on disagreement; the caller only sees the dialog cancelled.
				cancel();
			}
		});
		
		bt_terms_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onAgreeClickListener != null) {
					// The listener runs while the dialog is still showing and receives it as the
					// argument; cancel follows only after the callback returns.
					onAgreeClickListener.onAgree(TermsDialog.this);
					cancel();
				}

			}
		});
	}


	/**
	 * Replaces any earlier listener; passing null makes the agree button inert, as noted on the
	 * field.
	 */
	public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
		this.onAgreeClickListener = onAgreeClickListener;
	}
	
	public interface OnAgreeClickListener {
		public void onAgree(Dialog dialog);
	}
}
