/*
 * Shows a self-drive page with two parts: a three-column grid of up to ten drive routes, then a
 * rescue tile and a "more" tile, and a horizontal strip of at most four hot areas. onReloadPage
 * fetches both lists at the same time. The success callbacks refill mTopInfosArr and
 * mBottomInfosArr, and the completion callback creates the adapters on the first good load or
 * refreshes them later. The rescue tile opens a dialog that checks phone, title and content, then
 * asks LocationUtil for a position and only sends the help request once a location arrives.
 * mLocationUtil is shared with onDestroy and the permission callback.
 */
package com.drararia.traveltoxinjiang.drive.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.BaseDialog;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.MultiHttpAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.recyclerView.RecyclerViewAdapter;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.StringUtil;
import com.lhx.library.viewHoler.RecyclerViewHolder;
import com.lhx.library.widget.AppBaseContainer;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.Run;
import com.drararia.traveltoxinjiang.base.fragment.AppWebFragment;
import com.drararia.traveltoxinjiang.detail.fragment.ScenicDetailFragment;
import com.drararia.traveltoxinjiang.drive.api.DriveListTask;
import com.drararia.traveltoxinjiang.drive.api.GetHotAreaTask;
import com.drararia.traveltoxinjiang.drive.api.SendHelpTask;
import com.drararia.traveltoxinjiang.drive.model.DriveInfo;
import com.drararia.traveltoxinjiang.drive.model.LocationUtil;
import com.drararia.traveltoxinjiang.scenicArea.fragment.ScenicAreaPageFragment;
import com.drararia.traveltoxinjiang.scenicArea.model.ScenicAreaInfo;

import java.util.ArrayList;

public class DriveSelfFragment extends AppBaseFragment {

    /**
     * The top view shows the route grid, and the bottom view shows the horizontal hot-area strip.
     * Both are looked up in initialize before onReloadPage uses them.
     */
    RecyclerView mTopRecyclerView, mBottomRecyclerView;
    /**
     * Stays null until the user presses send in the rescue dialog. Each press builds a new
     * instance here, and onDestroy and onRequestPermissionsResult act on whichever one is current.
     */
    LocationUtil mLocationUtil;
    DriveLineAdapter mTopAdapter;
    HorizontalAdapter mBottomAdapter;
    /**
     * The backing lists are created once and only cleared and refilled, so the adapters keep
     * reading the same objects across reloads.
     */
    ArrayList<DriveInfo> mTopInfosArr = new ArrayList<>();
    ArrayList<ScenicAreaInfo> mBottomInfosArr = new ArrayList<>();
    /**
     * Kept as a field because the close, cancel and success handlers inside the dialog dismiss it
     * through this reference. It is assigned before show, so it is set by the time any click can
     * happen.
     */
    BaseDialog mHelpDialog;

    /**
     * Sets up the title bar and content, then styles and wires the "more area" link. It finishes
     * by calling onReloadPage, so the first load starts as soon as the views exist.
     */
    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        setShowBackButton(true);
        setTitle(getString(R.string.drive_title));
        setContentView(R.layout.drive_self_content_view);
        TextView moreArea = findViewById(R.id.more_area);
        CornerBorderDrawable  cornerBorderDrawable = new CornerBorderDrawable();
        cornerBorderDrawable.setBackgroundColor(getColor(R.color.gray_yellow));
        // The radius is converted from dip here, while the route grid below passes a raw 12. That
        // means the two corners scale differently with screen density.
        cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(10,mContext));
        cornerBorderDrawable.attachView(moreArea);
        moreArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(AppBaseActivity.getIntentWithFragment(mContext,ScenicAreaPageFragment.class));
            }
        });

        mTopRecyclerView = findViewById(R.id.drive_line_recyclerview);

        mBottomRecyclerView = findViewById(R.id.recycler_view);

        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setBackgroundColor(getColor(R.color.white));
        drawable.setCornerRadius(12);
        drawable.attachView(mTopRecyclerView);
        // Adapters are not made here; they are created in the completion callback once data has
        // arrived.
        onReloadPage();
    }

    @Override
    public void onDestroy() {
        // Stops the location request, if one was ever started, so no location callback reaches a
        // destroyed fragment.
        if (mLocationUtil != null){
            mLocationUtil.stopLocation();
        }
        super.onDestroy();
    }

    /**
     * LocationUtil asks for the location permission through this fragment, so the answer is handed
     * on; a grant starts the location that the send waits for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mLocationUtil != null){
            mLocationUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs the hot-area and route requests together through one MultiHttpAsyncTask. The page is
     * updated only in onAllTaskComplete, after both have finished.
     */
    @Override
    protected void onReloadPage() {
        setPageLoading(true);
        MultiHttpAsyncTask task = new MultiHttpAsyncTask() {
            @Override
            public void onAllTaskComplete(boolean hasFail) {
                setPageLoading(false);
                // If either request failed, the whole page shows the load-failed state and neither
                // list is rebuilt.
                if (hasFail) {
                    setPageLoadFail(true);
                } else {
                    // On the first good load the adapter is created and attached. On later reloads
                    // the same adapter is just told that the refilled list changed.
                    if (mBottomAdapter == null) {
                        mBottomRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mBottomRecyclerView.getLayoutParams();
                        // The strip height is half of (window width minus three 10dip gaps)
                        // divided by 1.8, plus one 10dip gap. For example, with a 1080px window
                        // and 30px per 10dip: (1080 − 90) / 1.8 = 550, half is 275, and adding 30
                        // gives 305.
                        params.height = (int) (((SizeUtil.getWindowWidth(mContext) - pxFromDip(10) * 3) / 1.8) * 0.5
                                +pxFromDip(10));
                        mBottomAdapter = new HorizontalAdapter(mBottomRecyclerView);
                        mBottomRecyclerView.setAdapter(mBottomAdapter);
                    }else {
                        mBottomAdapter.notifyDataSetChanged();
                    }
                    if (mTopAdapter == null){
                        mTopAdapter = new DriveLineAdapter(mTopRecyclerView,DriveSelfFragment.this);
                        // The top adapter is built with this fragment as well. Its rescue dialog
                        // passes that fragment to LocationUtil, which routes permission requests
                        // back through onRequestPermissionsResult.
                        mTopAdapter.setItemSpace(1);
                        mTopRecyclerView.setAdapter(mTopAdapter);
                    }else {
                        mTopAdapter.notifyDataSetChanged();
                    }


                }

            }
        };

        task.addTask(getHotAreaTask().getTask());
        task.addTask(getDriveListTask().getTask());
        task.startConcurrently();
    }

    /**
     * Returns a fresh task each call, and its success callback replaces the whole bottom list. A
     * new instance is needed on every reload.
     */
    GetHotAreaTask getHotAreaTask() {
        return new GetHotAreaTask(mContext) {
            @Override
            public void getHotAreaSuccess(ArrayList<ScenicAreaInfo> scenicAreaInfoArrayList) {
                mBottomInfosArr.clear();
                mBottomInfosArr.addAll(scenicAreaInfoArrayList);
            }
        };
    }

    /**
     * Builds a route request of type "line". Its callback fills the grid list and then adds two
     * local entries.
     */
    DriveListTask getDriveListTask(){
        DriveListTask driveListTask = new DriveListTask(mContext) {
            @Override
            public void onComplete(DriveListTask task, ArrayList<DriveInfo> driveInfos) {
                mTopInfosArr.clear();
                // Caps the server routes at ten. With 15 results only indices 0–9 are kept; with 3
                // results all three are kept. Because the two fixed tiles are always added, the
                // grid holds between 2 and 12 items.
                if (driveInfos.size() > 10){
                    for (int i = 0;i < 10;i++){
                        mTopInfosArr.add(driveInfos.get(i));
                    }
                } else{
                    mTopInfosArr.addAll(driveInfos);
                }
                // Type 1 marks the rescue tile, drawn from a local drawable. onItemClick opens the
                // help dialog for it.
                DriveInfo help = new DriveInfo();
                help.type = 1;
                help.drawable = R.drawable.call;
                help.title = "一键救援";
                mTopInfosArr.add(help);

                // Type 2 marks the "more" tile, which opens the full route page. The binder hides
                // its image and title, yet the cell still takes space and can be clicked.
                DriveInfo more = new DriveInfo();
                more.type = 2;
                more.drawable = R.drawable.more_road;
                more.title = "更多";
                mTopInfosArr.add(more);

            }
        };
        driveListTask.setType("line");
        return driveListTask;
    }


    /**
     * Shows mTopInfosArr as one section of three columns. The item type decides how each cell is
     * drawn and what a tap does.
     */
    class DriveLineAdapter extends RecyclerViewGridAdapter{

        Fragment mFragment;

        public DriveLineAdapter(@NonNull RecyclerView recyclerView, Fragment fragment) {
            super(recyclerView);
            mFragment = fragment;
        }

        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public int numberOfColumnInSection(int sectionIndex) {
            return 3;
        }

        /**
         * The count comes straight from the shared list, which includes the two tiles added after
         * the server routes.
         */
        @Override
        public int numberOfItemInSection(int sectionIndex) {
            return mTopInfosArr.size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            return new RecyclerViewHolder(View.inflate(mContext,R.layout.drive_self_item_view,null));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {
            DriveInfo info = mTopInfosArr.get(position);
            ImageView img = (ImageView) viewHolder.getView(R.id.img);
            // Type 0 entries come from the server and load a circular image from imageURL. Types 1
            // and 2 use the resource id in the drawable field.
            if (info.type == 0){
                ImageLoaderUtil.displayCircleImage(img,info.imageURL);
            }else{
                img.setImageDrawable(getDrawable(info.drawable));
            }
            // INVISIBLE rather than GONE keeps the type 2 cell the same size as the others in the
            // grid.
            img.setVisibility(info.type == 2 ? View.INVISIBLE : View.VISIBLE);

            TextView textView = (TextView) viewHolder.getView(R.id.title);
            textView.setText(info.title);
            textView.setVisibility(info.type == 2 ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Chooses the action by item type. Type 0 opens the route URL in a web page, type 1 builds
         * and shows the rescue dialog, and type 2 opens DrivePageFragment. Any other type does
         * nothing.
         */
        @Override
        public void onItemClick(int position, int section) {
            DriveInfo info = mTopInfosArr.get(position);
            switch (info.type){
                case 1:
                    // A new dialog is built on every tap of the rescue tile. Its content view
                    // inflates the form, styles the container, inputs and buttons, and wires
                    // close, cancel and send.
                    mHelpDialog = new BaseDialog(mContext) {
                        @NonNull
                        @Override
                        public View getContentView(AppBaseContainer contentContainer) {
                            View view = View.inflate(mContext, R.layout.help_dialog,null);
                            View container = view.findViewById(R.id.container);
                            CornerBorderDrawable containerDrawable = new CornerBorderDrawable();
                            containerDrawable.setBackgroundColor(DriveSelfFragment.this.getColor(R.color.white));
                            containerDrawable.setCornerRadius(6);
                            containerDrawable.attachView(container);

                            final EditText phoneInput  = view.findViewById(R.id.mobile_input);
                            final EditText contentInput  = view.findViewById(R.id.content_input);
                            final EditText titleInput  = view.findViewById(R.id.help_title);
                            CornerBorderDrawable inputDrawable = new CornerBorderDrawable();
                            inputDrawable.setBorderWidth(2);
                            inputDrawable.setCornerRadius(6);
                            inputDrawable.setBorderColor(DriveSelfFragment.this.getColor(R.color.light_gray_fragment));
                            // One border drawable is attached to all three inputs, so they share
                            // the same border width, radius and colour.
                            inputDrawable.attachView(phoneInput,true);
                            inputDrawable.attachView(contentInput,true);
                            inputDrawable.attachView(titleInput,true);

                            View closeButton = view.findViewById(R.id.close_dialog);
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHelpDialog.dismiss();
                                }
                            });



                            TextView cancelButton = view.findViewById(R.id.cancel_button);
                            CornerBorderDrawable cancelDrawable = new CornerBorderDrawable();
                            cancelDrawable.setBackgroundColor(DriveSelfFragment.this.getColor(R.color.fragment_gray_background));
                            cancelDrawable.setCornerRadius(6);
                            cancelDrawable.attachView(cancelButton);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHelpDialog.dismiss();
                                }
                            });

                            final TextView sendButton = view.findViewById(R.id.send_button);
                            CornerBorderDrawable sendDrawable = new CornerBorderDrawable();
                            sendDrawable.setBackgroundColor(DriveSelfFragment.this.getColor(R.color.theme_color));
                            sendDrawable.setCornerRadius(6);
                            sendDrawable.attachView(sendButton);
                            // Send checks the inputs in order: phone present, phone valid, title
                            // present, content present. It stops at the first failure and shows an
                            // alert. The empty-field alerts reuse each input's hint text.
                            sendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String mobile = phoneInput.getText().toString();
                                    final String title = titleInput.getText().toString();
                                    final String content = contentInput.getText().toString();
                                    if (TextUtils.isEmpty(mobile)){
                                        Run.alert(mContext,phoneInput.getHint());
                                        return;
                                    }else if(!StringUtil.isMoile(mobile)){
                                        Run.alert(mContext,"请输入有效的手机号");
                                        return;
                                    }
                                    if (TextUtils.isEmpty(title)){
                                        Run.alert(mContext,titleInput.getHint());
                                        return;
                                    }
                                    if (TextUtils.isEmpty(content)){
                                        Run.alert(mContext,contentInput.getHint());
                                        return;
                                    }
                                    // The location is requested only after every check passes. The
                                    // typed values are captured as final locals, so what is sent
                                    // is what was typed at the moment of pressing send.
                                    mLocationUtil = new LocationUtil(mFragment);
                                    // The request is sent only from onGetLocation, with the
                                    // location attached. If locating fails, just an alert is shown
                                    // and nothing is sent.
                                    mLocationUtil.setOnLocationHandler(new LocationUtil.OnLocationHandler() {
                                        @Override
                                        public void onGetLocation(Location location) {
                                            // On success the dialog is closed and a confirmation
                                            // is shown. Error messages and the loading dialog are
                                            // turned on for this task.
                                            SendHelpTask sendHelpTask = new SendHelpTask(mContext) {
                                                @Override
                                                public void sendHelpSuccess(Boolean success) {
                                                    mHelpDialog.dismiss();
                                                    Run.alert(mContext,"信息发送成功");
                                                }
                                            };
                                            sendHelpTask.setShouldAlertErrorMsg(true);
                                            sendHelpTask.setShouldShowLoadingDialog(true);
                                            sendHelpTask.location = location;
                                            sendHelpTask.mobile = mobile;
                                            sendHelpTask.content = content;
                                            sendHelpTask.title = title;
                                            sendHelpTask.start();
                                        }

                                        @Override
                                        public void onGetLocationFail() {
                                            Run.alert(mContext,"定位失败");
                                        }
                                    });
                                    // Starts locating after the handler is set, so the result
                                    // always has a listener to receive it.
                                    mLocationUtil.location();
                                }
                            });


                            return view;
                        }

                        @Override
                        public void onConfigure(Window window, RelativeLayout.LayoutParams contentParams) {

                        }

                        @Override
                        public boolean showNavigationBar() {
                            return false;
                        }
                    };
                    // The dialog can be dismissed with the back key as well as with the close and
                    // cancel buttons.
                    mHelpDialog.setCancelable(true);
                    mHelpDialog.show();
                    break;
                case 0:
                    AppWebFragment.open(mContext,info.title, info.httpURL, true);
                    break;
                case 2:
                    startActivity(AppBaseActivity.getIntentWithFragment(mContext,DrivePageFragment.class));
                    break;


            }

        }
    }

    /**
     * Shows the hot areas in the horizontal strip. Each item is a rounded image with a name, and a
     * tap opens its scenic detail page.
     */
    private class HorizontalAdapter extends RecyclerViewAdapter{

        public HorizontalAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public int numberOfItemInSection(int sectionIndex) {
            // Shows at most four areas. With 7 loaded only the first four appear; with 2 both
            // appear.
            return mBottomInfosArr.size() <= 4 ? mBottomInfosArr.size() : 4;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.area_horizontal_list_item_view, parent, false));
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder viewHolder, int position, int section) {

            ScenicAreaInfo info = mBottomInfosArr.get(position);

            ImageView img = (ImageView) viewHolder.getView(R.id.list_image);

            // All four corners get the same 12dip rounding, converted to pixels for the current
            // screen.
            ImageLoaderUtil.displayPartialRoundImage(img,info.imageURL,new ImageLoaderUtil.PartialRound(pxFromDip(12),pxFromDip(12),pxFromDip(12),pxFromDip(12)));
            TextView txt = (TextView) viewHolder.getView(R.id.title);
            txt.setText(info.name);

        }

        /**
         * Passes the area id and name to ScenicDetailFragment in a Bundle, under the two extra
         * keys that the detail page reads.
         */
        @Override
        public void onItemClick(int position, int section) {
            ScenicAreaInfo info = mBottomInfosArr.get(position);

            Bundle bundle = new Bundle();
            bundle.putString("com.drararia.EXTRA_ID", info.id);
            bundle.putString("com.drararia.EXTRA_VALUE", info.name);
            startActivity(ScenicDetailFragment.class,bundle);

        }
    }

}
