/*
 * Lets a teacher mark a student's math paper one question at a time. The question or its model
 * answer is shown in a MathJax view, and the student's answer picture sits under a drawing layer.
 * The teacher sets right or wrong, a score, a comment and wrong steps. Papers arrive through
 * showPapers after loadPaper is asked for the student paper id parsed from the intent JSON. Every
 * move (previous, next, switching picture) first saves the picture plus strokes as a file and
 * passes it to the presenter's uploadImage with a request type. submitCorrect then switches the
 * picture, keeps the marking locally or sends it to submitCorrection, and onCorrectResult stores
 * it and redraws, reloads or fetches the final result. currentIndex, selectedIndex and imageUrl
 * are shared by all these steps and must be set before the screen is captured or reloaded.
 */
package com.welratro.arl.ui.work.correct

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.welratro.arl.R
import com.welratro.arl.bean.work.CorrectWorkParams
import com.welratro.arl.bean.work.MathPaperInfo
import com.welratro.arl.bean.work.SubmitCorrectParam
import com.welratro.arl.util.FileHelper
import com.welratro.arl.widget.CustomCheckbox
import com.welratro.arl.widget.CustomRadioButton
import com.welratro.arl.widget.StepTextView
import com.welratro.arl.widget.broad.Drawing
import com.elrerel.app.base.BaseMvpActivity
import com.elrerel.app.util.ImageLoadUtils
import com.elrerel.app.util.StringUtils
import com.elrerel.app.util.ToastUtils2
import com.elrerel.app.util.ViewUtils
import com.xuexiang.xui.widget.edittext.MultiLineEditText
import com.xuexiang.xui.widget.picker.XSeekBar
import io.github.sidvenu.mathjaxview.MathJaxView

/**
 * The view side of the MVP pair: server work goes through presenter, and results come back through
 * the CorrectView callbacks below.
 */
class CorrectActivity : BaseMvpActivity<CorrectView, CorrectPresenter>(), CorrectView {

    //提交作业的请求操作
    private val normalRequestType = 0       //切换下一题
    /**
     * Sends the marking for the last question; onCorrectResult compares problemStep with this
     * value to choose between fetching the result and reloading papers.
     */
    private val finalRequestType = 1        //提交最后一张答案
    /**
     * Switching picture within the same question; for this type submitCorrect only swaps the shown
     * image and submits nothing.
     */
    private val reviewRequestType = 2       //切换作业图片

    //当前在RecyclerView中选中的图片的position
    private var selectedIndex: Int = 0

    //当前正在批改的试题
    private var currentPaper: MathPaperInfo? = null

    //当前批改的试题的index
    private var currentIndex = 0

    //所有题目
    private var papers: ArrayList<MathPaperInfo>? = null

    //组件传入的参数
    private var workParams: CorrectWorkParams? = null

    //json参数
    private var paramsJson: String? = null

    //RecyclerView中图片adapter
    private var picAdapter: BaseQuickAdapter<String?, BaseViewHolder>? = null

    //setContentView的资源id
    override fun getLayoutId() = R.layout.activity_correct

    //保存满分
    private var totalScore = 10

    //上一题请求类型
    private val prevRequestType = -1

    //当前图片地址
    private var imageUrl = ""

    //事件实现
    @SuppressLint("SetJavaScriptEnabled")
    private fun bindListeners() {
        //返回
        findViewById<LinearLayout>(R.id.rlCorrectBack)?.setOnClickListener { _ ->
            this.apply {
                exit()
            }
        }

        //笔
        findViewById<CustomRadioButton>(R.id.rbCorrectPen)?.setOnClickListener { _ ->
            this.apply {
                // Pen type 1 draws on the layer over the answer picture, and type 2 below erases.
                findViewById<Drawing>(R.id.dwCorrectCanvas)?.setPenType(1)
            }
        }

        //橡皮
        findViewById<CustomRadioButton>(R.id.rbCorrectEraser)?.setOnClickListener { _ ->
            this.apply {
                findViewById<Drawing>(R.id.dwCorrectCanvas)?.setPenType(2)
            }
        }

        //清除绘画内容
        findViewById<CustomRadioButton>(R.id.rbCorrectClear)?.setOnClickListener { _ ->
            this.apply {
                // Clearing wipes only the strokes; the lines below also discard a marked copy of
                // the current picture.
                findViewById<Drawing>(R.id.dwCorrectCanvas)?.clear(false)

                //存在已批改图片时重置当前图片并重新加载
                if (!currentPaper?.yetPaper.isNullOrEmpty()) {
                    // Drops the uploaded marked version of the picture at selectedIndex, then
                    // reloads only the picture, so the verdict, score, comment and steps stay;
                    // passing selectedIndex instead of null keeps the picture list open.
                    currentPaper?.getPaperItem(selectedIndex)
                    showPaperDetails(selectedIndex)
                }
            }
        }

        ////逆时针旋转90度
        findViewById<CustomRadioButton>(R.id.rbCorrectRotate)?.setOnClickListener { _ ->
            this.apply {
                //使用tag记录角度
                val oldDegree = this.findViewById<SimpleDraweeView>(R.id.ivCorrectPic)?.tag?.toString()?.toIntOrNull()
                        ?: 0

                //下一个角度
                val targetDegree = (oldDegree + 270) % 360

                //加载旋转后的图片
                this.loadImageWithRotation(this.findViewById<SimpleDraweeView>(R.id.ivCorrectPic),
                        targetDegree)

                //保存当前的旋转角度
                this.findViewById<SimpleDraweeView>(R.id.ivCorrectPic)?.tag = targetDegree
            }
        }

        //更多
        findViewById<CustomRadioButton>(R.id.rbCorrectMore)?.setOnClickListener { _ ->
            this.apply {
                // Toggles the horizontal picture list; opening it also hides the picture count
                // badge until showPaperDetails shows it again.
                findViewById<RecyclerView>(R.id.rvWorkPic)?.visibility =
                        if (findViewById<RecyclerView>(R.id.rvWorkPic)?.visibility == View.VISIBLE) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                //隐藏数量提醒
                findViewById<TextView>(R.id.tvCorrectMoreCount)?.visibility = View.GONE
            }
        }

        //问题，答案
        findViewById<RadioGroup>(R.id.rgTopTab)?.setOnCheckedChangeListener { group, checkedId ->
            this.apply {
                // Both tabs render into the same MathJax view, one with the current paper's
                // question text and the other with its model answer.
                when (checkedId) {
                    R.id.rbQuestion -> {
                        //切换问题
                        showTopic(currentPaper?.mathTopic?.topic)
                    }
                    R.id.rbTrueAnswer -> {
                        //切换答案
                        showTopic(currentPaper?.mathTopic?.answer)
                    }
                }
            }
        }

        //分数调整
        findViewById<XSeekBar>(R.id.rsAnswerGrade)?.setOnSeekBarListener { xSeekBar, i ->
            this.apply {
                // Turns the seek position into points by integer math against the full score: with
                // full score 10, position 55 gives 550 / 100 = 5.
                val newScore = i * getTotalScore() / 100
                // Writes the field only when the text differs, so an unchanged value does not
                // reset it.
                if (newScore.toString() != findViewById<EditText>(R.id.etAnswerScore)?.text?.toString()) {
                    findViewById<EditText>(R.id.etAnswerScore)?.setText(newScore.toString())
                }
            }
        }

        //上一题
        findViewById<TextView>(R.id.btLastQuestion)?.setOnClickListener { _ ->
            this.apply {
                // Already at the first question, so there is nothing to go back to.
                if (currentIndex <= 0) {
                    return@apply
                }

                // Guards against double taps that would move two questions and upload twice.
                if (ViewUtils.isFastClick()) {
                    return@apply
                }

                // The index moves before the upload so that, when onCorrectResult later calls
                // showQuestion(currentIndex, null), the previous question is shown;
                // prevRequestType makes submitCorrect keep this marking only on the device.
                currentIndex--

                //提交问题上传
                presenter?.uploadImage(saveCanvasImage(), prevRequestType)
            }
        }

        //下一题
        findViewById<TextView>(R.id.btNextQuestion)?.setOnClickListener { _ ->
            this.apply {
                if (ViewUtils.isFastClick()) {
                    return@apply
                }

                //判对错
                if (!findViewById<CustomCheckbox>(R.id.ccAnswerTrue)!!.isChecked &&
                        !findViewById<CustomCheckbox>(R.id.ccAnswerError)!!.isChecked) {
                    // Moving forward needs a right or wrong verdict; without one the index is left
                    // unchanged.
                    ToastUtils2.show("请先判断学生作答对错！")
                    return@apply
                }

                // An index equal to the paper count marks leaving the last question: with 3
                // papers, going on from index 2 gives 3, so finalRequestType is sent; showQuestion
                // later clamps any index to count - 1.
                currentIndex++

                //提交问题上传
                presenter?.uploadImage(saveCanvasImage(),
                        if (currentIndex >= (papers?.size ?: 0)) {
                            finalRequestType
                        } else {
                            normalRequestType
                        })
            }
        }

        //判对
        findViewById<CustomCheckbox>(R.id.ccAnswerTrue)?.setOnClickListener { _ ->
            this.apply {
                // The two boxes work as a pair: ticking right unticks wrong, unticking it ticks
                // wrong, and either way the grade moves to the seekbar maximum.
                val isChecked = (findViewById<CustomCheckbox>(R.id.ccAnswerTrue)?.isChecked
                        ?: false)
                findViewById<CustomCheckbox>(R.id.ccAnswerError)?.isChecked = !isChecked
                findViewById<XSeekBar>(R.id.rsAnswerGrade)?.setDefaultValue(
                        findViewById<XSeekBar>(R.id.rsAnswerGrade)?.max ?: 0
                )
            }
        }

        //判错
        findViewById<CustomCheckbox>(R.id.ccAnswerError)?.setOnClickListener { _ ->
            this.apply {
                // Mirrors the right box, except that the grade always drops to 0.
                val isChecked = (findViewById<CustomCheckbox>(R.id.ccAnswerError)?.isChecked
                        ?: false)
                findViewById<CustomCheckbox>(R.id.ccAnswerTrue)?.isChecked = !isChecked
                findViewById<XSeekBar>(R.id.rsAnswerGrade)?.setDefaultValue(0)
            }
        }
    }

    /**
     * 保存当前画面信息
     */
    private fun saveCanvasImage(): String {
        //图片后缀，没有时使用jpg
        val suffix = imageUrl.substringAfterLast("/").substringAfterLast(".", "")
        // The suffix is whatever follows the last dot in the file name of imageUrl, so "a.png" gives "png"; the
        // name is the current time in milliseconds, so each capture gets a new file.
        val fileName = if (suffix.isEmpty()) {
            System.currentTimeMillis().toString() + ".jpg"
        } else {
            System.currentTimeMillis().toString() + "." + suffix
        }
        // Saves a snapshot of the whole work frame, picture and strokes together, and returns the
        // string FileHelper.saveBitmap gives back; callers pass that string to uploadImage.
        return FileHelper.saveBitmap(this.captureView(
                findViewById<FrameLayout>(R.id.flCorrectWork)),
                StringUtils.getFilePath(fileName)
        )
    }

    private fun captureView(v: View): Bitmap {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(
                v.width, v.height,
                Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bitmap)
        // Fills white first so that areas the view leaves transparent are saved as white.
        c.drawColor(Color.WHITE)
        v.draw(c)
        return bitmap
    }

    /**
     * 加载指定的题目
     */
    private fun showQuestion(moveTo: Int, selectTo: Int?) {
        //选中画笔
        findViewById<CustomRadioButton>(R.id.rbCorrectPen)?.isChecked = true

        //问题
        findViewById<RadioButton>(R.id.rbQuestion)?.isChecked = true

        //答案
        findViewById<RadioButton>(R.id.rbTrueAnswer)?.isChecked = false

        // The tool, tab and check resets above run even when no papers are loaded yet.
        if (papers == null || papers!!.isEmpty()) {
            return
        }

        //总数
        val count = papers?.size ?: 0

        //下一题按钮可用
        findViewById<TextView>(R.id.btNextQuestion)?.isClickable = true

        // Clamps moveTo to 0..count-1 and sets the buttons to match: with 3 papers, moveTo 3 gives
        // 2 with the next button labelled submit, and moveTo -1 gives 0 with the previous button
        // greyed.
        currentIndex = if (moveTo >= count - 1) {
            findViewById<TextView>(R.id.btNextQuestion)?.text = getString(R.string.submit)
            findViewById<TextView>(R.id.btLastQuestion)?.setBackgroundResource(R.drawable.bg_corners4_solid_448beb)
            count - 1
        } else if (moveTo <= 0) {
            findViewById<TextView>(R.id.btNextQuestion)?.text = getString(R.string.wc_next_question)
            findViewById<TextView>(R.id.btLastQuestion)?.setBackgroundResource(R.drawable.bg_corners4_solid_7e7e7e)
            0
        } else {
            findViewById<TextView>(R.id.btNextQuestion)?.text = getString(R.string.wc_next_question)
            findViewById<TextView>(R.id.btLastQuestion)?.setBackgroundResource(R.drawable.bg_corners4_solid_448beb)
            moveTo
        }

        //剩余份数
        val residue = getString(R.string.wc_residue, count - currentIndex)
        // The remaining count includes the current question: 3 papers show 3 at index 0 and 1 at
        // index 2. The four-argument Html.fromHtml exists only from API 24, hence the version
        // check.
        findViewById<TextView>(R.id.tvCorrectSum)?.text =
                if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(residue, 0, null, null) else Html.fromHtml(residue)

        //当前试题
        currentPaper = papers!![currentIndex]

        //加载当前问题
        showPaperDetails(selectTo)

        //显示题目
        currentPaper?.mathTopic?.let { mathQuestion ->
            //显示题目
            showTopic(mathQuestion.topic)

            //设置总分数
            val score =
                    if ((mathQuestion.score?.toIntOrNull() ?: 10) > 0) mathQuestion.score?.toIntOrNull()
                            ?: 10
                    else 10
            // A missing, non-numeric, zero or negative score falls back to 10: "5" gives 5, while
            // "0" or "x" give 10. The full score must be set before the grade text and the seekbar
            // below are computed.
            setTotalScore(score)

            //显示分数
            val grossScore = getString(R.string.wc_answer_gross_score, getTotalScore())
            findViewById<TextView>(R.id.tvAnswerScore)?.text =
                    if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(grossScore, 0, null, null) else Html.fromHtml(grossScore)
        }

        //清空对错关系
        findViewById<CustomCheckbox>(R.id.ccAnswerTrue).isChecked = false
        // Both boxes are cleared first, so a paper without a saved verdict shows neither ticked.
        findViewById<CustomCheckbox>(R.id.ccAnswerError).isChecked = false

        //恢复之前的设置
        currentPaper?.scParam.let { param ->
            findViewById<MultiLineEditText>(R.id.etAnswerCritique)?.contentText = param?.appraisal

            //判断对错
            findViewById<CustomCheckbox>(R.id.ccAnswerTrue).isChecked = (param?.correctAnswer == "1")
            // A saved verdict of "1" ticks right and "0" ticks wrong; any other value, or no saved
            // marking at all, leaves both unticked, since let runs even when scParam is null.
            findViewById<CustomCheckbox>(R.id.ccAnswerError).isChecked = (param?.correctAnswer == "0")

            // Without a saved score, the full score is used. The seekbar position is score times
            // (max / full score) in integer math: max 100 and full score 10 put a score of 7 at
            // 70.
            val scoresProgress = param?.scores ?: getTotalScore()

            //恢复得分
            findViewById<EditText>(R.id.etAnswerScore)?.setText(scoresProgress.toString())

            //恢复得分
            findViewById<XSeekBar>(R.id.rsAnswerGrade)?.let { seekBar ->
                seekBar.setDefaultValue(scoresProgress * (seekBar.max / getTotalScore()))
            }

            //恢复错误步骤
            findViewById<LinearLayout>(R.id.llCorrectStep)?.removeAllViews()
            // Step rows are rebuilt from the question's step list and pre-marked from the saved
            // wrongStep ids; submitCorrect later reads them back by their checked state.
            currentPaper?.mathTopic?.stepList?.forEach { step ->
                //添加步骤
                val stepView = StepTextView(this)
                stepView.setCorrectStep(step, param?.wrongStep as Array<String?>?)
                findViewById<LinearLayout>(R.id.llCorrectStep)?.addView(stepView)
            }
        }
    }

    /**
     * 加载并旋转图片
     */
    private fun loadImageWithRotation(iv: SimpleDraweeView?, deg: Int) {
        // Called by the rotate button, which keeps the angle in the view's tag and steps it by
        // (old + 270) % 360, so 0 becomes 270, then 180, 90 and back to 0, each a quarter turn
        // counterclockwise. forceRotation applies the angle whatever the image metadata says, and
        // a fresh controller is built for the same imageUrl.
        iv?.let { simpleDraweeView ->
            val controllerBuilder = Fresco.newDraweeControllerBuilder()
            val requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            requestBuilder.setRotationOptions(RotationOptions.forceRotation(deg))
            controllerBuilder.setImageRequest(requestBuilder.build())
            simpleDraweeView.controller = controllerBuilder.build()
        }
    }

    /**
     * 加载当前问题
     */
    private fun showPaperDetails(selectIndex: Int?) {
        // A null selectIndex selects the first picture and, further down, keeps the picture list
        // closed.
        selectedIndex = selectIndex ?: 0

        //显示默认图片
        imageUrl = currentPaper?.getPaperItemText(selectedIndex) ?: ""

        // The list and its switch button appear only for questions with more than one picture;
        // with one or none, both are hidden.
        if (currentPaper?.getPaperArray() != null &&
                currentPaper?.getPaperArray()?.isNotEmpty() == true &&
                (currentPaper?.getPaperArray()?.size ?: 0) > 1) {
            //初始化图片列表
            setupWorkPicList(currentPaper?.getPaperArray()?.asList())

            //显示图片切换按钮
            findViewById<FrameLayout>(R.id.flCorrectMore)?.visibility = View.VISIBLE
        } else {
            //隐藏切换列表
            findViewById<FrameLayout>(R.id.flCorrectMore)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWorkPic)?.visibility = View.GONE
        }

        if (currentPaper?.getPaperArray() != null &&
                currentPaper?.getPaperArray()?.isNotEmpty() == true &&
                (currentPaper?.getPaperArray()?.size ?: 0) > 1) {
            setupWorkPicList(currentPaper?.getPaperArray()?.asList())
            findViewById<CustomRadioButton>(R.id.rbCorrectMore)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvWorkPic)?.visibility = if (selectIndex == null) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvCorrectMoreCount)?.let {
                // The badge shows the number of pictures only while none of them has a marked copy
                // in yetPaper.
                if (currentPaper?.yetPaper.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvCorrectMoreCount)?.text = currentPaper?.getPaperArray()?.size.toString()
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }

        //显示当前图片
        ImageLoadUtils(this).loadImage(imageUrl, findViewById<SimpleDraweeView>(R.id.ivCorrectPic), R.color.color_282828)

        //清空画布
        findViewById<Drawing>(R.id.dwCorrectCanvas)?.clear(false)
    }

    /**
     * 显示图片列表
     */
    private fun setupWorkPicList(imageList: List<String?>?) {
        // Horizontal list of the question's pictures; each item loads its URL straight into a
        // SimpleDraweeView.
        findViewById<RecyclerView>(R.id.rvWorkPic)?.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        picAdapter = object : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_correct_pic, imageList?.toMutableList()) {

            override fun convert(holder: BaseViewHolder, item: String?) {
                val view = holder.getView<SimpleDraweeView>(R.id.ivCorrectItemPic)
                view.setImageURI(item)

                // Only the item at position 1 gets the extra 26dp margin through
                // ViewUtils.setMargins.
                if (holder.layoutPosition == 1) {
                    ViewUtils.setMargins(view, SizeUtils.dp2px(26f))
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvWorkPic)?.adapter = picAdapter
        picAdapter?.setOnItemClickListener { adapter, view, position ->
            this.apply {
                if (ViewUtils.isFastClick()) {
                    return@apply
                }

                // Picking another picture first uploads the current one with its strokes;
                // submitCorrect stores that upload under the old selectedIndex and only then
                // switches to position.
                presenter?.uploadImage(saveCanvasImage(), reviewRequestType, position)
            }
        }
    }

    /**
     * Wraps the text in a div with inline style before handing it to MathJaxView.
     */
    private fun showTopic(text: String?) {
        //显示题目
        findViewById<MathJaxView>(R.id.mjContent)?.setText(
                "<div style=\"width:100%; height:auto; font-size='14px'; color='#888888'\">" + text + "</div>"
        )
    }

    /**
     * 获取满分
     */
    fun getTotalScore() = totalScore

    /**
     * 设置满分
     */
    fun setTotalScore(scoreText: Int) {
        // Set once per question from showQuestion; the seekbar, score text and restore formulas
        // all read this value through getTotalScore.
        this.totalScore = scoreText
    }

    override fun onFirstResume() {
        //提取组件参数
        try {
            // The intent extra is kept as paramsJson and returned unchanged in onSubmitSuccess;
            // Gson gives null for a null string, which leaves workParams null and sends loadPaper
            // a null id.
            paramsJson = intent?.getStringExtra("jsonParams")
            workParams = Gson().fromJson(paramsJson, CorrectWorkParams::class.java)

            //载入题目
            presenter?.loadPaper(workParams?.studentPaperId)
        } catch (e: JsonSyntaxException) {
            // Only malformed JSON is caught here, and the screen then closes.
            ToastUtils2.show("参数异常")
            exit()
        }
    }

    override fun onContentReady() {
        super.onContentReady()

        //画笔初始化
        findViewById<Drawing>(R.id.dwCorrectCanvas)?.setPenColor(Color.RED)
        findViewById<Drawing>(R.id.dwCorrectCanvas)?.setPenSize(5)

        //事件实现
        bindListeners()
    }

    override fun createPresenter(): CorrectPresenter {
        return CorrectPresenter()
    }

    override fun onSubmitSuccess(data: Any?) {
        ToastUtils2.show("提交完成")

        //任务提交成功，返回响应结果
        val data = Intent()
        // The caller gets back the same JSON it passed in, under answerCorrectParams, with
        // RESULT_OK.
        data.putExtra("answerCorrectParams", paramsJson)
        setResult(RESULT_OK, data)
        exit()
    }

    override fun onCorrectResult(data: Any?, param: SubmitCorrectParam?) {
        // The marking is kept on the current paper, so returning to it later lets showQuestion
        // restore the verdict, score, comment and steps.
        currentPaper?.scParam = param
        // A final submission with finishFlag "1" fetches the overall result, and a final one
        // without it reloads all papers. Any other type, including the local previous-question
        // path, redraws the question at currentIndex.
        if (param?.problemStep == finalRequestType && param.finishFlag == "1") {
            presenter?.loadCorrectResult(workParams?.studentPaperId)
        } else if (param?.problemStep == finalRequestType) {
            presenter?.loadPaper(workParams?.studentPaperId)
        } else {
            showQuestion(currentIndex, null)
        }
    }

    override fun showSubmitError(errorType: Int?, msg: String?, data: Any?) {
        //提交遇到错误
        ToastUtils2.show(msg)
    }

    override fun showPapers(papers: ArrayList<MathPaperInfo>?) {
        // A null or empty list is ignored, which keeps any papers already held.
        if (papers == null || papers.isEmpty()) {
            return
        }
        this.papers = papers

        //剩余份数
        val residue = getString(R.string.wc_residue, papers.size)
        findViewById<TextView>(R.id.tvCorrectSum)?.text =
                if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(residue, 0, null, null) else Html.fromHtml(residue)

        //显示第一题
        showQuestion(0, null)
    }

    /**
     * 提交批改结果
     */
    override fun submitCorrect(imageUrl: String?, requestType: Int?, picIndex: Int?) {
        // The uploaded URL replaces the picture at selectedIndex in the list and is recorded as
        // its marked copy, so both show the marked version.
        imageUrl?.let {
            picAdapter?.setData(this.selectedIndex, it)
        }
        currentPaper?.setYetPaperItem(selectedIndex, imageUrl)

        // For a picture switch, the canvas is cleared and the picture at picIndex (0 when absent)
        // becomes the shown image and the new selectedIndex; no marking is submitted.
        if (requestType == reviewRequestType) {
            this.apply {
                findViewById<Drawing>(R.id.dwCorrectCanvas)?.clear(false)
                this.imageUrl = picAdapter?.data?.get(picIndex ?: 0).toString()
                this.selectedIndex = picIndex ?: 0
                ImageLoadUtils(this)
                        .loadImage(this.imageUrl, this.findViewById<SimpleDraweeView>(R.id.ivCorrectPic), R.color.color_282828)
            }
            return
        }

        //判断对错
        val correctAnswer = when {
            findViewById<CustomCheckbox>(R.id.ccAnswerTrue)?.isChecked == true -> "1"
            findViewById<CustomCheckbox>(R.id.ccAnswerError)?.isChecked == true -> "0"
            else -> "-1"
        }

        // "-1" means no verdict, so the method stops here with the same prompt the next button
        // shows.
        if (correctAnswer == "-1") {
            ToastUtils2.show("请先判断学生作答对错！")
            if (requestType == prevRequestType) currentIndex++
            return
        }

        //错误步骤
        val errorSteps = arrayListOf<String>()
        // Collects the stepId of every checked StepTextView; any other child view is skipped.
        findViewById<LinearLayout>(R.id.llCorrectStep)?.apply {
            for (i in 0 until this.childCount) {
                (this.getChildAt(i) as? StepTextView)?.let { stv ->
                    if (stv.checked) {
                        errorSteps.add(stv.getStepId().orEmpty())
                    }
                }
            }
        }

        // An empty selection is sent as null rather than as an empty array.
        val wrongStep = if (errorSteps.isNotEmpty()) {
            errorSteps.toTypedArray()
        } else {
            null
        }

        //选中的分数
        val scores = findViewById<XSeekBar>(R.id.rsAnswerGrade)?.selectedNumber

        // The paper id goes in the argument named url; both the typed score text and the seekbar
        // number are sent.
        val url = currentPaper?.id
        val appraisal = findViewById<MultiLineEditText>(R.id.etAnswerCritique)?.contentText
        val scoreText = findViewById<EditText>(R.id.etAnswerScore)?.text?.toString()
        val yetPaper = currentPaper?.getPaperArray() as Array<String>?

        // Next and final go to the server with their request type. Anything else, in practice
        // prevRequestType, builds the same parameters and passes them straight to onCorrectResult.
        when (requestType) {
            normalRequestType, finalRequestType -> {
                presenter?.submitCorrection(
                        url,
                        correctAnswer,
                        appraisal,
                        scoreText?.toIntOrNull(),
                        scores,
                        wrongStep,
                        yetPaper,
                        requestType
                )
            }
            else -> {
                //上一题只在本地保存批改结果
                onCorrectResult(
                        "", SubmitCorrectParam(
                        url, correctAnswer, appraisal,
                        null, scoreText?.toIntOrNull(), scores,
                        wrongStep, yetPaper, requestType
                )
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the temporary files FileHelper keeps once the screen is destroyed.
        FileHelper.clearTempDir()
    }
}
