package cn.quavero.gtx;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.quavero.gtx.common.ImageConfig;
import cn.quavero.gtx.common.LogConfig;
import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.listener.OnDeviceInfoListener;
import cn.quavero.gtx.listener.OnDeviceStateListener;
import cn.quavero.gtx.listener.OnImageToDataListener;
import cn.quavero.gtx.listener.OnImageToDitherListener;
import cn.quavero.gtx.listener.OnImageToFilterListener;
import cn.quavero.gtx.listener.OnUpdateFwListener;
import cn.quavero.gtx.task.DeviceStateTask;
import cn.quavero.gtx.task.DoImageSync;
import cn.quavero.gtx.task.DoImageToDataAsyncTask;
import cn.quavero.gtx.task.DoImageToDitherAsyncTask;
import cn.quavero.gtx.task.DoImageToFilterAsyncTask;
import cn.quavero.gtx.task.HandleMessageTask;
import cn.quavero.gtx.task.TaskControl;
import cn.quavero.gtx.task.UpdateFwTask;
import cn.quavero.gtx.util.BitmapJniUtil;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.BitmapDataConverter;
import cn.quavero.gtx.util.Base64Util;
import cn.quavero.gtx.util.BitmapUtils;
import cn.quavero.gtx.util.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class GTX {

	private static boolean sdkCheckPass = false;

	private static DoImageToDataAsyncTask doImageToDataAsyncTask;

	private static DoImageToDitherAsyncTask doImageToDitherAsyncTask;

	private static DoImageToFilterAsyncTask doImageToFilterAsyncTask;

	/** 全局变量context */
	static public Context mContext;

	/**
	 * 初始化蓝牙连接到指定蓝牙设备
	 *
	 * @param listener returnResult(errorCode)
	 *
	 * @param mDevice    blue tooth device
	 * @param progressdialog     the progress dialog.null is no dialog
	 */
	public static void connectBluetoothDevice(final OnCodeListener listener,
											  final BluetoothDevice mDevice, final Dialog progressdialog) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (listener != null)
				listener.returnResult(GTX.errorBaseCheck());
			return;
		}

		// Bluetooth state 9 is sent to the device-state listener before the connect task is
		// queued, so the listener sees it first.
		DeviceStateTask.getInstance().sendBlueToothState(9);

		TaskControl.getTaskControl().inputConnectTask(mDevice, listener);

	}

	/**
	 * Description - call the function to do some filter to the source bitmap.
	 *
	 * @param resource    the source bitmap that need to filter
	 * @param mode        the filter mode
	 * @return the image data after filtering
	 */
	public static ImageData doImageFilter(Bitmap resource, int mode,
										  Dialog progressdialog) {
		// This runs on the calling thread, so a large bitmap blocks the caller. There is no init
		// or permission check here.
		return DoImageSync.doImageFilter(mContext, resource, mode,
				progressdialog);
	}

	/**
	 * Description - converts the source bitmap to image data asynchronously.
	 *
	 * @param resource     the source bitmap
	 * @param data     the image data type
	 * @param convertMode the convert method
	 */
	public static void doImageToData(OnImageToDataListener resultListener,
									 Bitmap resource, int data,
									 Dialog progressdialog, int convertMode) {
		/* 检查SDK初始化与权限 */
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(null,null, GTX.errorBaseCheck());
			return;
		}
		/** 已经存在异步任务 */
		if (doImageToDataAsyncTask != null) {
			AppLog.warn("The task already exists!");
			return;
		}
		doImageToDataAsyncTask = new DoImageToDataAsyncTask(mContext, resource,
				data, progressdialog,convertMode);

		doImageToDataAsyncTask.execute();
		doImageToDataAsyncTask.setOnTaskReturnListener(resultListener);

	}

	/**
	 * Description - converts the source image file to image data asynchronously.
	 *
	 * @param file
	 *            the source image file
	 * @param data
	 *            the image data type
	 * @param mode the convert method
	 * @param progressDialog
	 *            the progress dialog.null is no dialog
	 */
	public static void doImageToData(OnImageToDataListener resultlistener,
									 File file, int data, Dialog progressDialog, int mode) {
		/* 检查SDK初始化与权限 */
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultlistener != null)
				resultlistener.returnResult(null,null, GTX.errorBaseCheck());
			return;
		}
		/** 已经存在异步任务 */
		if (doImageToDataAsyncTask != null) {
			AppLog.warn("The task already exists!");
			return;
		}
		doImageToDataAsyncTask = new DoImageToDataAsyncTask(mContext, file,
				data, progressDialog,mode);

		doImageToDataAsyncTask.execute();
		doImageToDataAsyncTask.setOnTaskReturnListener(resultlistener);

	}

	/**
	 * Description - call the function to do the dithering for the
	 * source bitmap.
	 *
	 * @param source
	 *            the source bitmap that need to dither
	 * @param progressDialog
	 *            the progress dialog.null is no dialog
	 * @param data
	 *            the device image pixel value
	 * @param reversal
	 *            reverse the bitmap
	 */
	public static ImageData doImageToDither(Bitmap source,
											Dialog progressDialog, int data, boolean reversal) {
		// This runs on the calling thread and, unlike the asynchronous overload, skips the init
		// and permission check.
		return DoImageSync.doImageDither(mContext, source, progressDialog,
				data, reversal);
	}

	/**
	 * <strong>asynchronous dithering</strong><br/>
	 *
	 * Description - call the function to do the dithering for the
	 * source bitmap.
	 *
	 * @param source
	 *            the source bitmap that need to dither
	 * @param progressDialog
	 *            the progress dialog.null is no dialog
	 * @param data
	 *            the device image pixel value
	 * @param reversal
	 *            reverse the bitmap
	 */
	public static void doImageToDither(OnImageToDitherListener listener,
									   Bitmap source, Dialog progressDialog, int data, boolean reversal) {

		AppLog.infoFixedTag("deviceImgPixel:" + data);
		/* 检查SDK初始化与权限 */
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (listener != null)
				listener.returnResult(null,null, GTX.errorBaseCheck());
			return;
		}
		/** 已经存在异步任务 */
		if (doImageToDitherAsyncTask != null) {
			AppLog.warn("The task already exists!");
			return;
		}

		doImageToDitherAsyncTask = new DoImageToDitherAsyncTask(mContext,
				source, progressDialog, data, reversal);
		// The listener is attached before execute, so a result that arrives at once still has a
		// listener to go to.
		doImageToDitherAsyncTask.setOnTaskReturnListener(listener);
		doImageToDitherAsyncTask.execute();

	}

	/**
	 * Description - call the function to do some filter for bitmap.
	 *
	 * @param resultListener
	 * @param resource
	 *            the source bitmap that need to filter
	 * @param method
	 *            the filter method
	 * @param progressdialog
	 *            the progress dialog.null is no dialog
	 */
	public static void doImageToFilter(OnImageToFilterListener resultListener,
									   Bitmap resource, int method, Dialog progressdialog) {
		/* 检查SDK初始化与权限 */
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(null, GTX.errorBaseCheck());
			return;
		}
		/** 已经存在异步任务 */
		if (doImageToFilterAsyncTask != null) {
			AppLog.warn("The task already exists!");
			return;
		}
		doImageToFilterAsyncTask = new DoImageToFilterAsyncTask(mContext,
				resource, method, progressdialog);
		doImageToFilterAsyncTask.setOnTaskReturnListener(resultListener);
		doImageToFilterAsyncTask.execute();

	}

	/**
	 * <strong>Synchronous interface</strong><br/>
	 * Description - converts the bitmap to scrip data for the given device width.
	 *
	 * @param source
	 *            the source bitmap
	 * @return the scrip data, or an empty string on failure
	 */
	public static String doImgScrip(Bitmap source, int deviceWidth) {
		// If scaling throws, img stays null and an empty string is returned instead of an
		// exception. Callers must treat "" as a failure.
		Bitmap img = null;
		try {
			img = BitmapUtils.scaleToWidth(source, deviceWidth);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String scripData = "";
		if (img != null) {
			BitmapDataConverter converter = new BitmapDataConverter();
			// The scaled bitmap is converted to device data and then Base64-encoded, so the result
			// can be sent as a text scrip element.
			scripData = Base64Util.encodeBytes(converter.convert(img));
		}
		return scripData;
	}

	/**
	 * 应用启动时请先调用此方法，做SDK调用权限的管理
	 *
	 * @param context
	 * @param appAuthKey
	 */
	public static void init(final Context context, String appAuthKey) {
		GTX.mContext = context.getApplicationContext();
		// The permission check is skipped for packages that LogConfig allows, and once a previous
		// init has passed, later calls keep it passed without contacting the server again.
		if (!sdkCheckPass && !LogConfig.getInstance().isPackageAllowed(context.getPackageName())) {
			// The check runs on a background thread, so sdkCheckPass is still false when init
			// returns, and every guarded call returns -1001 until the server reply arrives.
			doPost(appAuthKey);
			openBluetooth();
		} else {
			sdkCheckPass = true;
		}

		HandleMessageTask handleMessageTask = new HandleMessageTask();
		// The message handler is initialized on every init call, whatever the result of the
		// permission check.
		handleMessageTask.init(context);

	}

	/**
	 * 初始化检查的异步任务判断审核是否通过
	 *
	 * @param appAuthKey
	 */
	private static void doPost(final String appAuthKey) {
		if (mContext == null) {
			AppLog.error("Initialization parameter error!");
			return;
		}
		final String appPackName = mContext.getPackageName();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL("https://open.gtx-service.example/User/CheckAkBySDK");
					final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(10000);
					String body = "AK=" + URLEncoder.encode(appAuthKey) + "&appPackName="
							+ URLEncoder.encode(appPackName);
					// The auth key is masked in this log line. Only the package name is written
					// out.
					AppLog.debug("body  AK=***&appPackName=" + URLEncoder.encode(appPackName));
					conn.setRequestProperty("Content-Length", String.valueOf(body.length()));
					conn.setRequestProperty("Cache-Control", "max-age=0");
					conn.setRequestProperty("Origin", "http://open.gtx-service.example");
					conn.setDoOutput(true);
					OutputStream outStream = conn.getOutputStream();
					outStream.write(body.getBytes());
					// Reading the response code sends the buffered body and waits for the reply.
					// The connect timeout is 10 s and no read timeout is set.
					int code = conn.getResponseCode();
					if (code == 200) {
						InputStream is = conn.getInputStream();
						String res = new BufferedReader(new InputStreamReader(is)).readLine();
						AppLog.info("接口返回sdkCheckPass:" + res + "   " + conn.getResponseMessage());
						// Only the first line of the response body is read, and any line that
						// starts with "true" counts as a pass. A later reply can also withdraw a
						// pass that was granted earlier.
						if (res.startsWith("true")) {
							sdkCheckPass = true;
						} else {
							sdkCheckPass = false;
						}
						AppLog.info("sdkCheckPass:" + sdkCheckPass);
						is.close();
					} else {
						AppLog.error("code is not 200 ,code is " + code + "  " + conn.getResponseMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.error("Server request exception!  " + e);
				}
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}

	/**
	 * @return 1 on success, -1002 if not initialized, -1001 if the permission check failed
	 */
	private static int errorBaseCheck() {
		// Initialization is tested before permission, so an uninitialized SDK always reports -1002
		// even when the permission check has failed as well.
		if (mContext == null) {
			AppLog.error("GTx is not initialized!");
			return -1002;
		}
		if (!sdkCheckPass) {
			AppLog.error("App permission verification failed!");
			return -1001;
		}
		AppLog.error("App permission ak verification success!");
		return 1;
	}

	/** 彻底退出该应用是调用 */
	public static void exitApp() {
		// After this call mContext is null, so every guarded method returns -1002 until init is
		// called again. The listener is removed before disconnecting.
		GTX.mContext = null;
		// disconnect the blue tooth
		BluetoothUtil.getInstance().setBluetoothListener(null);
		BluetoothUtil.getInstance().disconnect();
	}

	public static BluetoothDevice getConnectDevice() {
		// State 3 is treated as connected. In any other state this returns null, even if
		// BluetoothUtil still holds a device.
		if (BluetoothUtil.getInstance().getState() == 3) {
			return BluetoothUtil.getInstance().getConnectDevice();
		}

		return null;
	}

	/**
	 * Gets the device info.
	 */
	public static void getDeviceInfo(OnDeviceInfoListener deviceInfoListener) {
		// 获取连接设备信息--刷新连接值
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (deviceInfoListener != null)
				deviceInfoListener.returnResult(GTX.errorBaseCheck(), null);
			return;
		}
		Log.d("GTXLog", "getDevice  info ");
		// true asks for device info and false asks for paper info, both through the same handshake
		// task.
		TaskControl.getTaskControl().inputHandTask(true, deviceInfoListener);
	}

	/**
	 * 获取纸张信息
	 */
	public static void getPaperInfo(final OnDeviceInfoListener infoResultListener) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (infoResultListener != null)
				infoResultListener.returnResult(GTX.errorBaseCheck(), null);
			return;
		}

		TaskControl.getTaskControl().inputHandTask(false, infoResultListener);
	}

	public static void inputAutoScrip(final OnCodeListener listener, GTXScrip scrip) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (listener != null)
				listener.returnResult(GTX.errorBaseCheck());
			return;
		}
		TaskControl.getTaskControl().inputAutoScrip(scrip);
	}

	/**
	 * <strong>you must call the function in the onDestroy() of your activity.It
	 * will clear the task if it exists.</strong><br/>
	 *
	 * execute the method to stop all the image async task.<br/>
	 * currently {@link DoImageToDataAsyncTask} <br/>
	 * {@link DoImageToFilterAsyncTask} <br/>
	 * {@link DoImageToDitherAsyncTask}
	 *
	 */
	public static void onDestroy() {
		// Each task is stopped and then its slot is nulled. This frees the slot so the next
		// doImageTo... call can start a new task.
		if (doImageToDataAsyncTask != null) {
			doImageToDataAsyncTask.exitTask();
			doImageToDataAsyncTask = null;
		}

		if (doImageToFilterAsyncTask != null) {
			doImageToFilterAsyncTask.exitTask();
			doImageToFilterAsyncTask = null;
		}

		if (doImageToDitherAsyncTask != null) {
			doImageToDitherAsyncTask.exitTask();
			doImageToDitherAsyncTask = null;
		}

	}

	/**
	 * 提示开启蓝牙
	 */
	private static boolean openBluetooth() {
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context, not an
		// Activity. This method returns false when the enable request is sent, even if the user
		// then accepts.
		if (!BluetoothUtil.getInstance().getBluetoothAdapter().isEnabled()) {
			Intent newIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This relies on init having set mContext first. doPost returns early when mContext is
			// null, but this call does not check.
			mContext.startActivity(newIntent);
			return false;
		}
		return true;
	}

	public static void printImage(final OnCodeListener resultListener,
								  String base64Img, Dialog progressDialog) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return;
		}
		// 5: image element
		GTXScripElement scrip = new GTXScripElement(
				5, base64Img);

		TaskControl.getTaskControl().inputPrintTask(scrip, resultListener);

	}

	/**
	 * 打印混合内容
	 *
	 * @return whether the print task was accepted
	 */
	public static boolean printMixing(final OnCodeListener resultListener,
									  List<GTXScripElement> scrips, Dialog progressDialog) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return false;
		} else if (scrips == null || scrips.size() == 0) {
			if (resultListener != null) {
				resultListener.returnResult(6);
			}
			return false;
		}
		return TaskControl.getTaskControl().inputPrintTask(scrips,
				resultListener);

	}

	/**
	 * 打印文字
	 */
	public static void printText(final OnCodeListener resultListener,
								 String origineText, boolean isBold, boolean isUnderLine,
								 Dialog progressDialog) {
		// 输入异常提示
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return;
		}
		// Code 4 means empty text and code 5 means longer than 50000 characters. Text of exactly
		// 50000 characters is still accepted.
		if (origineText == null || origineText.length() == 0) {
			if (resultListener != null) {
				resultListener.returnResult(4);
			}
			return;
		}
		if (origineText.length() > 50000) {
			if (resultListener != null) {
				resultListener.returnResult(5);
			}
			return;
		}
		// 1: text element
		GTXScripElement scrip = new GTXScripElement(
				1, origineText);
		scrip.setBold(isBold ? 1 : 0);
		scrip.setUnderline(isUnderLine ? 1 : 0);
		TaskControl.getTaskControl().inputPrintTask(scrip, resultListener);
	}

	/** 恢复所有的滤镜参数，即为sdk 原始滤镜默认参数 */
	public static void resetAllImageFilterParam() {
		// This restores every filter parameter to the SDK defaults, and it affects all later
		// filter and dither calls.
		ImageConfig.reset();
	}

	/**
	 * Resolves the key for the given string using the native library.
	 *
	 * @param macStr
	 *            the input string
	 * @return the resolved key
	 */
	public static char[] resolveKey(String macStr) {

		// A new native helper is created on every call, and the result comes straight from native
		// code.
		return new BitmapJniUtil().resolveKey(macStr);
	}

	/**
	 * Description - starts searching bluetooth devices; the found devices are
	 * returned through the listener.
	 *
	 * @param backBlues
	 *            the result listener
	 * @param progressdialog
	 *            the progress dialog.null is no dialog
	 */
	public static void searchBluetoothDevices(final OnBluetoothFindListener backBlues, Dialog progressdialog) {
		// The dialog is shown before the checks. On the error paths it is left showing, and
		// closing it is up to the caller.
		if (progressdialog != null) {
			progressdialog.show();
		}
		final int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (backBlues != null)
				backBlues.returnResult(GTX.errorBaseCheck(), null, (short) 0);
			return;
		}
		// When Bluetooth is off, this method asks the user to turn it on and then returns without
		// searching and without calling the listener. The search has to be started again once
		// Bluetooth is enabled.
		if (!GTX.openBluetooth()) {
			return;
		}

		TaskControl.getTaskControl().inputFindTask(backBlues);
	}

	/**
	 * 设置面板自动关机时间
	 */
	public static void setAutoShutdown(final OnCodeListener resultListener, int auto_min,
									   Dialog progress) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return;
		}
		// Setting types used here: 0 print depth, 1 LED, 2 auto shutdown, 4 new print depth.
		// setDeviceParam passes any type through unchecked.
		TaskControl.getTaskControl().inputSettingTask(
				2, auto_min, resultListener);

	}

	/**
	 * 设置指示灯状态
	 */
	public static void setDeviceLed(final OnCodeListener resultListener,
			boolean isOpen, Dialog progress) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return;
		}
		TaskControl.getTaskControl().inputSettingTask(
				1, isOpen ? 1 : 0, resultListener);

	}

	/**
	 * 设置面板参数
	 */
	public static void setDeviceParam(final OnCodeListener resultListener,
			int type, int data, Dialog progress) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return;
		}
		TaskControl.getTaskControl().inputSettingTask(type, data,
				resultListener);
	}

	/**
	 * 设置设备状态监听
	 */
	public static void setDeviceStateListener(OnDeviceStateListener listener) {
		DeviceStateTask.getInstance().setListener(listener);
	}


	/**
	 * These setters let code outside this class clear a finished task's slot by passing null,
	 * which allows another task of the same kind to start.
	 */
	public static void setDoImageToDataAsyncTask(
			DoImageToDataAsyncTask doImageToDataAsyncTask) {
		GTX.doImageToDataAsyncTask = doImageToDataAsyncTask;
	}

	public static void setDoImageToDitherAsyncTask(
			DoImageToDitherAsyncTask doImageToDitherAsyncTask) {
		GTX.doImageToDitherAsyncTask = doImageToDitherAsyncTask;
	}

	public static void setDoImageToFilterAsyncTask(
			DoImageToFilterAsyncTask doImageToFilterAsyncTask) {
		GTX.doImageToFilterAsyncTask = doImageToFilterAsyncTask;
	}

	/**
	 * 设置指定滤镜参数的值
	 *
	 * @param index
	 *            the parameter index
	 * @param value
	 *            the parameter value
	 */
	public static void setImageFilterParam(int index, float value) {
		// The value is stored in the shared ImageConfig, so it applies to every later image
		// operation until it is reset.
		ImageConfig.setParam(index, value);

	}

	/**
	 * 设置面板打印深度
	 */
	public static void setPrintDeep(final OnCodeListener resultListener,
			int deep,Dialog progressdialog) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return;
		}
		TaskControl.getTaskControl().inputSettingTask(
				0, deep, resultListener);
	}

	/**
	 * 设置面板打印深度(新)
	 */
	public static void setPrintDeepNew(final OnCodeListener resultListener,
									   int deep,Dialog progressdialog) {
		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (resultListener != null)
				resultListener.returnResult(GTX.errorBaseCheck());
			return;
		}
		TaskControl.getTaskControl().inputSettingTask(
				4, deep, resultListener);
	}

	/**
	 * 停止所有任务；
	 */
	public static void stopAllTask() {
		TaskControl.getTaskControl().inputStopAllTask();
	}

	public static void stopHandle() {
		TaskControl.getTaskControl().inputStopHandle();
	}

	public static void stopSearchDevice() {

		TaskControl.getTaskControl().inputStopFindTask();
	}

	public static void stopUpdateFw() {
		UpdateFwTask.getUpdateFwTask().stopUpdate();
	}

	public static void updateFw(final String firePath, final int timeout,
			final OnUpdateFwListener updateListener) {
		AppLog.info("  updateFw 更新固件");

		int code = GTX.errorBaseCheck();
		if (code != 1) {
			if (updateListener != null)
				updateListener.returnResult(GTX.errorBaseCheck(), 0);
			return;
		}
		AppLog.info("  updateFw 更新固件 >>>>>>>>>>>>>>>>>>>>>>>> ");

		// The loading flag is set before the update is queued, so it is already true while the
		// task is waiting to run.
		UpdateFwTask.isLoadingFw = true;
		TaskControl.getTaskControl().inputUpdateTask(firePath, timeout,
				updateListener);
	}
}
