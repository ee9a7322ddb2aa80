/*
 * Shows an account-switching dialog whose grid lists the accounts read from PrefsStore. The
 * private constructor inflates the layout, binds it through ViewHolder, fills the adapter and
 * wires the clear-all action, and callers reach it only through the nested Builder, which forwards
 * the listener setters, show and dismiss. The AlertDialog object exists only after show, so
 * dismiss and the clear-all click rely on show having run first.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;
import com.welratro.arl.bean.vo.AccountBean;
import com.welratro.arl.jpush.PrefsStore;
import com.welratro.arl.ui.view.adapter.ChangeAccountAdapter;

import java.util.ArrayList;

public class ChangeAccountAlertDialog
{
	
	private AlertDialog dialog = null;
	private AlertDialog.Builder dialogBuilder = null;
	private View contentView = null;
	private Context context = null;
	/**
	 * Holds the grid and the two text actions, bound once in the constructor and used by the
	 * listener setters.
	 */
	private ViewHolder holder;
	private ChangeAccountAdapter accountAdapter;
	
	private ChangeAccountAlertDialog(Context context)
	{
		this.context = context;
		this.dialogBuilder = new AlertDialog.Builder(this.context);
		this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_change_account, null);
		this.dialogBuilder.setView(this.contentView);
		holder=new ViewHolder(contentView);
		accountAdapter=new ChangeAccountAdapter(context);
		holder.gvAccount.setAdapter(accountAdapter);
		
		ArrayList<AccountBean> accounts=new PrefsStore().getAccountList(this.context);
		
		// A missing stored list becomes an empty one, so the adapter gets a non-null list and the
		// grid just shows no accounts.
		if(accounts==null){
			accounts=new ArrayList<>();
		}
		accountAdapter.setData(accounts);
		accountAdapter.notifyDataSetChanged();
		holder.tvClearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing null as the account list empties it for the next time the dialog is
				// built; the current grid is not refreshed because the dialog closes right away.
				new PrefsStore().saveAccountList(context,null);
				dialog.dismiss();
			}
		});
	}
	
	private void setLogOutListener(View.OnClickListener listener) {
		holder.tvLogOut.setOnClickListener(listener);
	}
	private void setAccountClickListener(AdapterView.OnItemClickListener listener){
		holder.gvAccount.setOnItemClickListener(listener);
	}

	public void dismiss()
	{
		dialog.dismiss();
	}

	
	public void show()
	{
		// Builder.show both creates and displays the dialog, and the result is kept so dismiss and
		// clear-all can close it.
		this.dialog = dialogBuilder.show();
		this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
	
	
	/**
	 * Public entry point: the constructor builds the dialog at once, and the setters return this
	 * so calls can be chained before show.
	 */
	public static class Builder
	{
		private ChangeAccountAlertDialog dialog = null;
		
		public Builder(Context context)
		{
			this.dialog = new ChangeAccountAlertDialog(context);
		}
		
		
		public Builder setLogOutListener(View.OnClickListener listener)
		{
			this.dialog.setLogOutListener(listener);
			return this;
		}

		public Builder setAccountClickListener(AdapterView.OnItemClickListener listener)
		{
			this.dialog.setAccountClickListener(listener);
			return this;
		}

		public void dismiss()
		{
			dialog.dismiss();
		}
		
		
		public void show()
		{
			dialog.show();
		}
	}
	
	
	
	
	
	
	static class ViewHolder
	{
		@BindView(R.id.gvAccount)
		GridView gvAccount;
		@BindView(R.id.tvClearAll)
		TextView tvClearAll;
		@BindView(R.id.tvLogOut)
		TextView tvLogOut;

		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}
	}


}
