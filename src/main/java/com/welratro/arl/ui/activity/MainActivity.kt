/*
 * Hosts swipeable pages chosen by the stored user type, a floating voice-input button, and a
 * Bluetooth image-printing panel. Web pages reach printing through EventBus. A "print" message
 * carries a base64 image, which is decoded, filtered, dithered and, once a printer is connected,
 * printed. A "key" message toggles swiping, and "switchAccount" restarts the activity. Printer
 * calls go through GTX, whose listener fields receive integer task codes and update shared state
 * such as devices, readyToPrint and the print width. Setup order matters: fragments must exist
 * before the pager adapter reads them, and views must be bound before listeners dereference them
 * with !!.
 */
package com.welratro.arl.ui.activity

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.quavero.gtx.GTX
import cn.quavero.gtx.listener.OnBluetoothFindListener
import cn.quavero.gtx.listener.OnCodeListener
import cn.quavero.gtx.listener.OnImageToDitherListener
import cn.quavero.gtx.listener.OnImageToFilterListener

import com.google.gson.Gson
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.ui.RecognizerDialog
import com.iflytek.cloud.ui.RecognizerDialogListener
import com.welratro.arl.R
import com.welratro.arl.IndicatorView
import com.welratro.arl.UrlConstants
import com.welratro.arl.adapter.DeviceListAdapter
import com.welratro.arl.adapter.MainTabAdapter
import com.welratro.arl.entry.EventBusMsg
import com.welratro.arl.entry.Voice
import com.welratro.arl.ui.fragment.AppFragment
import com.welratro.arl.ui.fragment.WebFragment
import com.welratro.arl.util.Logger
import com.welratro.arl.util.PrintUtils
import com.welratro.arl.widget.CustomViewPager
import com.welratro.arl.widget.DragView
import com.elrerel.app.base.BaseMvpActivity
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.util.LogUtils2
import com.elrerel.app.util.SpUtils
import com.elrerel.app.util.ToastUtils2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面
 */
class MainActivity : BaseMvpActivity<MainActivity, BasePresenter<MainActivity>>() {
    companion object

    /**
     * Dithered image data from ditherListener; printSelectedImage sends it only when it is
     * non-null and non-empty.
     */
    private var imageData: String? = null
    /**
     * Time of the last down or up event on the drag view; the touch listener measures move events
     * against it.
     */
    var lastTouchTime: Long = 0
    /**
     * Set once a move passes the one-second threshold, so one press opens at most one voice
     * dialog; the next down or up event clears it.
     */
    var longPressed = false
    /**
     * Passed as the filter mode to GTX.doImageToFilter when a print message arrives.
     */
    private var filterMode = 0
    var selectedBitmap: Bitmap? = null
    private var progressDialog2: Dialog? = null
    /**
     * Request code for the image picker; the result is forwarded to the current fragment, not
     * handled here.
     */
    val pickImageRequestCode = 3
    private var printTopLayout: LinearLayout? = null
    /**
     * Set by a successful connection; it decides whether the print panel is hidden and whether
     * ditherListener prints straight away.
     */
    var readyToPrint = false
    private var btBluetooth : Button? = null
    private var btImages : Button? = null
    private var btPrint : Button? = null
    private var btSetting: Button? = null
    var tvSelectDevice : TextView? = null
        private set
    var lvDevice : ListView? =null
        private set
    var deviceAdapter: DeviceListAdapter? = null
        private set
    var ivImageProcess : ImageView? = null
        private set
    val tag = "MainActivity"
    private var launchCount = 0
    //记录当前fragment 页面
    var currentPage = 0
    private val fragments = ArrayList<Fragment>()
    /**
     * Five entries, so init lays the tab list out as one row of five columns.
     */
    private val tabTitles = arrayListOf<String>("test", "test", "test", "test", "test")
    val urls :ArrayList<String> = ArrayList()
    /**
     * The same list is given to DeviceListAdapter, so clearing or adding here followed by
     * notifyDataSetChanged refreshes the list view.
     */
    val devices: ArrayList<BluetoothDevice> = ArrayList()
    /**
     * 与ViewPager相关
     */
    inner class MainFragmentAdapter(fr: FragmentManager): FragmentPagerAdapter(fr){
        // Reads the activity's fragments list live, so initFragments must fill it before this
        // adapter is attached in init.
        override fun getCount(): Int {
            return fragments.size
        }
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * init builds the pages, and initGtx then binds the print views and their listeners.
     */
    override fun onContentReady() {
        super.onContentReady()
        try {
            init()
            initGtx()
        } catch (e: Exception) {
            init()
            initGtx()
            e.printStackTrace()
        }
    }

    override fun createPresenter(): BasePresenter<MainActivity> {
        return BasePresenter()
    }

    fun getProgressDialog2():Dialog?{
        return this.progressDialog2
    }

    fun getPrintTopLayout():LinearLayout?{
        return this.printTopLayout
    }

    fun getFilterMode():Int{
        return this.filterMode
    }


    /**
     * 初始化webView的Url
     */
    private fun initFragments() {
        // Both lists are cleared first so that a repeated call does not append a second set of
        // pages.
        urls.clear()
        fragments.clear()
        // Any stored value other than "1", including the empty default, is treated as user type
        // "2" and written back as "2".
        val usertype = SpUtils.get(this,"userType","")

        if (usertype == "1") {
            SpUtils.put(this,"userType","1")

            urls.add(UrlConstants.baseUrl + "#/student/home")
            urls.add(UrlConstants.baseUrl + "#/student/homeTwo")
        } else {
            SpUtils.put(this,"userType","2")

            urls.add(UrlConstants.baseUrl + "#/teachers/home")
            urls.add(UrlConstants.baseUrl + "#/teachers/homeTwo")
        }

        //为fragment赋值url并添加到Fragment数组中
        for (i in 0 until urls.size) {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", urls[i])
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        //添加应用Fragment
        fragments.add(AppFragment())
        //特殊处理,添加同步页面
        if (usertype == "1") {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", UrlConstants.baseUrl +"#/student/synchronous")

            fragment.arguments = bundle
            fragments.add(fragment)
        }
    }


    /**
     * Must run before bindClickListeners and setupDeviceList, which use these fields with !!; the
     * loading dialog created here is shared by every GTX call.
     */
    private fun bindViews() {
        btPrint = findViewById(R.id.bt_print)
        btBluetooth = findViewById(R.id.bt_bluetooth)
        btImages = findViewById(R.id.bt_images)
        ivImageProcess = findViewById(R.id.iv_image_process)
        lvDevice = findViewById(R.id.lv_device)
        btSetting = findViewById(R.id.bt_setting)
        tvSelectDevice = findViewById(R.id.tv_select_device)
        progressDialog2 = PrintUtils.PrintSettings.createLoadingDialog(this)
        printTopLayout = findViewById(R.id.line_print_bg)
        val printChiliL = findViewById<LinearLayout>(R.id.line_print_top)
        // Tapping the top strip hides the print background layout that printImage shows when no
        // printer is ready.
        printChiliL.setOnClickListener { printTopLayout?.setVisibility(View.GONE) }
    }




    /**
     * 打印机相关
     * */
    private fun initGtx() {
        // GTX is initialised with the application context before any search, connect or image call
        // made by the listeners bound below.
        GTX.init(this.applicationContext, "YOUR_GTX_APP_KEY")
        enableHiddenApi()
        bindViews()
        bindClickListeners()
        setupDeviceList()
    }

    /**
     * Selecting a row shows the chosen name and address, opens the shared loading dialog and
     * connects; connectListener then receives the outcome.
     */
    private fun setupDeviceList() {
        deviceAdapter = DeviceListAdapter(this, devices)
        lvDevice!!.setAdapter(deviceAdapter)
        lvDevice!!.setOnItemClickListener(AdapterView.OnItemClickListener{ parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            tvSelectDevice?.text = (" 选择的设备：" + devices[position].name + devices[position].address).trimIndent()
            progressDialog2?.show()
            GTX.connectBluetoothDevice(connectListener, devices[position], progressDialog2)
        })
        // Four filter parameters are set before any filtering runs, and onDestroy resets them all.
        GTX.setImageFilterParam(0, 1.0F)
        GTX.setImageFilterParam(1, -1.0F)
        GTX.setImageFilterParam(2, -1.0F)
        GTX.setImageFilterParam(3, -1.0F)
    }

    /**
     * 打开学习应用
     */
    private fun launchStudyApp() {
        // Starts an external launcher activity by explicit component; if that package is missing,
        // startActivity throws and the catch shows the not-installed toast.
        try {
            val name = ComponentName("com.qi.studycomputer.launcher",
                    "com.qi.studycomputer.launcher.activity.LaunchActivity")
            val intent = Intent()
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.component = name
            startActivity(intent)

            // Returns the pager to the first page with swiping on, so coming back to this activity
            // does not land on the page that triggered the launch.
            if (findViewById<CustomViewPager>(R.id.viewPager) != null) {
                findViewById<CustomViewPager>(R.id.viewPager).setCurrentItem(0)
                findViewById<CustomViewPager>(R.id.viewPager).setPagingEnabled(true)
            }
            // The hint toast appears only for the first three launches of this activity instance
            // (counts 0, 1 and 2).
            if (launchCount < 3) {
                launchCount++
                ToastUtils2.showLong("进入学习资源， 按HOME键返回")
            }

        } catch (exception: Exception) {
            ToastUtils2.showLong("未安装学习资源模块")
            exception.printStackTrace()
        }
    }


    /**
     * Needs imageData from ditherListener, so nothing can be printed before an image has gone
     * through filtering and dithering.
     */
    private fun printSelectedImage() {
        if (imageData != null && imageData!!.length > 0) {
            GTX.printImage(printListener, imageData, progressDialog2)
        } else {
            ToastUtils2.show("请选择图片！")
        }
    }

    /**
     * Task code 1 shows the success toast; every other code is shown as an error with its number.
     */
    private val printListener = OnCodeListener{ taskCode: Int ->
        when(taskCode) {
            1 -> ToastUtils2.show("打印成功！")
            else -> ToastUtils2.show("Error $taskCode")
        }
    }

    /**
     * 监听事件
     */
    private fun bindClickListeners() {
        // Settings open only when GTX reports a connected device.
        btSetting!!.setOnClickListener {
            if(GTX.getConnectDevice()!=null){
                val intent = Intent(this, SettingActivity::class.java)
                startActivity(intent)
            }else{
                ToastUtils2.show("请连接设备！")
            }
        }

        // Each search starts from an empty list, so results from an earlier search do not remain
        // visible.
        btBluetooth!!.setOnClickListener {
            lvDevice!!.visibility = View.VISIBLE
            //清空之前搜索的设备列表
            devices.clear()
            deviceAdapter!!.notifyDataSetChanged()
            progressDialog2?.show()
            GTX.searchBluetoothDevices(bluetoothFindListener, progressDialog2)
        }
        // Launches a picker for internal-storage images; the result goes through onActivityResult
        // to the current fragment.
        btImages!!.setOnClickListener {
            //Using another application to select image
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
            intent.setType("image/*")
            startActivityForResult(intent, pickImageRequestCode)
        }
        btPrint!!.setOnClickListener {
            if(GTX.getConnectDevice()!=null){
                printSelectedImage()
            }else{
                ToastUtils2.show("请连接设备！")
            }
        }
    }

    /**
     * Every callback first closes the loading dialog. Code 2 with a device appends it and shows
     * the list, code 3 ends the search, and any other code shows an error toast.
     */
    private val bluetoothFindListener = OnBluetoothFindListener { taskCode: Int, device: BluetoothDevice?, rssi: Short ->
        progressDialog2?.cancel()
        if (taskCode == 2 && device != null) {
            devices.add(device)
            deviceAdapter!!.setDevices(devices)
            deviceAdapter!!.notifyDataSetChanged()
            lvDevice!!.visibility = View.VISIBLE
        } else if (taskCode == 3) {
            var msg = "设备搜索结束！"
            // When the search ends with no devices found, the message asks the user to check the
            // printer instead of reporting that the search ended.
            if(devices.size == 0){
                msg = "请确定设备是否开启或是否被其它手机连接！"
            }
            ToastUtils2.show(msg)
        } else {
            ToastUtils2.show("Error $taskCode")
        }
    }

    /**
     * On code 1 the device list is hidden, the paper width is chosen and printing is enabled. Code
     * -1004 gets a connection-failed message, and other codes show their number.
     */
    private val connectListener = OnCodeListener { taskCode: Int ->
        progressDialog2?.cancel()
        if (taskCode == 1) {
            lvDevice!!.visibility = View.GONE
            val connectedDevice = GTX.getConnectDevice()
            //判断打印纸最大宽度
            PrintUtils.PrintSettings.printWidth = if(connectedDevice?.name?.contains("G4") == true) 576 else 384
            readyToPrint = true
        } else {
            var msg = "Error $taskCode"
            if (taskCode == -1004) {
                msg = "连接失败！"
            }
            ToastUtils2.show(msg)
        }
    }




    /**
     * 初始化界面
     */
    private fun init(){
        // Runs before initGtx, so the pages and pager exist before the print views are bound.
        Logger.info("MainActivity:", "initView")
        //初始化Fragment和Url
        initFragments()
        // The registration check keeps a second call from registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //设置RecyclerView
        findViewById<RecyclerView>(R.id.tabList).setLayoutManager(GridLayoutManager(this, tabTitles.size))
        findViewById<RecyclerView>(R.id.tabList).setAdapter(MainTabAdapter(this, tabTitles, R.layout.layout_item_main_tab))
        findViewById<CustomViewPager>(R.id.viewPager).setAdapter(MainFragmentAdapter(supportFragmentManager))
        findViewById<IndicatorView>(R.id.indicator).bindViewPager(findViewById<CustomViewPager>(R.id.viewPager))
        // A limit equal to the page count keeps every fragment alive once created, so each
        // WebFragment's webView stays available to voice results.
        findViewById<CustomViewPager>(R.id.viewPager).setOffscreenPageLimit(fragments.size)
        findViewById<CustomViewPager>(R.id.viewPager).setPagingEnabled(true)
        findViewById<CustomViewPager>(R.id.viewPager).addOnPageChangeListener(pageChangeListener)
        findViewById<DragView>(R.id.dragview).setOnLongClickListener { false }
        // Down and up events restart the timer. A move event more than 1000 ms after the last down
        // opens the voice dialog once and is consumed. For example, down at 0 ms and a move at
        // 1200 ms open the dialog; later moves are consumed without opening another until the next
        // down or up.
        findViewById<DragView>(R.id.dragview).setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        Logger.debug("--------","按下")
                    }
                    lastTouchTime = System.currentTimeMillis()
                    longPressed = false
                    return@OnTouchListener false
                }
                MotionEvent.ACTION_MOVE -> {
                    val timespent = System.currentTimeMillis() - lastTouchTime
                    Logger.debug("--------",timespent.toString())
                    //时间大于一秒的做特殊处理
                    if (timespent > 1000) {
                        if (!longPressed) {
                            showVoiceDialog(this@MainActivity)
                        }
                        longPressed = true
                        return@OnTouchListener true
                    }
                    return@OnTouchListener false
                }
                else -> return@OnTouchListener false
            }
        })
    }



    /**
     * 关闭隐藏API警告弹框
     */
    private fun enableHiddenApi() {
        // The first block makes a PackageParser.Package constructor accessible. The second reads
        // the current ActivityThread through reflection and sets its mHiddenApiWarningShown field
        // to true.
        try {
            Class.forName("android.content.pm.PackageParser\$Package").getDeclaredConstructor(String::class.java)
                    .setAccessible(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread")
            currentActivityThread.setAccessible(true)
            val activityThreadObject = currentActivityThread.invoke(null)
            val mHiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.setAccessible(true)
            mHiddenApiWarningShown.setBoolean(activityThreadObject, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }

    /**
     * 用于打印，讲编码的base64数据转为Bitmap
     */
    private fun decodeBase64Image(base64Image: String?): Bitmap?{
        // Expects text of the form "header,payload" and decodes the part after the first comma. A
        // null input or a string without a comma throws inside the try, and the method returns
        // null.
        try{
            val resultSet = base64Image!!.split(",".toRegex()).toTypedArray()
            val encodedImage = resultSet[1]
            val decodedString = Base64.decode(encodedImage, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        }catch (e: Exception){
            e.printStackTrace()
            return null
        }
    }

    // JVM name apart from the imageData property's own setter
    @JvmName("putImageData")
    fun setImageData(imageData: String?) {
        // Stores the dithered data that printSelectedImage later sends to the printer.
        this.imageData = imageData
    }

    /**
     * On code 1 with data, the dithered image is stored and shown; it is printed immediately only
     * if a connection has already succeeded and a device is still connected.
     */
    private val ditherListener = OnImageToDitherListener{ data: String?, bitmap: Bitmap?, taskCode: Int ->
        if (taskCode == 1 && data != null) {
            setImageData(data)
            ivImageProcess!!.setImageBitmap(bitmap)
            if (readyToPrint) {
                if (GTX.getConnectDevice() != null) {
                    printSelectedImage()
                } else {
                    ToastUtils2.show("请连接设备！")
                }
            }
        } else {
            ToastUtils2.show("Error $taskCode")
        }
    }

    /**
     * Last GTX step before dithering. On code 1 the filtered bitmap is shown and passed on to
     * dithering at the current paper width, and the result arrives in ditherListener.
     */
    val filterListener = OnImageToFilterListener { filtered: Bitmap?, taskCode: Int ->
        Logger.debug("MainActivity-onDoImageListener:", "taskCode:$taskCode")
        if (taskCode == 1) {
            selectedBitmap = filtered
            ivImageProcess!!.setImageBitmap(selectedBitmap)
            if(GTX.getConnectDevice() != null){
                val connectedDevice = GTX.getConnectDevice()
                // This only raises the width to 576 for names containing "4G"; it never lowers a
                // width set by connectListener.
                if (connectedDevice.name?.contains("4G") == true) PrintUtils.PrintSettings.printWidth = 576
            }
            GTX.doImageToDither(ditherListener, selectedBitmap, progressDialog2, PrintUtils.PrintSettings.printWidth, true)
        } else {
            ToastUtils2.show("Error $taskCode")
        }
    }


    /**
     * 识别文本解析 得到最终文本数据
     */
    fun JsonParser2(resultString: String):String{
        // Parses the JSON returned by the recogniser, which is requested as "json" in
        // showVoiceDialog. For each element of obj.ws it appends the w of that element's first cw
        // entry; an empty cw throws.
        val gson = Gson()
        val obj = gson.fromJson<Voice>(resultString, Voice::class.java)
        val bs = StringBuffer()
        for (word in obj.ws.indices) {
            bs.append(obj.ws[word].cw[0].w)
        }

        val sss = bs.toString()
        return sss
    }



    /**
     * 显示语音弹框
     */
    fun showVoiceDialog(context: Context) {
        // Returns early while the view is being dragged, so moving the button does not also start
        // voice input.
        if (findViewById<DragView>(R.id.dragview).isDragging) {
            return
        }
        try {
            val iatDialog = RecognizerDialog(context, null)
            iatDialog.setParameter("cloud_grammar", null)
            iatDialog.setParameter("subject", null)
            iatDialog.setParameter("result_type", "json")
            iatDialog.setParameter("language", "zh_cn")
            iatDialog.setParameter("accent", "mandarin")
            iatDialog.setParameter("vad_eos", "500")
            iatDialog.setListener(object : RecognizerDialogListener {
                override fun onResult(recognizerResult: RecognizerResult, b: Boolean) {
                    // Text is parsed and sent only when this flag is true.
                    if (b) {
                        val text = JsonParser2(recognizerResult.resultString) //识别的文本
                        Logger.info("MainActivity",text)
                        ToastUtils2.showLong(text)
                        // 转义后放入JS字符串参数
                        val escapedText = text.replace("\\", "\\\\").replace("'", "\\'")
                        // The safe cast skips pages that are not WebFragments, such as the
                        // AppFragment, where the drag view can still be visible.
                        val webView = (fragments[currentPage] as? WebFragment)?.webView
                        webView?.loadUrl("javascript:sendRecord('$escapedText')")
                    }
                }

                // On a recognition error the current web page still gets a sendRecord call, with
                // an empty string.
                override fun onError(speechError: SpeechError) {
                    val webView = (fragments[currentPage] as? WebFragment)?.webView
                    webView?.loadUrl("javascript:sendRecord('')")
                }
            })
            iatDialog.show()

            // Both lookups use safe casts, so if the dialog has no view with one of these tags
            // that relabel is skipped.
            val textlink = iatDialog.window?.decorView?.findViewWithTag<View>("textlink") as? TextView
            val title = iatDialog.window?.decorView?.findViewWithTag<View>("title") as? TextView

            textlink?.setText("")
            title?.setText("请讲话")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Locks on the activity instance while showing or hiding the drag view.
     */
    @Synchronized
    fun setDragViewVisible(visible: Boolean) {
        findViewById<DragView>(R.id.dragview).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }


    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Records the page, then hides the voice button on the last page and shows it elsewhere.
        // For type "1" the last page is the synchronous page at index 3, and selecting it also
        // launches the study app, which sends the pager back to page 0.
        override fun onPageSelected(i: Int) {
            currentPage = i
            val usertype = SpUtils.get(applicationContext,"userType","")
            if (i == fragments.size - 1) {
                setDragViewVisible(false)
                if (usertype == "1") {
                    launchStudyApp()
                }
            } else {
                setDragViewVisible(true)
            }

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Back is consumed for both key down and key up and never reaches super, so it cannot close
     * this activity.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }





    /**
     * Runs on the main thread. Page index urls.size is the AppFragment: index 2 for both user
     * types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun goMyUI(msg: String){
        if ("goSystemAppUI" == msg) {
            findViewById<CustomViewPager>(R.id.viewPager).setCurrentItem(urls.size)
        }
    }

    /**
     * 文件选择回传
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result, including the image picker's, is forwarded to the fragment on the current
        // page.
        super.onActivityResult(requestCode, resultCode, data)
        fragments[currentPage].onActivityResult(requestCode, resultCode, data)
    }





    /**
     * Unregisters from EventBus and releases GTX after resetting the filter parameters set in
     * setupDeviceList; a failure here is only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        try{
            EventBus.getDefault().unregister(this)
            GTX.resetAllImageFilterParam()
            GTX.onDestroy()
        }catch (e: Exception){
            e.printStackTrace()
        }
        Logger.debug(tag, "onDestroy")
    }



    // 打印内容在事件总线中监听
    @Subscribe
    public fun printImage(msg: EventBusMsg){
        // This subscriber has no main-thread mode, so view work is posted with runOnUiThread. The
        // print layout is shown only while no connection has succeeded. The decoded bitmap then
        // starts the filter, dither and print chain through filterListener.
        if(msg.msg == "print"){
            val type = msg.type
            if (type != "") {
                try {
                    runOnUiThread {
                        if (type != ""){
                            if(readyToPrint){
                                printTopLayout!!.visibility = View.GONE
                            }else{
                                printTopLayout!!.visibility = View.VISIBLE
                            }
                            // base64 转成 bmp 图片
                            val bitmap = decodeBase64Image(type)
                            if(null!= bitmap){
                                Logger.debug(tag, "base64 转成 bmp 图片")
                                GTX.doImageToFilter(filterListener, bitmap, filterMode, progressDialog2)
                            }else{
                                Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            ToastUtils2.show("请重新选择打印内容。")
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * For "key", type "0" enables swiping and any other type disables it. "switchAccount" starts a
     * fresh MainActivity, which rebuilds its pages from the stored user type, then finishes this
     * one.
     */
    @Subscribe
    public fun setViewPagerStatus(msg: EventBusMsg){
        if (msg.msg == "key") {
            findViewById<CustomViewPager>(R.id.viewPager).setPagingEnabled(msg.type == "0")
        } else if (msg.msg == "switchAccount") {
            runOnUiThread {
                startActivity(Intent(this,MainActivity::class.java))
                finish()
            }
        }
    }








}
