/*
 * Three factories turn a template, a font or a sticker group into a name, a preview, a url and a
 * save path, stored as fragment arguments. onCreateView shows the name and preview, resets the
 * percent to 0, and posts a check that dismisses the dialog when its download is in state 0 or 3.
 * Other code pushes progress through the public onDownload methods, and any end closes the dialog.
 * Those methods use views assigned in onCreateView, so they must not be called before the view
 * exists.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.model.download.DownloadUtil;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.PhotoLoader;

import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/** Shows the name, preview and download progress of one resource; dismisses itself when it ends. */
public class DialogResourceDownload extends DialogFragment {
    /**
     * Kept in the arguments Bundle, which the fragment manager restores when the dialog is
     * recreated.
     */
    private static final String KEY_NAME = "key_name";
    private static final String KEY_PREVIEW = "key_preview";
    private static final String KEY_URL = "key_url";
    private static final String KEY_SAVE_PATH = "key_save_path";
    private ProgressBar progressBar;
    private TextView tvPercent;

    public static DialogResourceDownload create(TemplateBean.Template template) {
        // The template's download and save paths come from setters, so they must be set before
        // this is called.
        return create(FileUtil.getFileName(template.getTemplate(), false), template.getPreview(), template.getDownloadPath(), template.getSavePath());
    }

    public static DialogResourceDownload create(FontEntity font) {
        return create(font.getName(), font.getThumbPath(), font.getDownloadPath(), font.getSavePath());
    }

    public static DialogResourceDownload create(ResourceBean.GroupBean group) {
        // The preview is the group's first image url, or null for an empty group. With a null url
        // the posted check never dismisses, so only onDownloadEnd closes the dialog.
        return create(group.getGroup_name(), group.getDataList().isEmpty() ? null : group.getDataList().get(0).getUrl(), null, null);
    }

    /** preview is relative to the content server; url and savePath are the download's, if any. */
    private static DialogResourceDownload create(String name, String preview, String url, String savePath) {
        DialogResourceDownload dialog = new DialogResourceDownload();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        // A null preview stays null instead of becoming the base url followed by "null".
        bundle.putString(KEY_PREVIEW, preview == null ? null : DownloadConstants.BASE_URL + preview);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_SAVE_PATH, savePath);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.dialog_resource_download, container, false);
        // Throws if the dialog was built without one of the create methods.
        Bundle arguments = requireArguments();
        ((TextView) view.findViewById(IdRes.download_dialog_name)).setText(arguments.getString(KEY_NAME));
        PhotoLoader.display(requireContext(), arguments.getString(KEY_PREVIEW), view.findViewById(IdRes.download_dialog_preview), 4);
        progressBar = view.findViewById(IdRes.download_dialog_progress);
        tvPercent = view.findViewById(IdRes.download_dialog_percent);
        // Needs progressBar and tvPercent, so it runs only after they are assigned.
        setPercent(0);
        // Runs once the window shows; a download that ended before then never reached the dialog.
        String url = arguments.getString(KEY_URL);
        view.post(() -> {
            int state = DownloadUtil.getState(url, arguments.getString(KEY_SAVE_PATH));
            // States 1 and 2 keep the dialog open, and so does any state when there is no url.
            if (url != null && (state == 0 || state == 3)) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    public void onDownloadStart(String url) {
        setPercent(0);
    }

    public void onDownloadProgress(String url, long done, long total) {
        // done * 100 is computed as a long before the division. For example, 512 of 2048 gives
        // 51200 / 2048 = 25. Callers must pass total > 0.
        setPercent((int) (done * 100 / total));
    }

    public void onDownloadEnd(String url, int result) {
        // The result is ignored, so success and failure both close the dialog.
        // dismissAllowingStateLoss also works after the state has been saved.
        dismissAllowingStateLoss();
    }

    private void setPercent(int percent) {
        progressBar.setProgress(percent);
        tvPercent.setText(getString(PhotoEditorStringRes.download_percent, percent));
    }
}
