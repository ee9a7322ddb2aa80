/*
 * The application named in the manifest: BaseApplication's set-up, then the libraries that need
 * an init call and get none elsewhere.
 */
package com.welratro.arl

import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils
import com.elrerel.app.base.BaseApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // utilcode's Utils.getApp() backs the toasts, paths and top-activity lookups
        Utils.init(this)
        // SimpleDraweeView and Fresco.newDraweeControllerBuilder need the pipeline set up first;
        // encoded images are held in Java buffers, which need none of Fresco's native libraries
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
        // registers the device for push; LoginModel sends its registration id and sets the alias
        JPushInterface.init(this)
    }
}
