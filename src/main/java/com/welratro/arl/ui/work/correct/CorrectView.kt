package com.welratro.arl.ui.work.correct

import com.welratro.arl.bean.work.MathPaperInfo
import com.welratro.arl.bean.work.SubmitCorrectParam
import com.elrerel.app.base.BaseView

/**
 * What CorrectPresenter reports to the correction screen.
 */
interface CorrectView : BaseView {

    fun showPapers(papers: ArrayList<MathPaperInfo>?)

    /**
     * A marked picture was uploaded; requestType and picIndex are the ones given to uploadImage.
     */
    fun submitCorrect(imageUrl: String?, requestType: Int?, picIndex: Int?)

    /**
     * The marking was accepted; param holds what was sent.
     */
    fun onCorrectResult(data: Any?, param: SubmitCorrectParam?)

    /**
     * The whole paper's result after the last marking.
     */
    fun onSubmitSuccess(data: Any?)

    fun showSubmitError(errorType: Int?, msg: String?, data: Any? = null)
}
