/*
 * Lets a teacher build a list of schedule entries for a seven-day span before confirming. setDate
 * fills four PickerViews and seeds the current selection fields; each picker's select listener
 * then overwrites one of those fields, and the Add button turns the current selection plus the
 * typed title into a request object appended to addedTimes. The list adapter shows that same list,
 * so adds and per-row deletes change what getAddedTimes returns. The nested Builder is the only
 * way in, and setDate must run before the user presses Add, because Add reads fields that only
 * initPickerData sets.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.adapter.InsertBatchByTeacherAdapter;
import com.welratro.arl.ui.view.utils.DateUtil;
import com.welratro.arl.ui.view.widght.PickerView;

import java.util.ArrayList;
import java.util.List;

public class CheckTimeTeacherAlertDialog
{
	
	private AlertDialog dialog = null;
	private AlertDialog.Builder dialogBuilder = null;
	private View contentView = null;
	private Context context = null;
	private ViewHolder holder;
	private InsertBatchByTeacherAdapter adapter;
	/**
	 * Picker contents, rebuilt on every setDate call and handed to the pickers.
	 */
	private List<String> weekDays;
	private List<String> hours;
	private List<String> minutes;
	private List<String> durations;

	/**
	 * Current selection: seeded by initPickerData, then updated by the pickers' select listeners;
	 * Add reads all five.
	 */
	private String year;
	private String week;
	private String hour;
	private String minute;
	private String duration;
	/**
	 * The one list shared with the adapter and returned to callers; it starts empty and only Add
	 * and the delete callback change it.
	 */
	private ArrayList<InsertBatchByTeacherReqData> addedTimes=new ArrayList<>();
	
	private CheckTimeTeacherAlertDialog(Context context)
	{
		this.context = context;
		this.dialogBuilder = new AlertDialog.Builder(this.context);
		this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_check_time_teacher, null);
		this.dialogBuilder.setView(this.contentView);
		holder=new ViewHolder(contentView);

		adapter=new InsertBatchByTeacherAdapter(context,new InsertBatchByTeacherAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int position) {
				// The position comes from the adapter, which was given this same list, so it
				// indexes addedTimes directly.
				addedTimes.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		holder.lvAddTime.setAdapter(adapter);
		adapter.setData(addedTimes);
		adapter.notifyDataSetChanged();
		// Each picker writes its chosen text into one selection field; nothing else is recomputed
		// until Add is pressed.
		holder.pvWeek.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect( String text) {
				week=text;
			}
		});
		holder.pvHour.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect( String text) {
				hour=text;
			}
		});
		holder.pvMinute.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect( String text) {
				minute=text;
			}
		});
		holder.pvLong.setOnSelectListener(new PickerView.OnSelectListener() {

			@Override
			public void onSelect( String text) {
				duration=text;
			}
		});

		holder.tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InsertBatchByTeacherReqData addData=new InsertBatchByTeacherReqData();
				// Month and day are cut from the end of the weekday string: the last six
				// characters must be two month digits, one separator, two day digits and one
				// trailing character. For example, a value ending in "03x15x" gives month "03" and
				// day "15".
				String month=week.substring(week.length()-6,week.length()-4);
				String day=week.substring(week.length()-3,week.length()-1);
				// year is set in initPickerData, so the full date is year-month-day.
				addData.setScheduleDate(year+"-"+month+"-"+day);
				addData.setStartTime(hour+":"+minute);
				// Duration is in minutes. For example, start "01:00" with duration "30" adds
				// 30*60*1000 = 1,800,000 ms to the parsed start, and that sum is formatted as the
				// end time.
				long startTime=DateUtil.parseTime(hour+":"+minute);
				long endTime=startTime+(Long.valueOf(duration)*60*1000);
				addData.setEndTime(DateUtil.formatTime(endTime));
				addData.setTitle(holder.etTitle.getText().toString());
				// Each Add appends a new entry, even if it repeats an earlier one; setData is
				// passed the same list the adapter already has.
				addedTimes.add(addData);
				adapter.setData(addedTimes);
				adapter.notifyDataSetChanged();
			}
		});

		// Any touch on the dialog body hides the soft keyboard opened for the title. Returning
		// false lets the touch still reach the touched views.
		holder.llDialog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager  imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(holder.etTitle.getWindowToken(), 0); //强制隐藏键盘
				return false;
			}
		});
	}


	/**
	 * Builds all picker lists relative to mills and resets the selection fields to each picker's
	 * default. Each list is rotated so that its default value sits at index size/2: the start date
	 * is fourth of seven, "01" is at 12 of 24, "00" is at 6 of 12, and "30" is at 1 of 3.
	 */
	private void initPickerData(long mills) {
		year = DateUtil.formatYear(mills);
		week = DateUtil.formatDateWithWeekday(mills);
		hour = "01";
		minute = "00";
		duration = "30";
		// The label spans from mills to six days later, seven days in all. The day offset stays
		// within int range: 1000*60*60*24*6 is 518,400,000.
		holder.tvDay.setText(DateUtil.formatChineseDate(mills)+"-"+DateUtil.formatChineseMonthDay(mills+1000*60*60*24*6)+"(一周)");
		weekDays = new ArrayList<>();
		// The entries run from +4 days round to +3 days, so the start day itself, which matches
		// the initial week value, lands in the middle.
		weekDays.add(DateUtil.formatDateWithWeekday(mills + 1000 * 60 * 60 * 24 * 4));
		weekDays.add(DateUtil.formatDateWithWeekday(mills + 1000 * 60 * 60 * 24 * 5));
		weekDays.add(DateUtil.formatDateWithWeekday(mills + 1000 * 60 * 60 * 24 * 6));
		weekDays.add(DateUtil.formatDateWithWeekday(mills));
		weekDays.add(DateUtil.formatDateWithWeekday(mills + 1000 * 60 * 60 * 24));
		weekDays.add(DateUtil.formatDateWithWeekday(mills + 1000 * 60 * 60 * 24 * 2));
		weekDays.add(DateUtil.formatDateWithWeekday(mills + 1000 * 60 * 60 * 24 * 3));

		// The hours run 13 to 24, then 01 to 12. There is no "00" entry.
		hours = new ArrayList<>();
		hours.add("13");
		hours.add("14");
		hours.add("15");
		hours.add("16");
		hours.add("17");
		hours.add("18");
		hours.add("19");
		hours.add("20");
		hours.add("21");
		hours.add("22");
		hours.add("23");
		hours.add("24");
		hours.add("01");
		hours.add("02");
		hours.add("03");
		hours.add("04");
		hours.add("05");
		hours.add("06");
		hours.add("07");
		hours.add("08");
		hours.add("09");
		hours.add("10");
		hours.add("11");
		hours.add("12");

		minutes = new ArrayList<>();
		minutes.add("30");
		minutes.add("35");
		minutes.add("40");
		minutes.add("45");
		minutes.add("50");
		minutes.add("55");
		minutes.add("00");
		minutes.add("05");
		minutes.add("10");
		minutes.add("15");
		minutes.add("20");
		minutes.add("25");

		durations = new ArrayList<>();
		durations.add("120");
		durations.add("30");
		durations.add("60");

		holder.pvWeek.setData(weekDays);
		holder.pvHour.setData(hours);
		holder.pvMinute.setData(minutes);
		holder.pvLong.setData(durations);
	}

	private void setCancelListener(View.OnClickListener listener) {
		holder.tvCancel.setOnClickListener(listener);
	}

	/**
	 * Rebuilds the picker data and resets the selection each time it is called, but leaves entries
	 * already in addedTimes in place.
	 */
	private void setDate(long mills) {
		initPickerData(mills);
	}

	private void setOkListener(View.OnClickListener listener) {
		holder.tvOk.setOnClickListener(listener);
	}

	/**
	 * Returns the live list rather than a copy, so later adds or deletes show up in the caller's
	 * reference.
	 */
	private  ArrayList<InsertBatchByTeacherReqData> getAddedTimes(){
		return addedTimes;
	}

	public void dismiss()
	{
		dialog.dismiss();
	}

	
	public void show()
	{
		this.dialog = dialogBuilder.show();
		// Window size is 70% of the screen width and 80% of the screen height.
		this.dialog.getWindow().setLayout((int)(AppState.screenWidth*0.7),(int) (AppState.screenHeight*0.8));
		// Outside touches, the back key (below) and setCancelable(false) all fail to close the
		// dialog, so only the listeners on the cancel and ok buttons can end it.
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
			{
				// The first back press is consumed; repeated back events return false but are
				// still blocked by setCancelable(false).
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
	
	
	/**
	 * Public entry point that wraps the private dialog; setCancelListener and setOkListener chain,
	 * while setDate, getAddedTimes, show and dismiss pass straight through.
	 */
	public static class Builder
	{
		private CheckTimeTeacherAlertDialog dialog = null;
		
		public Builder(Context context)
		{
			this.dialog = new CheckTimeTeacherAlertDialog(context);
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
		
		public void setDate(long date){
			dialog.setDate(date);
		}
		
		public Builder setOkListener(View.OnClickListener listener){
			dialog.setOkListener(listener);
			return this;
		}

		public  ArrayList<InsertBatchByTeacherReqData> getAddedTimes(){
			return dialog.getAddedTimes();
		}

		public void show()
		{
			dialog.show();
		}
	}
	
	
	
	
	
	
	static class ViewHolder
	{
		@BindView(R.id.pvWeek)
		PickerView pvWeek;
		@BindView(R.id.pvHour)
		PickerView pvHour;
		@BindView(R.id.pvMinute)
		PickerView pvMinute;
		@BindView(R.id.pvLong)
		PickerView pvLong;
		@BindView(R.id.tvCancel)
		TextView tvCancel;
		@BindView(R.id.tvDay)
		TextView tvDay;
		@BindView(R.id.tvAdd)
		TextView tvAdd;
		@BindView(R.id.tvOk)
		TextView tvOk;
		@BindView(R.id.etTitle)
		EditText etTitle;
		@BindView(R.id.lvAddTime)
		ListView lvAddTime;
		@BindView(R.id.llDialog)
		View llDialog;
		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}
	}


}
