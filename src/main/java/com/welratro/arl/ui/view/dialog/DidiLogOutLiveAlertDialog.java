/*
 * Shows a notice dialog with one message text and one cancel action, built through the nested
 * Builder. The constructor inflates and binds the layout; setContent and setCancelListener change
 * the bound views, and show creates the AlertDialog and makes it resist every built-in way of
 * closing, so only the caller's cancel listener, or dismiss after show, closes it.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;

public class DidiLogOutLiveAlertDialog
{
	
	private AlertDialog dialog = null;
	private AlertDialog.Builder dialogBuilder = null;
	private View contentView = null;
	private Context context = null;
	private ViewHolder holder;
	
	private DidiLogOutLiveAlertDialog(Context context)
	{
		this.context = context;
		this.dialogBuilder = new AlertDialog.Builder(this.context);
		this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_didi_log_out_live, null);
		this.dialogBuilder.setView(this.contentView);
		holder=new ViewHolder(contentView);
	}
	

	private void setCancelListener(View.OnClickListener listener) {
		holder.tvCancel.setOnClickListener(listener);
	}

	/**
	 * Can be called before or after show, since the text view exists from construction onward.
	 */
	private void setContent(String content) {
		holder.tvContent.setText(content);
	}
	public void dismiss()
	{
		dialog.dismiss();
	}

	
	public void show()
	{
		// Any exception from creating or configuring the dialog is swallowed. In that case dialog
		// may stay null or only partly set up, and a later dismiss depends on how far this block
		// got.
		try
		{
			this.dialog = dialogBuilder.show();
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
				{
					// Consuming the first back press, together with no outside-touch cancel and
					// setCancelable(false), leaves the cancel button as the only way out.
					if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
					{
						return true;
					}
					else
					{
						return false; // 默认返回 false
					}
				}
			});
			dialog.setCancelable(false);
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	/**
	 * Public entry point; setContent returns void, so it cannot be chained the way
	 * setCancelListener can.
	 */
	public static class Builder
	{
		private DidiLogOutLiveAlertDialog dialog = null;
		
		public Builder(Context context)
		{
			this.dialog = new DidiLogOutLiveAlertDialog(context);
		}
		
		
		public Builder setCancelListener(View.OnClickListener listener)
		{
			this.dialog.setCancelListener(listener);
			return this;
		}

		public void dismiss()
		{
			dialog.dismiss();
		}
		
		
		public void setContent(String content){
			dialog.setContent(content);
		}
		
		public void show()
		{
			dialog.show();
		}
	}
	
	
	
	
	
	
	static class ViewHolder
	{
		@BindView(R.id.tvContent)
		TextView tvContent;
		@BindView(R.id.tvCancel)
		TextView tvCancel;
		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}
	}


}
