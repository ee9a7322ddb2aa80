/*
 * Runs the teacher's side of a live class: it joins the video room, previews the teacher's camera,
 * and lays out either a student list (liveType "1") or a list of question images (any other
 * liveType). Presenter callbacks and incoming IM messages update the camera, microphone and hand
 * flags on mainUser, selectedUser and the adapter rows, and the fragment sends IM messages back
 * when a state changes. selectedUser and mainUser are shared by the double-click, IM and
 * list-refresh paths. initViews must set liveId and teacher before enterRoom and before the
 * adapters are built.
 */
package com.welratro.arl.ui.live.lf

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.welratro.arl.R
import com.welratro.arl.bean.im.ImMsgInfo
import com.welratro.arl.bean.req.UpdateStudentLiveInfoReqData
import com.welratro.arl.bean.resp.QueryTeacherAndSelfRespData
import com.welratro.arl.bean.resp.UpdateStudentLiveInfoRespData
import com.welratro.arl.bean.user.LiveUserInfo
import com.welratro.arl.bean.vo.LiveAllUserStatus
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.live.LiveTeacherActivity
import com.welratro.arl.ui.live.LiveVideoManager
import com.welratro.arl.ui.live.adapter.LiveUserAdapter
import com.welratro.arl.ui.live.board.BoardManager
import com.welratro.arl.ui.live.im.ImManager
import com.welratro.arl.ui.live.control.LiveControlPresenter
import com.welratro.arl.ui.live.studentstatus.LiveStudentStatusView
import com.welratro.arl.widget.LiveVideoView
import com.welratro.arl.widget.broad.util.BitmapUtils
import com.elrerel.app.constant.ArgumentKeys
import com.elrerel.app.util.ImageLoadUtils
import com.elrerel.app.util.PathUtils
import com.elrerel.app.util.ViewUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xuexiang.xui.adapter.recyclerview.DividerItemDecoration

class TeacherVideoFragment : LiveVideoFragment(), LiveStudentStatusView {

    /**
     * Built only by setDDQuestionAdapter, so it stays null when liveType is "1" and showUserState
     * then skips setData.
     */
    private var questionAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Position of the last clicked question image, set by onQuestionClick; rotateQuestionImage
     * reads it and it starts at 0.
     */
    private var selectedIndex = 0
    /**
     * Row view of the last clicked question; its tag holds the value returned by
     * BoardManager.openFile, which showUserState passes back.
     */
    private var selectedView: View? = null
    /**
     * Created only by initLiveVideoAdapter (liveType "1"); otherwise every call through it is a
     * no-op.
     */
    private var liveUserAdapter: LiveUserAdapter? = null
    /**
     * Filled from AppState.liveInfo.questionImgs in setDDQuestionAdapter; click positions and
     * selectedIndex index into it.
     */
    private var questionImages:MutableList<String>?=null
    /**
     * Set by showUserInfo when liveType is not "1"; showStatusMessage uses it as the target in
     * that mode.
     */
    private var currentStudent:LiveUserInfo?=null
    private var teacherUserId : String? = null
    /**
     * Null when the live id is missing or not numeric; liveId.toString() then gives the text
     * "null", while liveId?.toString() gives null.
     */
    private var liveId:Int? = null
    // views of fragment_live_teacher_videos, looked up in the fragment's view
    private val lvvTeacher: LiveVideoView? get() = view?.findViewById(R.id.lvvTeacher)
    /**
     * Each access calls findViewById again, so these are null whenever the fragment has no view.
     */
    private val rvLiveUser: RecyclerView? get() = view?.findViewById(R.id.rvLiveUser)
    private val llAnswerQuestion: LinearLayout? get() = view?.findViewById(R.id.llAnswerQuestion)
    private val lvvQuestionStudent: LiveVideoView? get() = view?.findViewById(R.id.lvvQuestionStudent)
    private val llDDQizRotate90: LinearLayout? get() = view?.findViewById(R.id.llDDQizRotate90)
    private val rvDDQuestion: RecyclerView? get() = view?.findViewById(R.id.rvDDQuestion)
    companion object {
        // Stores userId in the arguments under ArgumentKeys.Key.paramKey.
        fun newInstance(userId:String?): TeacherVideoFragment {
            val teacherFragment = TeacherVideoFragment()
            val bundle = Bundle()
            bundle.putString(ArgumentKeys.Key.paramKey,userId)
            teacherFragment.arguments = bundle
            return teacherFragment
        }
    }

    private fun enterRoom() {
        LiveVideoManager.instance.run {
            // The TRTC app id falls back to 0 when sysConfig or trtcAppid is missing.
            this.enterRoom(context,AppState.sysConfig?.trtcAppid?:0,liveId,AppState.liveInfo?.userID,AppState.liveInfo?.userSign)
            // When video becomes available: the teacher's own stream redraws the teacher view, an
            // existing selection is re-synced (selectedUser, not userId), and any other user is
            // looked up. When it goes away, only users shown in the list are queried again.
            this.setRemoteVideoCallback { userId,available->
                if(available==true){
                    if(mainUser?.userId==userId){
                        showTeacherUser()
                    }else if(selectedUser!=null){
                        (context as? LiveTeacherActivity)?.sendSyncInteract(selectedUser)
                    }else{
                        // The single id is spread into the presenter's vararg.
                        presenter?.queryLiveUserInfo(liveId.toString(),*arrayOf(userId))
                    }
                }else{
                    // a listed student's video went away: query that student again
                    if(mainUser?.userId!=userId&&liveUserAdapter?.data?.count { it?.userId==userId }?:0>0){
                        presenter?.queryLiveUserInfo(liveId.toString(),*arrayOf(userId))
                    }
                }
            }
            // Only the teacher publishes audio, which is why teacher must be set before this runs.
            this.setAudioEnabled(teacher)
        }
    }

    /**
     * Every viewer gets the list adapter, but only the teacher gets child clicks and double-click
     * selection.
     */
    private fun initLiveVideoAdapter() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvLiveUser?.layoutManager = layoutManager
        liveUserAdapter = LiveUserAdapter(R.layout.view_live_user)
        rvLiveUser?.adapter=liveUserAdapter
        if(!teacher){
            return
        }
        liveUserAdapter?.run {
            addChildClickViewIds(R.id.iv_stu_voice,R.id.iv_stu_video,R.id.iv_stu_doc,R.id.iv_stu_emotion,R.id.iv_hand)
            setOnItemChildClickListener(this@TeacherVideoFragment::onChildClick)
            // With nothing selected, the tapped user gets syncStatus 31 and is opened. Tapping the
            // selected user again gives it 33 and reopens it. Tapping someone else sends an
            // uncached IM of type 33 from the selected user that targets the tapped user;
            // addImMsg's 33 branch handles that message.
            mItemDoubleClickCallBack={ user, view ->
                if(selectedUser!=null){
                    if(selectedUser?.userId!=user?.userId){
                        ImManager.instance.sendMsg(ImMsgInfo().apply {
                            this.userId=selectedUser?.userId
                            this.userName=selectedUser?.name
                            this.status=3
                            this.targetInfo = user
                            this.type=33
                        }, needCache = false)
                    }else{
                        selectedUser?.syncStatus=33
                        openLiveUser(selectedUser,view)
                    }
                }else{
                    user?.syncStatus=31
                    openLiveUser(user,view)
                }
            }
        }
    }

    /**
     * Switches the layout to question mode: the answer area is shown and the student list is
     * hidden.
     */
    private fun setDDQuestionAdapter() {
        questionImages = AppState.liveInfo?.questionImgs?.toMutableList()
        llAnswerQuestion?.visibility=View.VISIBLE
        rvLiveUser?.visibility=View.GONE
        rvDDQuestion?.layoutManager = LinearLayoutManager(context)
        // Rows are separated by a 6dp divider in color_282828.
        rvDDQuestion?.addItemDecoration(
            DividerItemDecoration(
                context, 1, SizeUtils.dp2px(6f),
                ContextCompat.getColor(requireContext(), R.color.color_282828)
            )
        )
        questionAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dd_quiz, questionImages) {
            override fun convert(holder: BaseViewHolder, item: String) {
                val sdvAnswerQuestions = holder.getView<SimpleDraweeView>(R.id.sdvAnswerQuestions)
                // Each row loads its image directly from the URL string in the list.
                sdvAnswerQuestions.setImageURI(item)
            }
        }
        rvDDQuestion?.adapter = questionAdapter
        questionAdapter?.setOnItemClickListener(this::onQuestionClick)
        llDDQizRotate90?.setOnClickListener(this::rotateQuestionImage)
    }

    /**
     * Records the selection and syncs it to the activity; the video is turned off only for
     * syncStatus 31, and addImMsg passes a null view.
     */
    private fun openLiveUser(it:LiveUserInfo?,view: TXCloudVideoView?) {
        selectedUser=it
        (context as? LiveTeacherActivity)?.sendSyncInteract(it)
        if(it?.syncStatus==31){
            LiveVideoManager.instance.setVideoEnabled(false,view,it.userId)
        }
    }

    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The bounds check keeps getItem from being called with a position that is no longer in
        // the list.
        val item = if (i<adapter.itemCount) adapter.getItem(i) as? LiveUserInfo else null
        if(item==null){
            return
        }
        when(view.id){
            R.id.iv_stu_voice->{
                // Flags toggle "1" to "0" and anything else, null included, to "1"; e.g.
                // microphoneFlag "1" sends "0". The key names match the cases in
                // onStudentInfoUpdated.
                updateLiveUserInfo(item,"microphone_flag",if(item.microphoneFlag=="1") "0" else "1")
            }
            R.id.iv_stu_video->{
                updateLiveUserInfo(item,"camera_flag",if(item.cameraFlag=="1") "0" else "1")
            }
            R.id.iv_stu_doc->{
                updateLiveUserInfo(item,"push_flag",if(item.pushFlag=="1") "0" else "1")
            }
            R.id.iv_hand->{
                notifyHandStatus(item)
            }
            R.id.iv_stu_emotion->{
                // A reward always sends the value "1".
                updateLiveUserInfo(item,"reward_count","1")
            }
        }

    }

    /**
     * Loads the selected question image, rotates it by 90 degrees, saves it as a JPEG in the temp
     * directory and asks the presenter to upload it for that position.
     */
    private fun rotateQuestionImage(view:View){
        val index = selectedIndex
        val imgAddress = questionImages?.get(index)
        ImageLoadUtils(this).load(imgAddress,object: ImageLoadUtils.LoadCallback<Bitmap>{
            override fun onSuccess(resource: Bitmap?) {
                val targetBitmap = BitmapUtils.rotateBitmap(resource,90)
                val targetPath =
                    "${PathUtils.getTempDir()}rotate_${System.currentTimeMillis()}.jpg"
                if (BitmapUtils.saveBitmap(targetBitmap,targetPath)) {
                    // The upload is skipped when saving fails; the index is the one selected
                    // when the button was pressed.
                    presenter?.uploadRotatedImage(targetPath,index)
                }
            }

            // A failed load is ignored: nothing is uploaded and no message is shown.
            override fun onFailure(msg: String?) {
            }
        })
    }

    private fun onQuestionClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Fast repeat clicks on the same view id are dropped.
        if(ViewUtils.isFastClickView(view.id)){
            return
        }
        val url = questionImages?.get(i)
        // The tag returned by openFile is stored on the row and given back the next time that row
        // is opened.
        view.tag = BoardManager.instance.openFile(url,view.tag?.toString())
        selectedIndex = i
        selectedView = view
        // Passing true shows the rotate button, but only when liveType is "2".
        updateRotateButton(true)
    }

    override fun getLayoutRes() = R.layout.fragment_live_teacher_videos

    override fun createPresenter(): LiveControlPresenter =LiveControlPresenter()

    /**
     * The order matters: liveId and teacher must be set before enterRoom reads them. In list mode,
     * notifyStudentIds runs before the adapter exists, so size is 0 and the first request sends an
     * empty id array with count 5 and lastId "".
     */
    override fun initViews() {
        super.initViews()
        liveId = AppState.liveInfo?.id?.toIntOrNull()
        teacherUserId = AppState.liveInfo?.userID
        // Only userType "2" counts as the teacher.
        teacher = AppState.liveInfo?.userType =="2"
        presenter?.queryLiveSummary(liveId?.toString())
        enterRoom()
        LiveVideoManager.instance.startPreview(lvvTeacher!!.getTXCloudVideoView(),teacherUserId)
        if (AppState.liveInfo!!.liveType != "1") {
            setDDQuestionAdapter()
        } else {
            rvLiveUser?.visibility = View.VISIBLE
            llAnswerQuestion?.visibility=View.GONE
            notifyStudentIds()
            initLiveVideoAdapter()
        }
    }

    /**
     * The first block reacts only to commands addressed to this user's own id and switches the
     * local camera or microphone while keeping mainUser's flags in step. The second block looks at
     * every message: 31 and 32 replace the selection, 33 hands it over, and any other type
     * (including 4, 5, 8, 9 and a null info) reloads the student list.
     */
    override fun addImMsg(info: ImMsgInfo?) {
        if (info?.userId == AppState.liveInfo?.userID) {
            when (info?.type) {
               9 -> { // open camera
                   LiveVideoManager.instance.setVideoEnabled(true,lvvTeacher!!.getTXCloudVideoView())
                   // After the camera opens, a "refreshTeacher" command goes out through
                   // ImManager.
                   ImManager.instance.sendCommand("refreshTeacher",3)
                   mainUser?.cameraFlag="1"
                }
                8 -> { // close camera
                    LiveVideoManager.instance.setVideoEnabled(false,lvvTeacher!!.getTXCloudVideoView())
                    mainUser?.cameraFlag="0"
                }
                5->{ // open microphone
                    LiveVideoManager.instance.setAudioEnabled(true)
                    mainUser?.microphoneFlag="1"
                }
                4->{ // close microphone
                    LiveVideoManager.instance.setAudioEnabled(false)
                    mainUser?.microphoneFlag="0"
                }
            }
        }
        if(info?.type==32||info?.type==31){
            selectedUser=info.targetInfo
        }else if(info?.type==33){
            // 33 clears the selected user
            liveUserAdapter?.updateUser(selectedUser)
            selectedUser = null
            // When the target differs from the sender, the target becomes the new selection with
            // syncStatus 31 and no video view.
            if(info.targetInfo?.userId!=info.userId){
                info.targetInfo?.syncStatus=31
                openLiveUser(info.targetInfo,null)
            }
        }else{
            // Clearing the adapter data first makes notifyStudentIds send an empty id list; the
            // list shows empty until the reload's answer fills it.
            liveUserAdapter?.data?.clear()
            liveUserAdapter?.notifyDataSetChanged()
            notifyStudentIds()
            // info.toString() logs "null" when no message object was given.
            LogUtils.e(info.toString())
        }
    }

    /**
     * Each key decides whether to re-query all user status and whether the IM command is cached.
     * Microphone changes go to the local device for this user's own id, to the single student view
     * when it shows that user, and to the list row otherwise. openAllCamera reloads the list.
     * camera_flag drives the local camera only for the teacher's own id. Other keys, such as
     * push_flag, fall through to a status query.
     */
    override fun onStudentInfoUpdated(
        data: UpdateStudentLiveInfoRespData?,
        data1: UpdateStudentLiveInfoReqData?,
        info: LiveUserInfo?
    ) {
        var shouldRequestData = true
        var notifyCommand = true
        when(data1?.key){
            "microphone_flag"->{
                shouldRequestData=false
                if(info?.userId==AppState.liveInfo?.userID){
                    LiveVideoManager.instance.setAudioEnabled(data1.value!="0")
                }else{
                    if(lvvQuestionStudent?.getUserInfo()?.userId==data1.userId){
                        info?.microphoneFlag=data1.value
                        lvvQuestionStudent!!.setLiveUser(info)
                    }else{
                        liveUserAdapter?.updateUserFlag(data1.key,data1.value,data1.userId)
                    }
                }
            }
            "openAllCamera"->{
                shouldRequestData=false
                // The data is cleared without notifyDataSetChanged, so notifyStudentIds sends an
                // empty id list.
                liveUserAdapter?.data?.clear()
                notifyStudentIds()
            }
            "camera_flag"->{
                shouldRequestData=false
                if(teacher&&info?.userId==AppState.liveInfo?.userID){
                    LiveVideoManager.instance.setVideoEnabled(data1.value=="1",lvvTeacher!!.getTXCloudVideoView())
                }
            }
            "reward_count"->{
                shouldRequestData=false
                notifyCommand=false
            }
        }
        if(shouldRequestData){
            presenter?.queryLiveAllUserStatus(AppState.liveInfo?.id)
        }
        val msgInfo = ImMsgInfo()
        msgInfo.type = getCommandCode(data1?.key, data1?.value)
        msgInfo.userId = info?.userId
        msgInfo.userName = info?.name
        msgInfo.targetInfo = info
        // The IM command is always sent; only reward_count sends it uncached.
        ImManager.instance.sendMsg(msgInfo, needCache = notifyCommand)

    }

    override fun showUserInfo(n: LiveUserInfo?) {
        super.showUserInfo(n)
        // In question mode the one student view shows the user; in list mode the list row is
        // updated unless it belongs to the selected user.
        val showQuestionUser = AppState.liveInfo!!.liveType=="1"
        if(!showQuestionUser){
            currentStudent=n
            lvvQuestionStudent?.setLiveUser(n)
            lvvQuestionStudent?.bindFragment(this)
        }else{
            if(n?.userId!=selectedUser?.userId){
                liveUserAdapter?.updateUser(n)
            }
        }
    }

    override fun showAllUserStatus(it: LiveAllUserStatus?) {
        lvvTeacher?.setAllUserStatus(it,this)
    }

    override fun onBooleanResult(b: Boolean?) {
        // The nullable result is passed straight through as the teacher camera's enabled state.
        LiveVideoManager.instance.setVideoEnabled(b,lvvTeacher!!.getTXCloudVideoView())
    }

    override fun showTeacherAndSelf(data: QueryTeacherAndSelfRespData?) {
        // The teacher's record is forced to all flags "1" and userType "2" before it is drawn.
        mainUser = data?.teacherLiveInfo
        mainUser?.cameraFlag="1"
        mainUser?.microphoneFlag="1"
        mainUser?.pushFlag="1"
        mainUser?.speakFlag="1"
        mainUser?.userType="2"
        showTeacherUser()
        LiveVideoManager.instance.setAudioEnabled(teacher)
    }

    fun showTeacherUser(){
        lvvTeacher?.setLiveUser(mainUser,true)
    }

    fun updateRotateButton(enable:Boolean?){
        // A null or false enable hides the button, and so does any liveType other than "2".
        val qualityStudent = AppState.liveInfo?.liveType=="2" && enable==true
        llDDQizRotate90?.visibility = if (qualityStudent) View.VISIBLE else View.GONE
    }

    /**
     * Replaces the image at position id and reopens it on the board, reusing the tag of the last
     * clicked row; a null imgUrl does nothing.
     */
    override fun showUserState(imgUrl: String?, id: Int) {
        imgUrl?.let {
            questionAdapter?.setData(id,it)
            BoardManager.instance.openFile(it,selectedView?.tag?.toString())
        }
    }

    override fun showStatusMessage(userId: String?, status: String?) {
        // In list mode the target is found by id in the adapter; otherwise it is currentStudent.
        var targetUser = if (AppState.liveInfo?.liveType == "1") {
            liveUserAdapter?.findUserById(userId)
        } else {
            currentStudent
        }
        val info = ImMsgInfo()
        info.userId = targetUser?.userId
        info.userName = targetUser?.name
        // With no matching student, nothing is sent.
        if (targetUser == null) {
            return
        }
        if (targetUser != null) {
            // 17 lowers the hand, 16 raises it
            if (status == "0") {
                info.type = 17
                targetUser.handStatus = "0"
            } else {
                info.type = 16
                targetUser.handStatus = "1"
            }
        }
        // The row is refreshed locally before the hand message is broadcast with caching on.
        liveUserAdapter?.updateUser(targetUser)
        ImManager.instance.sendMsg(info, needCache = true)
    }

    override fun showUserList(list: ArrayList<LiveUserInfo>?) {
        // The selected user is dropped from the new list (matched by equals), so it is not shown
        // twice.
        if (list != null && list.contains(selectedUser)) {
            list.remove(selectedUser)
        }
        liveUserAdapter?.setListWithHandUser(list)
    }

    override fun showCodeMessage(code: Int?, msg: String?) {
        showToast(msg)
    }

    /**
     * Runs only when liveType is not "2" and the refresh_data_id click guard allows it.
     * Raised-hand rows leave null slots in ids and switch the count from 5 to 4. Example: rows a,
     * b (hand up), c give ids [a, null, c], count 4 and lastId c.
     */
    fun notifyStudentIds(status: String? = "0"){
        if (AppState.liveInfo?.liveType != "2" && !ViewUtils.isFastClickView(R.id.refresh_data_id)) {
            var notifyStudents = false
            val size = liveUserAdapter?.data?.size?:0
            val ids = arrayOfNulls<String>(size)
            var lastId = ""
            if (size > 0) {
                // students with a raised hand are left out of the id list
                for (index in 0 until liveUserAdapter?.data!!.size) {
                    if (liveUserAdapter?.data?.get(index)?.handStatus != "1") {
                        ids[index] = liveUserAdapter?.data?.get(index)?.studentId
                    } else {
                        notifyStudents = true
                    }
                }
                // lastId comes from the last row whatever its hand status; a null studentId keeps
                // "".
                var lastLiveUserInfo = liveUserAdapter?.data!![liveUserAdapter?.data!!.size - 1]
                lastLiveUserInfo?.studentId?.apply {
                    lastId = this
                }
            }
            presenter?.pickRandomStudents(liveId?.toString(),if (notifyStudents) 4 else 5, status, ids as Array<String>,lastId)
            // Each pick request also refreshes the status of all users.
            presenter?.queryLiveAllUserStatus(AppState.liveInfo?.id)
        }
    }
}
