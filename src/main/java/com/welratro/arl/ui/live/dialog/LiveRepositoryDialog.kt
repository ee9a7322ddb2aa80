/*
 * Shows a resource library with three tabs, whose values "1", "2" and "3" serve as the resource
 * type, plus a horizontal folder row and a school spinner. Each listing request goes to the
 * presenter as findResourceList(parentId, type, name, schoolId). The answer comes back in
 * showResourceList, which fills the list, marks the folder in the row and remembers the folder and
 * type. Tapping a folder opens that folder's contents. Tapping a file adds it to the shared
 * BoardManager board and closes the dialog. Images and mp4 files are added directly; other files
 * go through a transcoded copy, which is fetched with getFileInfo and finished in showFile when
 * absent. showSchoolList stores the schoolId that later requests send.
 */
package com.welratro.arl.ui.live.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratro.arl.R
import com.welratro.arl.bean.resp.FindResourceListRespData
import com.welratro.arl.bean.resp.ResFolder
import com.welratro.arl.bean.resp.SchoolListRespData
import com.welratro.arl.bean.resp.SysFile
import com.welratro.arl.bean.resp.TranscodeFile
import com.welratro.arl.ui.live.board.BoardManager
import com.elrerel.app.base.BaseMvpDialog
import com.elrerel.app.util.JsonUtils
import com.elrerel.app.util.ToastUtils2
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner
import com.xuexiang.xui.widget.tabbar.TabControlView

//仓库

class LiveRepositoryDialog(context: Activity) :
    BaseMvpDialog<LiveResourceView, LiveRepositoryPresenter>(context), LiveResourceView {
    private var noteRecyclerView: RecyclerView? = null
    private var folderRecyclerView: RecyclerView? = null
    private var schoolSpinner: MaterialSpinner? = null
    private var resourceAdapter: BaseQuickAdapter<FindResourceListRespData?, BaseViewHolder>? = null
    private var folderAdapter: FolderAdapter? = null
    private var tabControl: TabControlView? = null
    /**
     * Holds the type value of the active tab, "1", "2" or "3". showResourceList updates it from
     * each response.
     */
    private var currentTab = "1";
    private var activity: Activity = context;
    /**
     * parentId, resourceType and folderName record the folder last shown, so a school change can
     * request that same folder again.
     */
    private var parentId: String? = "";
    private var resourceType = "";
    private var folderName: String? = "";
    private var schoolId: String? = "";
    /**
     * Keeps the file name between getFileInfo and showFile, because showFile receives only the
     * SysFile.
     */
    private var transcodeFileName: String? = null

    override fun getDialogBuilder(context: Context?): MaterialDialog.Builder {
        val builder = MaterialDialog.Builder(context!!)
        builder.customView(R.layout.view_live_resource_library, false)
        return builder
    }

    override fun initViews(context: Context) {
        super.initViews(context)
        tabControl = findViewById(R.id.tcvResource)
        noteRecyclerView = findViewById(R.id.rvLiveNotes)
        folderRecyclerView = findViewById(R.id.rvResFolders)
        schoolSpinner = findViewById(R.id.msSchoolList)
        setNoteAdapter(context);
        currentTab = "1";
        // Requests the root "0" of tab "1" before the school list has loaded, so no schoolId is
        // passed.
        presenter?.findResourceList("0", currentTab, "我的资源")
        setupFolderList()
        tabControl?.setItems(arrayOf("我的资源", "云端资源", "校本资源"), arrayOf("1", "2", "3"), 0)
        tabControl?.setOnTabSelectionChangedListener { title, value ->
            LogUtils.e("title:$title;value:$value")
            // A tab change always restarts at root "0", with the tab title as the folder name and
            // the current schoolId. The folder row is cleared afterwards.
            presenter?.findResourceList("0", value, title, schoolId);
            folderAdapter?.setList(null)
        }
        presenter?.getSchoolList();
    }

    private fun setNoteAdapter(context: Context?) {
        noteRecyclerView?.layoutManager = LinearLayoutManager(context)
        resourceAdapter = object :
            BaseQuickAdapter<FindResourceListRespData?, BaseViewHolder>(
                R.layout.item_live_repository,
                null
            ) {
            override fun convert(holder: BaseViewHolder, item: FindResourceListRespData?) {
                holder.setText(R.id.tvFileName, item?.fileName)
                var bg = R.mipmap.icon_file_ppt
                // An item without a sysFile is a folder. A file's icon follows its extension by
                // exact, case-sensitive match, so "pdf" gets the pdf icon while "PDF" or "doc"
                // falls to the ppt icon.
                bg = if (item?.sysFile == null) {
                    R.mipmap.icon_file_folder
                } else {
                    when (item.sysFile?.extensionName) {
                        "mp4" -> {
                            R.mipmap.icon_file_mp4
                        }
                        "xls", "xlsx" -> {
                            R.mipmap.icon_file_xml
                        }
                        "pdf" -> {
                            R.mipmap.icon_file_pdf
                        }
                        "txt" -> {
                            R.mipmap.icon_file_txt
                        }
                        "jpeg" -> {
                            R.mipmap.icon_file_png
                        }
                        "png" -> {
                            R.mipmap.icon_file_png
                        }
                        "jpg" -> {
                            R.mipmap.icon_file_jpg
                        }
                        else -> {
                            R.mipmap.icon_file_ppt
                        }
                    }
                }
                holder.getView<ImageView>(R.id.ivFileType).setBackgroundResource(bg)
            }
        }
        noteRecyclerView?.adapter = resourceAdapter
        resourceAdapter?.setOnItemClickListener { _, _, position ->
            val item = resourceAdapter?.data?.get(position) ?: return@setOnItemClickListener
            if (item.sysFile == null) {
                // A folder is opened by passing its id as the parent within the current tab and
                // school.
                presenter?.findResourceList(item.id, currentTab, item.fileName, schoolId)
            } else {
                // add is true only for jpg, png, jpeg and mp4, the types BoardManager takes
                // straight from the file URL.
                val add = when (item.sysFile?.extensionName) {
                    "jpg" -> {
                        BoardManager.getInstance().addImageFile(
                            item.sysFile?.getFileUrl(),
                            item.fileName
                        );true
                    }
                    "png" -> {
                        BoardManager.getInstance().addImageFile(
                            item.sysFile?.getFileUrl(),
                            item.fileName
                        );true
                    }
                    "jpeg" -> {
                        BoardManager.getInstance().addImageFile(
                            item.sysFile?.getFileUrl(),
                            item.fileName
                        );true
                    }
                    "mp4" -> {
                        BoardManager.getInstance().addVideoFile(
                            item.sysFile?.getFileUrl(),
                            item.fileName
                        );true
                    }
                    else -> {
                        false
                    }
                }
                if (!add) {
                    // Other file types are shown through their transcoded copy, fetched first when missing
                    if (item.sysFile?.transcodeFile == null) {
                        transcodeFileName = item.fileName
                        presenter?.getFileInfo(item.sysFile?.id, item.sysFile?.taskId)
                    } else {
                        // A stored transcodeFile is JSON text, which is parsed into a
                        // TranscodeFile before it is handed to the board.
                        val bean = JsonUtils.fromJson<TranscodeFile>(
                            item.sysFile?.transcodeFile ?: "",
                            TranscodeFile::class.java
                        )
                        BoardManager.getInstance().addTranscodeFile(bean, item.fileName)
                        dismiss<LiveRepositoryDialog>()
                    }
                } else {
                    // The dialog closes only after a file has been added. On the getFileInfo path
                    // it stays open until showFile.
                    dismiss<LiveRepositoryDialog>()
                }
            }
        }
    }

    /**
     * Only the description is shown; the message code and data are ignored.
     */
    override fun onError(message: Int?, description: String?, data: Any?) {
        ToastUtils2.show(description)
    }

    override fun showResourceList(
        list: ArrayList<FindResourceListRespData>?,
        parentId: String?,
        folderName: String?,
        resourceType: String?
    ) {
        resourceAdapter?.setList(list)
        // A null resourceType keeps the current tab, so resourceType below is never null.
        currentTab = resourceType ?: currentTab
        folderAdapter?.selectFolder(ResFolder(parentId, currentTab, folderName))
        this.parentId = parentId
        this.resourceType = currentTab;
        this.folderName = folderName;
    }

    override fun showFile(file: SysFile?) {
        // Only transcodeStatus "1" is opened on the board. A null file or any other status shows a
        // toast instead, and the dialog stays open.
        if (file?.transcodeStatus == "1") {
            val bean = JsonUtils.fromJson<TranscodeFile>(
                file.transcodeFile ?: "",
                TranscodeFile::class.java
            )
            BoardManager.getInstance().addTranscodeFile(bean, transcodeFileName);
            dismiss<LiveRepositoryDialog>()
        } else {
            showToast("无法打开该文件")
        }
    }

    override fun showSchoolList(respData: List<SchoolListRespData.Rows>) {
        // Names are mapped in order, so a spinner position equals the school's index in respData.
        val list = ArrayList<String?>(respData.map { item -> item.name })
        schoolSpinner?.setItems(list)
        schoolSpinner?.setSelectedIndex(0);
        // The first school is preselected, matching the spinner's index 0. An empty list leaves
        // schoolId as "".
        schoolId = if (!respData.isNullOrEmpty()) {
            respData[0].id
        } else {
            ""
        }
        schoolSpinner?.apply {
            // The spinner's positions start at 0, the index of the school in respData.
            setOnItemSelectedListener { view, position, id, item ->
                schoolId = respData[position].id;
                // Only the school-based resources depend on the selected school
                if (resourceType == "3") {
                    // Requests the folder last shown again, this time with the new school.
                    presenter?.findResourceList(parentId, resourceType, folderName, schoolId)
                }
            }
            setGravity(Gravity.CENTER)
        }
    }

    override fun createPresenter(): LiveRepositoryPresenter {
        return LiveRepositoryPresenter()
    }

    private fun setupFolderList() {
        // A horizontal list, so the folder row scrolls sideways.
        folderRecyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false)
        folderAdapter = FolderAdapter()
        folderRecyclerView?.adapter = folderAdapter
        folderAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = folderAdapter?.data?.get(position) as ResFolder?
            presenter?.findResourceList(item?.parentId,item?.resourceType,item?.fileName,schoolId)
        }
    }

    companion object
}
