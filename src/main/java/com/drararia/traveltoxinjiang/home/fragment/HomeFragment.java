/*
 * Shows the home screen as a sectioned grid list loaded from the server and, separately, checks
 * for a newer app version. initialize starts the page load through onReloadPage, whose HomeTask
 * callback stores the sections in mHomeInfos and creates or refreshes HomeAdapter; a failed load
 * switches the page to its load-fail state. onActivityCreated runs the permission check, and the
 * version check runs only once write-storage access is held, either already or after the user
 * grants it. HomeAdapter reads mHomeInfos on every call, so the field must be set before the
 * adapter is created or notified.
 */
package com.drararia.traveltoxinjiang.home.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.RecyclerViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.ListUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.base.widget.BannerView;
import com.drararia.traveltoxinjiang.home.api.GetVersionTask;
import com.drararia.traveltoxinjiang.home.api.HomeTask;
import com.drararia.traveltoxinjiang.home.model.AdInfo;
import com.drararia.traveltoxinjiang.home.model.AutoUpdateClient;
import com.drararia.traveltoxinjiang.home.model.HomeInfo;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;
import com.drararia.traveltoxinjiang.search.fragment.SearchFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragment extends RecyclerViewFragment {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;
    /**
     * Sections from the last successful load, null until then; the adapter reports zero sections
     * while it is null and otherwise indexes into it by section number.
     */
    private ArrayList<HomeInfo> mHomeInfos;
    /**
     * Created on the first successful load and reused on every reload after that.
     */
    private HomeAdapter mHomeAdapter;

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initialize(inflater, container, savedInstanceState);
        // Starts the first load; the same method serves later reloads, so both paths set the
        // loading state the same way.
        onReloadPage();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取版本更新
        checkPermission();
    }

    /**
     * Before Android 6.0 storage permission is granted at install, so the update check runs
     * directly; from 6.0 on it runs at once only if the permission is already held, and otherwise
     * waits for onRequestPermissionsResult.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
            } else {
                getUpdate();
            }
        } else {
            getUpdate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty arrays
        if (requestCode == REQUEST_PERMISSION_CODE && permissions.length > 0 && grantResults.length > 0) {
            // Only the first entry is inspected, which matches the single permission requested in
            // checkPermission.
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // A denial shows the alert and skips the update check.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getUpdate();
                } else {
                    Run.alert(mActivity, "缺少文件读写权限，请在设置中打开所需权限");
                }
            }
        }
    }

    /**
     * Asks the server for version info and hands the JSON to AutoUpdateClient only when the
     * server's ityp string is a higher version than the app's version name resource.
     */
    private void getUpdate() {
        new GetVersionTask(mContext) {

            @Override
            public void getVersionSuccess(JSONObject json) {
                String ityp = json.optString("ityp");
                String version = getString(R.string.app_version_name);
                // Both versions are compared part by part, each dotted part a whole number and a
                // missing part 0. For example, local "1.9" and server "1.10" or "1.9.1" start the
                // update prompt. Equal or older server versions do nothing. A part that is not a
                // whole number makes Integer.parseInt throw NumberFormatException.
                if (!StringUtil.isEmpty(ityp)) {
                    String[] versionServer = ityp.split("\\.");
                    String[] versionLocal = version.split("\\.");
                    int newer = 0;
                    // The loop stops at the first part that differs; newer stays 0 when all parts
                    // match, e.g. server "2.0" against local "2" compares 2 with 2 and then 0 with
                    // 0.
                    for (int i = 0; newer == 0 && i < Math.max(versionServer.length, versionLocal.length); i++) {
                        newer = Integer.compare(i < versionServer.length ? Integer.parseInt(versionServer[i]) : 0,
                                i < versionLocal.length ? Integer.parseInt(versionLocal[i]) : 0);
                    }
                    if (newer > 0) {
                        AutoUpdateClient autoUpdate = new AutoUpdateClient(mContext);
                        autoUpdate.checkUpdateInfo(json);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        loadInfo();
    }

    /**
     * Fetches the home sections; the first success creates and attaches the adapter, while later
     * successes only notify the existing one, since it reads the freshly assigned mHomeInfos
     * itself.
     */
    private void loadInfo() {
        new HomeTask(mContext) {

            @Override
            public void onComplete(ArrayList<HomeInfo> homeInfos) {
                mHomeInfos = homeInfos;
                if (mHomeAdapter == null) {
                    mHomeAdapter = new HomeAdapter(mRecyclerView);
                    mRecyclerView.setAdapter(mHomeAdapter);
                } else {
                    mHomeAdapter.notifyDataSetChanged();
                }
                // Cleared only after the adapter is in place, so the list is filled when the
                // loading state ends.
                setPageLoading(false);
            }


            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
                // A failed fetch leaves mHomeInfos and the adapter as they were and switches the
                // page to its failure state.
                setPageLoadFail(true);
            }
        }.start();
    }

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    /**
     * Maps each HomeInfo to one grid section, choosing columns, item count, view type and binding
     * from its type; section headers come from its title and subtitle.
     */
    private class HomeAdapter extends RecyclerViewGridAdapter {

        public HomeAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfSection() {
            return mHomeInfos == null ? 0 : mHomeInfos.size();
        }

        @Override
        public int numberOfColumnInSection(int section) {
            // Category sections lay their items out four per row; every other type fills the full
            // width with one column.
            HomeInfo homeInfo = mHomeInfos.get(section);
            switch (homeInfo.type) {
                case HomeInfo.TYPE_CATE:
                    return 4;
                default:
                    return 1;
            }
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Banner and destination sections each show a single item that carries all their data,
            // the banner a whole list and the destination six fixed slots; category and hot scenic
            // area sections show one item per entry, and any other type shows nothing.
            HomeInfo homeInfo = mHomeInfos.get(section);
            switch (homeInfo.type) {
                case HomeInfo.TYPE_BANNER:
                case HomeInfo.TYPE_DESTINATION:
                    return 1;
                case HomeInfo.TYPE_CATE:
                case HomeInfo.TYPE_HOT_SCENIC_AREA:
                    return homeInfo.infos.size();
                default:
                    return 0;
            }
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int kind) {
            // For items the section's own type doubles as the view type, so
            // onCreateViewHolderForViewType switches on the same HomeInfo constants.
            switch (kind) {
                case 0:
                    return mHomeInfos.get(section).type;
                case 1:
                    // section header
                    return 4;
            }
            return 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            switch (viewType) {
                case HomeInfo.TYPE_BANNER: {
                    RecyclerViewHolder holder = new RecyclerViewHolder(View.inflate(mContext, R.layout.home_banner, null));
                    // The search listener is attached once at creation because it does not depend
                    // on bound data.
                    holder.getView(R.id.search).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            SearchFragment.open(mContext, "scenic_area");
                        }
                    });
                    return holder;
                }

                case HomeInfo.TYPE_CATE:
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.home_cate_item, null));

                case HomeInfo.TYPE_DESTINATION: {
                    RecyclerViewHolder holder = new RecyclerViewHolder(View.inflate(mContext, R.layout.home_destination_list_item, null));
                    // Listeners go on at creation and read the ScenicAreaInfo stored as the view
                    // tag during binding, so a recycled holder opens the item it currently shows.
                    setDestinationClick(holder.getView(R.id.img1));
                    setDestinationClick(holder.getView(R.id.img2));
                    setDestinationClick(holder.getView(R.id.img3));
                    setDestinationClick(holder.getView(R.id.img4));
                    setDestinationClick(holder.getView(R.id.img5));
                    setDestinationClick(holder.getView(R.id.img6));
                    return holder;
                }

                case HomeInfo.TYPE_HOT_SCENIC_AREA: {
                    RecyclerViewHolder holder = new RecyclerViewHolder(View.inflate(mContext, R.layout.scenic_area_list_item, null));
                    // Gives the item container a gray background with 3dp rounding on its bottom
                    // corners.
                    CornerBorderDrawable drawable = new CornerBorderDrawable();
                    drawable.setRightBottomCornerRadius(pxFromDip(3));
                    drawable.setLeftBottomCornerRadius(pxFromDip(3));
                    drawable.setBackgroundColor(getColor(R.color.fragment_gray_background));
                    drawable.attachView(holder.getView(R.id.container));
                    return holder;
                }

                case 4:
                    return new RecyclerViewHolder(View.inflate(mContext, R.layout.home_section_header, null));

            }
            return null;
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            HomeInfo homeInfo = mHomeInfos.get(section);
            switch (homeInfo.type) {
                case HomeInfo.TYPE_BANNER: {
                    BannerView bannerView = (BannerView) holder.getView(R.id.banner);
                    // The banner receives the section's whole infos list through a raw-type cast.
                    bannerView.setInfos((ArrayList) homeInfo.infos);
                    break;
                }

                case HomeInfo.TYPE_CATE: {
                    AdInfo advItem = (AdInfo) homeInfo.infos.get(position);
                    ImageLoaderUtil.displayImage((ImageView) holder.getView(R.id.img), advItem.imageURL);
                    ((TextView) holder.getView(R.id.title)).setText(advItem.title);
                    break;
                }

                case HomeInfo.TYPE_DESTINATION: {
                    // Each of the six slots is bound by index; setDestinationInfo accepts a null
                    // info, blanking the slot and clearing its tag so its click does nothing.
                    setDestinationInfo((ScenicAreaInfo) ListUtil.get(homeInfo.infos, 0), holder.getView(R.id.img1));
                    setDestinationInfo((ScenicAreaInfo) ListUtil.get(homeInfo.infos, 1), holder.getView(R.id.img2));
                    setDestinationInfo((ScenicAreaInfo) ListUtil.get(homeInfo.infos, 2), holder.getView(R.id.img3));
                    setDestinationInfo((ScenicAreaInfo) ListUtil.get(homeInfo.infos, 3), holder.getView(R.id.img4));
                    setDestinationInfo((ScenicAreaInfo) ListUtil.get(homeInfo.infos, 4), holder.getView(R.id.img5));
                    setDestinationInfo((ScenicAreaInfo) ListUtil.get(homeInfo.infos, 5), holder.getView(R.id.img6));
                    break;
                }

                case HomeInfo.TYPE_HOT_SCENIC_AREA: {
                    ScenicAreaInfo scenicAreaInfo = (ScenicAreaInfo) homeInfo.infos.get(position);
                    // The image gets a partial 3dp rounding to sit with the container's rounded
                    // corners set up at creation.
                    ImageLoaderUtil.displayPartialRoundImage((ImageView) holder.getView(R.id.img), scenicAreaInfo.imageURL, new ImageLoaderUtil.PartialRound(pxFromDip(3), pxFromDip(3), 0, 0));
                    ((TextView) holder.getView(R.id.title)).setText(scenicAreaInfo.name);
                    ((TextView) holder.getView(R.id.subtitle)).setText(scenicAreaInfo.address);
                    break;
                }
            }
        }

        /**
         * Stores the info as the tag read by setDestinationClick, and writes empty text and an
         * empty image URL when it is null.
         */
        private void setDestinationInfo(ScenicAreaInfo areaInfo, View view) {
            view.setTag(areaInfo);
            ImageLoaderUtil.displayImage((ImageView) view.findViewById(R.id.img), areaInfo == null ? "" : areaInfo.imageURL);
            ((TextView) view.findViewById(R.id.title)).setText(areaInfo == null ? "" : areaInfo.name);
            ((TextView) view.findViewById(R.id.subtitle)).setText(areaInfo == null ? "" : areaInfo.address);
        }

        private void setDestinationClick(View view) {
            view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ScenicAreaInfo scenicAreaInfo = (ScenicAreaInfo) v.getTag();
                    if (scenicAreaInfo != null) {
                        scenicAreaInfo.openScenicAreaDetail(mContext);
                    }
                }
            });
        }

        @Override
        public boolean shouldExistSectionHeaderForSection(int section) {
            HomeInfo homeInfo = mHomeInfos.get(section);
            // Any non-null title, even an empty one, gives the section a header.
            return homeInfo.title != null;
        }

        @Override
        public void onBindHeaderViewHolderForSection(RecyclerViewHolder holder, int section) {
            HomeInfo info = mHomeInfos.get(section);
            ((TextView) holder.getView(R.id.title)).setText(info.title);
            ((TextView) holder.getView(R.id.subtitle)).setText(info.subtitle);
        }

        @Override
        public void onItemClick(int position, int section) {
            // Only category and hot scenic area items react here; banner and destination sections
            // handle taps through their own listeners.
            HomeInfo homeInfo = mHomeInfos.get(section);
            switch (homeInfo.type) {
                case HomeInfo.TYPE_CATE: {
                    AdInfo advInfo = (AdInfo) homeInfo.infos.get(position);
                    advInfo.open(mContext);
                    break;
                }

                case HomeInfo.TYPE_HOT_SCENIC_AREA: {
                    ScenicAreaInfo scenicAreaInfo = (ScenicAreaInfo) homeInfo.infos.get(position);
                    scenicAreaInfo.openScenicAreaDetail(mContext);
                    break;
                }
            }
        }

        @Override
        public void onHeaderClick(int section) {
            int type = mHomeInfos.get(section).type;
        }

        @Override
        public int getDifferentColumnProduct() {
            // Both column counts used by numberOfColumnInSection, 4 and 1, divide this value
            // evenly.
            return 4;
        }
    }
}
