/*
 * A test screen for showing images, animating them and uploading them. On start it fills a list
 * with eight fixed image URLs and plays an animated image in the award view, hiding that view when
 * the animation stops. Tapping a list row puts its image in the share view and plays a scale
 * animation that ticks the hint checkbox when it ends. Tapping the finish text loads the award
 * image as a bitmap, rotates it, saves it to a file and uploads it. The upload puts the returned
 * URL back into the award view, so the award view's controller listener runs again.
 */
package com.welratro.arl.test

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.welratro.arl.R
import com.welratro.arl.bean.req.UploadByDirReqData
import com.welratro.arl.bean.resp.BaseRespData
import com.welratro.arl.net.api.ApiService
import com.welratro.arl.net.client.RetrofitProvider
import com.welratro.arl.ui.live.dialog.ClassManagerDialog
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.broad.util.BitmapUtils
import com.blankj.utilcode.util.SizeUtils
import com.elrerel.app.base.BaseActivity
import com.elrerel.app.util.ImageLoadUtils
import com.elrerel.app.util.PathUtils
import rx.Subscriber
import rx.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.android.schedulers.AndroidSchedulers

class TestActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_test
    /**
     * Builds the list first, then starts the award image, then wires the finish button; every view
     * lookup is null-safe, so a layout without one of these ids skips that step.
     */
    override fun onContentReady() {
        super.onContentReady()
        setLiveFileResAdapter()
        val url = "https://t7.baidu.com/it/u=1620952818,4218424235&fm=193&f=GIF"
        findViewById<SimpleDraweeView>(R.id.ivAwardGif)?.let {
            // Passing the current controller as the old one lets Fresco reuse it instead of
            // building a fresh controller for the same view.
            it.controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setControllerListener(awardGifControllerListener)
                .setOldController(it.controller)
                .build()
        }
        findViewById<TextView>(R.id.tvLiveFinish)?.setOnClickListener {
            counter++;
            // On success the bitmap is rotated by 90 degrees and saved under the fixed name
            // "a.jpg" in PathUtils.getDirPath(), so every tap uses the same path.
            ImageLoadUtils(this).load(url, object :
                ImageLoadUtils.LoadCallback<Bitmap> {
                override fun onSuccess(data: Bitmap?) {
                    val newBitmap = BitmapUtils.rotate(data, 90)
                    val fileName = "${PathUtils.getDirPath()}${"a.jpg"}"
                    val isSave= BitmapUtils.save(newBitmap,fileName)
                    // The upload starts only when the save reports success; a failed save or a
                    // failed load does nothing.
                    if(isSave){
                        uploadScreenshot(fileName)
                    }
                }
                override fun onFailure(msg: String?) {

                }
            })
        }
    }
    var counter =0;
    /**
     * Eight URLs that seed the list adapter; the adapter gets its own mutable copy, so adding or
     * removing rows does not change this list.
     */
    private val fileUrls = listOf(
        "https://t7.baidu.com/it/u=2604797219,1573897854&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=2942499027,2479446682&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=3165657288,4248157545&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=3240224891,3518615655&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=2501476447,3743798074&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=2610975262,3538281461&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=3734967019,941734598&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=71977564,2288086088&fm=193&f=GIF"
    )
    // Starts an animated image once it is set and hides the award view from the animation callback
    private val awardGifControllerListener = object : BaseControllerListener<ImageInfo>() {
        // Checking isRunning keeps a second final-image callback from restarting an animation that
        // is already playing.
        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
            if (animatable != null && !animatable.isRunning) {
                animatable.start()
                (animatable as? AnimatedDrawable2)?.setAnimationListener(object : BaseAnimationListener() {
                    override fun onAnimationStart(drawable: AnimatedDrawable2) {}
                    override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {}
                    override fun onAnimationReset(drawable: AnimatedDrawable2) {}
                    override fun onAnimationStop(drawable: AnimatedDrawable2) {
                        // The visibility change is posted to the UI thread, so it is safe
                        // whichever thread reports the stop.
                        ThreadUtils.runOnUiThread(Runnable {
                            findViewById<SimpleDraweeView>(R.id.ivAwardGif)?.visibility = View.GONE
                        })
                    }
                })
            }
        }
    }
    private fun playShareAnimation(){
        val animAlpha: Animation = AnimationUtils.loadAnimation(this, R.anim.anim_enlarge_video)
        // fillAfter keeps the view at the animation's last frame instead of snapping back when it
        // ends.
        animAlpha.fillAfter = true
        findViewById<SimpleDraweeView>(R.id.tvvShareView)?.startAnimation(animAlpha)
        animAlpha.setAnimationListener(object : Animation.AnimationListener{

            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                // Ticking the hint checkbox at the end of the animation is the only place this
                // screen checks it in code.
                findViewById<CustomCheckbox>(R.id.cbVideoShowHint)?.isChecked = true
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

        })
    }
    private fun hideShareView(){
    }
    private var liveFileAdapter: BaseQuickAdapter<String,BaseViewHolder>?=null
    private fun setLiveFileResAdapter(){
        findViewById<RecyclerView>(R.id.rvLiveFileRes)?.visibility=View.VISIBLE
        findViewById<RecyclerView>(R.id.rvLiveFileRes)?.layoutManager = LinearLayoutManager(this)
        liveFileAdapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_file, fileUrls.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // The label is one-based, so the row at position 0 shows "1".
                holder.setText(R.id.tvItemFilePosition, "${holder.layoutPosition + 1}")
                holder.getView<SimpleDraweeView>(R.id.sdvItemFile).setImageURI(item)
                // Only the last row gets 8dp of bottom padding; the others are set back to 0
                // because view holders are recycled and could keep the extra padding.
                val bottomPadding = if (holder.layoutPosition == data.size - 1) SizeUtils.dp2px(8f) else 0
                holder.itemView.setPadding(0, 0, 0, bottomPadding)
            }
        }
        findViewById<RecyclerView>(R.id.rvLiveFileRes)?.adapter = liveFileAdapter
        liveFileAdapter?.setOnItemClickListener { _, view, position ->
            findViewById<SimpleDraweeView>(R.id.tvvShareView)?.setImageURI(liveFileAdapter?.data?.get(position))
            playShareAnimation()
        }
        findViewById<CustomCheckbox>(R.id.cbVideoShowHint)?.setOnClickListener {
            if(findViewById<CustomCheckbox>(R.id.cbVideoShowHint)?.isChecked == true){
                playShareAnimation()
            }else {
                hideShareView()
            }
        }
        // Each tap creates a new ClassManagerDialog, stores it in the field, shows it, then calls
        // refreshCycleTime on it.
        findViewById<CustomCheckbox>(R.id.cbVideoShowHint)?.setOnClickListener {
            classManagerDialog = ClassManagerDialog(this)
            classManagerDialog?.show()
            classManagerDialog?.refreshCycleTime()
        }
        findViewById<ImageView>(R.id.ivScreenClose)?.setOnClickListener {
            hideShareView()
        }
    }
    /**
     * Holds only the most recently created dialog.
     */
    private var classManagerDialog: ClassManagerDialog?=null

    fun uploadScreenshot(path: String){
        val uploadByDirReqData = UploadByDirReqData()
        uploadByDirReqData.fileDir = "rotate"
        val file = File(path)
        // The file part is typed image/jpg and its bytes are read from disk when the request body
        // is written.
        val requestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        // The multipart field is named "file" and takes its filename from the saved file.
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val map = HashMap<String, RequestBody>()
        val requestBody2 = RequestBody.create(MediaType.parse("text/plain"),"screenshot")
        // The text part under the key "fileDir" is sent with the value "screenshot".
        map["fileDir"]=requestBody2
        val api = RetrofitProvider.getRetrofit()
            .create(ApiService::class.java)
        // The request runs on the IO scheduler, and results come back on the main thread so onNext
        // can update views.
        api.uploadFile(map,multipartBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseRespData<String>>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(data: BaseRespData<String>) {
                    // Only code 200 puts the returned data into the award view as its image URI;
                    // other codes and errors change nothing on screen.
                    if (data.code == 200) {
                        findViewById<SimpleDraweeView>(R.id.ivAwardGif).setImageURI(data.data?.toString());
                    }
                }

            })
    }

}
