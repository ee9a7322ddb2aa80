package com.elrerel.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Loads pictures for a screen: as a Bitmap handed to a callback, or straight into a drawee view.
 * A loader made for a fragment stops with it.
 */
class ImageLoadUtils private constructor(private val requests: RequestManager, private val context: Context) {

    constructor(context: Context) : this(Glide.with(context), context)

    constructor(fragment: Fragment) : this(Glide.with(fragment), fragment.requireContext())

    fun load(url: String?, callback: LoadCallback<Bitmap>) {
        requests.asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback.onFailure(url)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Shows url in the view, with the given colour resource while it loads.
     */
    fun loadImage(url: String?, view: SimpleDraweeView?, placeholderColor: Int) {
        view ?: return
        view.hierarchy.setPlaceholderImage(ColorDrawable(ContextCompat.getColor(context, placeholderColor)))
        view.setImageURI(url)
    }

    interface LoadCallback<T> {
        fun onSuccess(data: T?)

        /**
         * msg is the address that could not be loaded.
         */
        fun onFailure(msg: String?)
    }
}
