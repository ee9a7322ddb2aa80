/*
 * Lists the resources passed in through its arguments and acts on taps for an OldLiveActivity
 * host. Folder entries, which have no file, are reported back through onFolderSelected. Image and
 * video files go to WhiteBoardManager by URL, and document files go by transcode task id; after
 * either, the host's onResourceOpened is called. Unsupported or incomplete files show a toast and
 * leave the host untouched.
 */
package com.welratro.arl.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welratro.arl.R;
import com.welratro.arl.bean.resp.FindResourceListRespData;
import com.welratro.arl.bean.resp.SysFile;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.live.OldLiveActivity;
import com.welratro.arl.ui.view.adapter.ResourceAdapter;
import com.welratro.arl.ui.view.txlive.WhiteBoardManager;

import java.util.ArrayList;

public class BlankFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ArrayList<FindResourceListRespData> resources;
    /**
     * Set in onCreate by casting the activity, so the fragment must be hosted by an
     * OldLiveActivity, or creation fails with ClassCastException.
     */
    private OldLiveActivity host;

    /**
     * Used here only to pass back with folder selections.
     */
    private String resourceType;

    /**
     * param1 is the resource list and param2 the resource type passed back in onFolderSelected.
     * Both go in the arguments bundle so they survive recreation.
     */
    public static BlankFragment newInstance(ArrayList<FindResourceListRespData> param1, String param2) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.host = (OldLiveActivity) getActivity();
        if (getArguments() != null) {
            // Without arguments, resources stays null and the adapter is given null.
            resources = (ArrayList<FindResourceListRespData>) getArguments().getSerializable(ARG_PARAM1);
            resourceType = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lvResource = view.findViewById(R.id.lvResource);
        final ResourceAdapter adapter = new ResourceAdapter(getActivity());
        lvResource.setAdapter(adapter);
        // The adapter and the click handler share this list, so a tapped position indexes the same
        // item in both.
        adapter.setItems(resources);
        adapter.notifyDataSetChanged();
        lvResource.setOnItemClickListener((parent, view1, position, id) -> {
            // Items with no file are folders, reported to the host with id, resource type and name.
            if (resources.get(position).getSysFile() == null) {
                this.host.onFolderSelected(resources.get(position).getId(), this.resourceType
                        , resources.get(position).getFileName());
            } else {
                SysFile file_desc = resources.get(position).getSysFile();
                // A missing extension leaves the tap with no effect, and it also keeps the switch
                // below from receiving null.
                if (file_desc == null || file_desc.getExtensionName() == null) return;

                // Matching is exact and case-sensitive, so an extension such as "JPG" falls to the
                // default branch.
                switch (file_desc.getExtensionName()) {
                    case "jpg": // 展示图片
                    case "png":
                        // The URL is the configured base URL with the file's object name
                        // appended.
                        String url = AppState.sysConfig.getCosPath() + file_desc.getObjectName();
                        WhiteBoardManager.getInstance().addImage(url);
                        break;
                    case "ppt": // 文档转码
                    case "doc":
                    case "docx":
                        // Documents open only if they carry a transcode task id; without one the
                        // user gets a toast and the host is not told.
                        if (resources.get(position).getSysFile() != null && file_desc.getTaskId() != null) {
                            WhiteBoardManager.getInstance().queryTranscodeProgress(file_desc.getTaskId());
                        } else {
                            Toast.makeText(getActivity(), "无法打开该文件", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;
                    case "mp4": // 展示视频
                        String url2 = AppState.sysConfig.getCosPath() + file_desc.getObjectName();
                        // Videos use the same base URL plus object name as images do.
                        WhiteBoardManager.getInstance().addVideo(url2);
                        break;
                    // Returns before onResourceOpened, so the host hears only about files that
                    // were handed to the whiteboard.
                    default: // 不支持该格式
                        Toast.makeText(getActivity(), "无法打开该文件,不支持该格式", Toast.LENGTH_LONG).show();
                        return;
                }
                // Reached only from the image branch, the document branch with a task id, and the
                // video branch.
                this.host.onResourceOpened();
            }
        });
    }
}
