/*
 * Shows a font shop page: a horizontal row of language entries filters a three-column grid of
 * downloadable fonts. Tapping an entry stores it in the shared language field, re-marks the row
 * through a "check" payload and calls initData, which loads the fonts for that language on a
 * background thread and swaps them in on the UI thread. Each font cell checks the font's download
 * state on bind and registers itself as a listener for that download. Tapping a cell then starts
 * the download, waits, or hands the unzipped font to ShopActivity. A FontUpdateEvent on the bus
 * reloads the current language's fonts.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.MarginItemDecoration;
import decoration.SpaceItemDecoration;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.manager.PhotoEditorConfig;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadUtil;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.PhotoLoader;
import com.prisario.photoeditor.utils.ZipUtil;
import com.lb.library.DensityUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import executor.BackgroundExecutor;

import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

import loader.TemplateBeanLoader;
import b8.FontManager;
import c8.FontUpdateEvent;
import download.DownloadListener;
import download.DownloadManager;
import org.greenrobot.eventbus.Subscribe;

public class ShopTextFragment extends BaseFragment {

	private RecyclerView rvType;
	private RecyclerView rvFont;
	private TypeAdapter typeAdapter;
	private FontAdapter fontAdapter;
	/**
	 * Holds the selected row entry. TypeHolder marks its row as selected when its string equals
	 * this, and initData passes it to FontManager.
	 */
	private String language;
	private List<String> languageTypes;

	private List<FontEntity> fontEntities;

	/**
	 * Holds the most recently created download dialog, shared by all font cells; each cell
	 * forwards callbacks only while it is visible and only for its own URL.
	 */
	private DialogResourceDownload dialogDownload;

	class TypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView tvType;
		private String type;

		public TypeHolder(View itemView) {
			super(itemView);
			tvType = itemView.findViewById(IdRes.tv_type);
			itemView.setOnClickListener(this);
		}

		public void bind(int position) {
			type = languageTypes.get(position);
			tvType.setText(type);
			// Sets the selected look here, so a full bind and a "check" payload bind give the same
			// result.
			refreshCheckState(position);
		}

		@Override
		public void onClick(View view) {
			language = type;
			// Runs before initData so the new selection shows at once, while the fonts are still
			// loading.
			typeAdapter.refreshAllCheckStates();
			initData();
		}

		public void refreshCheckState(int position) {
			tvType.setSelected(type.equals(language));
		}
	}

	/**
	 * 获取语言类型
	 */
	private List<String> getLanguageTypes() {
		// These codes are used only for the contains check below; the method returns the map's
		// values, not these codes.
		List<String> list = new ArrayList<>();
		list.add("en");
		list.add("ru");
		list.add("hi");
		list.add("ko");
		list.add("fa");
		list.add("ar");
		list.add("ja");
		list.add("fr");
		list.add("es");
		list.add("pt");
		list.add("zh");
		list.add("zh_TW");
		String locale = Locale.getDefault().toString();
		String languageCode = locale.substring(0, 2);
		Map<String, String> map = new LinkedHashMap<>();
		map.put("en", "English");
		// LinkedHashMap keeps the first insertion position when a key is put again, so putting the
		// device language here moves it to second place. For a ja_JP locale, "ja" goes in with an
		// empty name, and the later put of "日本語" keeps that slot: English, 日本語, Русский, and so
		// on.
		if (!languageCode.equals(list.get(0))) {
			if (languageCode.equals("zh")) {
				// For a zh_TW or zh_HK locale, Traditional Chinese moves to second place; any
				// other zh locale moves Simplified Chinese there.
				if (locale.equals("zh_TW") || locale.equals("zh_HK")) {
					map.put("zh_TW", "繁体中文");
				} else {
					map.put("zh", "简体中文");
				}
			} else if (list.contains(languageCode)) {
				map.put(languageCode, "");
			}
		}
		map.put("ru", "Русский");
		map.put("hi", "हिन्दी");
		map.put("ko", "한국어");
		map.put("fa", "فارسی");
		map.put("ar", "لغة عربية");
		map.put("ja", "日本語");
		map.put("fr", "Français");
		map.put("es", "Español");
		map.put("pt", "Português");
		map.put("zh", "简体中文");
		map.put("zh_TW", "繁体中文");
		// The result holds display names in map order, so index 0 is always "English".
		List<String> typeList = new ArrayList<>();
		for (String next : map.keySet()) {
			typeList.add(map.get(next));
		}
		return typeList;
	}

	public class TypeAdapter extends RecyclerView.Adapter<TypeHolder> {

		@Override
		public int getItemCount() {
			return languageTypes == null ? 0 : languageTypes.size();
		}

		@Override
		public void onBindViewHolder(TypeHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public void onBindViewHolder(TypeHolder holder, int position, List<Object> payloads) {
			// An empty payload list means a full rebind through bind; any payload, such as "check"
			// from refreshAllCheckStates, only updates the selected look.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.refreshCheckState(position);
			}
		}

		@Override
		public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TypeHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_shop_text_type, parent, false));
		}

		private void refreshAllCheckStates() {
			notifyItemRangeChanged(0, getItemCount(), "check");
		}
	}

	class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
		private ImageView ivPreview;
		private DownloadProgressView downloadProgressView;

		private FontEntity fontEntity;

		public FontHolder(View itemView) {
			super(itemView);
			ivPreview = itemView.findViewById(IdRes.iv_preview);
			downloadProgressView = itemView.findViewById(IdRes.download_progress);
			itemView.setOnClickListener(this);
		}

		public void bind(int position) {
			fontEntity = fontEntities.get(position);
			// State 3 is the case where the saved file exists; only then is the preview read from
			// the unzipped folder.
			int state = DownloadUtil.getState(fontEntity.getDownloadPath(), fontEntity.getSavePath());
			if (state == 3) {
				if (FileUtil.exists(fontEntity.getUnzipPath())) {
					PhotoLoader.load(mActivity, fontEntity.getUnzipPath().concat("/preview"), ivPreview);
				} else {
					PhotoLoader.load(mActivity, DownloadConstants.BASE_URL + fontEntity.getThumbPath(), ivPreview);
					// If the archive was saved but not unzipped yet, the remote thumbnail is shown
					// and the unzip starts, so a later bind can use the local preview.
					ZipUtil.unzip(fontEntity.getSavePath(), fontEntity.getUnzipPath());
				}
			} else {
				PhotoLoader.load(mActivity, DownloadConstants.BASE_URL + fontEntity.getThumbPath(), ivPreview);
			}
			refreshCheckState(position);
		}

		@Override
		public void onClick(View view) {
			int state = DownloadUtil.getState(fontEntity.getDownloadPath(), fontEntity.getSavePath());
			// States 1 and 2 are ignored, so repeated taps do not start a second download.
			if (state == 2 || state == 1) {
				// download already in progress
			} else if (state == 0) {
				if (!NetworkUtil.isNetworkAvailable(mActivity)) {
					ToastUtil.showToast(mActivity, PhotoEditorStringRes.network_unavailable, 500);
					return;
				}
				downloadProgressView.setState(1);
				DownloadUtil.download(fontEntity.getDownloadPath(), fontEntity.getSavePath(), true, this);
				if (PhotoEditorConfig.showDownloadDialog) {
					dialogDownload = DialogResourceDownload.create(fontEntity);
					dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
				}
			} else {
				// A font is only passed to ShopActivity once its archive is unzipped at the unzip
				// path; otherwise the tap does nothing.
				if (!ZipUtil.isUnzipped(fontEntity.getSavePath(), fontEntity.getUnzipPath())) {
					return;
				}
				((ShopActivity) mActivity).useFont(fontEntity);
			}
		}

		@Override
		public void onDownloadEnd(String url, int result) {
			// Holders are recycled across positions, so each callback first checks that the URL
			// still matches the font this holder shows now.
			if (fontEntity != null && fontEntity.getDownloadPath() != null && fontEntity.getDownloadPath().equals(url)) {
				// Result 2 resets the cell and shows an error tip, result 0 marks it as done and
				// unzips, and any other result just resets the cell.
				if (result == 2) {
					downloadProgressView.setState(0);
					DownloadUtil.showErrorTip(mActivity);
				} else if (result == 0) {
					downloadProgressView.setState(3);
					ZipUtil.unzip(fontEntity.getSavePath(), fontEntity.getUnzipPath());
				} else {
					downloadProgressView.setState(0);
				}
				if (dialogDownload != null && dialogDownload.isVisible()) {
					dialogDownload.onDownloadEnd(url, result);
				}
			}
		}

		@Override
		public void onDownloadProgress(String url, long progress, long sum) {
			if (fontEntity != null && fontEntity.getDownloadPath() != null && fontEntity.getDownloadPath().equals(url)) {
				downloadProgressView.setState(2);
				// This is float division: 512 of 2048 bytes gives 0.25. A sum of zero gives
				// Infinity or NaN and does not throw.
				downloadProgressView.setProgress((float) progress / sum);
				if (dialogDownload != null && dialogDownload.isVisible()) {
					dialogDownload.onDownloadProgress(url, progress, sum);
				}
			}
		}

		@Override
		public void onDownloadStart(String url) {
			if (fontEntity != null && fontEntity.getDownloadPath() != null && fontEntity.getDownloadPath().equals(url)) {
				downloadProgressView.setState(2);
				downloadProgressView.setProgress(0.0f);
				if (dialogDownload != null && dialogDownload.isVisible()) {
					dialogDownload.onDownloadStart(url);
				}
			}
		}

		public void refreshCheckState(int position) {
			int state = DownloadUtil.getState(fontEntity.getDownloadPath(), fontEntity.getSavePath());
			downloadProgressView.setState(state);
			// Registers on every bind, so a recycled holder also receives the callbacks for the
			// font it now shows.
			DownloadManager.register(fontEntity.getDownloadPath(), this);
			// The progress view is hidden only in state 3, once the file is saved.
			downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
		}
	}

	public class FontAdapter extends RecyclerView.Adapter<FontHolder> {

		@Override
		public int getItemCount() {
			return fontEntities == null ? 0 : fontEntities.size();
		}

		@Override
		public void onBindViewHolder(FontHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public void onBindViewHolder(FontHolder holder, int position, List<Object> payloads) {
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.refreshCheckState(position);
			}
		}

		@Override
		public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new FontHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_shop_text_font, parent, false));
		}
	}

	/** Loads fonts off the UI thread, then replaces fontEntities and refreshes the grid on the UI thread. */
	private void initData() {
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Reads language when the task runs, not when it is posted, so a fast second tap
				// may load the newer selection in both tasks.
				final List<FontEntity> fonts = FontManager.getInstance().getFonts(language);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is replaced and the grid notified only on the UI thread, which
						// keeps RecyclerView from reading a list that changes during layout.
						fontEntities = fonts;
						fontAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return LayoutRes.fragment_shop_text;
	}

	@Override
	protected boolean isRegisterAppBus() {
		// Returning true registers this fragment on the app bus, which is how onFontUpdate
		// receives its events.
		return true;
	}

	@Override
	protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		// Must run before the adapters are attached and before initData, because getItemCount and
		// the font query read these fields.
		languageTypes = getLanguageTypes();
		language = languageTypes.get(0);
		int space = DensityUtil.dp2px(mActivity, 4.0f);
		rvType = rootView.findViewById(IdRes.rv_type);
		rvType.addItemDecoration(new MarginItemDecoration(0, true, false, space, space));
		rvType.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		typeAdapter = new TypeAdapter();
		rvType.setAdapter(typeAdapter);

		space = DensityUtil.dp2px(mActivity, 8.0f);
		rvFont = rootView.findViewById(IdRes.rv_font);
		rvFont.addItemDecoration(new SpaceItemDecoration(space));
		// Three columns with 8dp spacing from SpaceItemDecoration; the language row above uses 4dp
		// margins.
		rvFont.setLayoutManager(new GridLayoutManager(mActivity, 3));
		fontAdapter = new FontAdapter();
		rvFont.setAdapter(fontAdapter);

		initData();

		TemplateBeanLoader.reloadAll();
	}

	@Subscribe
	public void onFontUpdate(FontUpdateEvent event) {
		// Reloads the fonts for the language selected now, so cells rebind and read their download
		// states again.
		initData();
	}
}
