/*
 * Runs the tab-based main screen and links it to the BeiDou device services. On create, it fetches
 * a request URL with GetRequestURLTask; on success, loadInfo fetches the tabs with TabTask and
 * builds the tab bar once. It also starts MsgService and SysService, binds to the remote
 * IRemoteService to register mCallback, and listens for connectivity changes so it can show a
 * no-network dialog. Bluetooth connection results come back through handler. onDestroy releases
 * the binding, Bluetooth, services and receiver, and static helpers find the live instance to
 * switch tabs.
 */
package com.drararia.traveltoxinjiang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.gx.bdservice.IExtraCmdListener;
import com.gx.bdservice.IRemoteService;
import com.lhx.library.activity.ActivityStack;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.tabBar.TabBarActivity;
import com.lhx.library.tabBar.TabBarItemInfo;
import com.lhx.library.util.CacheUtil;
import com.lhx.library.widget.OnSingleClickListener;
import com.drararia.traveltoxinjiang.help.fragment.HelpHomeFragment;
import com.drararia.traveltoxinjiang.help.service.BluetoothManager;
import com.drararia.traveltoxinjiang.help.service.GlobalFunc;
import com.drararia.traveltoxinjiang.help.service.MsgService;
import com.drararia.traveltoxinjiang.help.service.PreferencesHelper;
import com.drararia.traveltoxinjiang.help.service.SetParam;
import com.drararia.traveltoxinjiang.help.service.SysParam;
import com.drararia.traveltoxinjiang.help.service.SysService;
import com.drararia.traveltoxinjiang.home.api.GetRequestURLTask;
import com.drararia.traveltoxinjiang.home.api.TabTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends TabBarActivity {

	/**
	 * The same list object is returned every time, so loadInfo clears and refills it rather than
	 * assigning a new list.
	 */
	private ArrayList<TabBarItemInfo> mTabBarItems = new ArrayList<>();

	@Override
	public int getNormalTitleColor() {
		return Color.parseColor("#766c65");
	}

	@Override
	public int getCheckedTitleColor() {
		return Color.parseColor("#ed1c24");
	}

	@Override
	public List<TabBarItemInfo> getTabBarItemInfos() {
		return mTabBarItems;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //启动时更新
		onReloadPage();
        //广播接收器
        initReceiver();
        //消息服务
        msgServiceIntent =new Intent(MainActivity.this, MsgService.class);
        // Both intents are kept in fields so that onDestroy stops the same two services.
        startService(msgServiceIntent);
        //设备服务
        sysServiceIntent =new Intent(MainActivity.this, SysService.class);
        startService(sysServiceIntent);
        //建立通信服务
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                // Converts the raw binder into an IRemoteService proxy, then registers mCallback
                // so that OnExtraCmd receives extended commands until onDestroy removes it.
                mainBinder = IRemoteService.Stub.asInterface(service);
                try
                {
                    mainBinder.addOnExtraCmdListener(mCallback);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
            }
        };
        // The action plus an explicit package identify the service. Flags of 0 leave out
        // BIND_AUTO_CREATE, so the connection is made only while a matching service is running;
        // isBind keeps bindService's result for onDestroy.
        Intent bindIntent = new Intent();
        bindIntent.setAction("com.gx.bdservice.IRemoteService");
        bindIntent.setPackage("com.drararia.traveltoxinjiang");
        isBind =bindService(bindIntent,serviceConnection, 0);
	}

	@Override
	protected void onReloadPage() {
		// The loading state stays on until TabTask completes, or until either request fails.
		setPageLoading(true);
		GetRequestURLTask task = new GetRequestURLTask(this) {
			@Override
			public void onSuccess(HttpJsonAsyncTask task, JSONObject responseObject) {
				super.onSuccess(task, responseObject);
				loadInfo();
			}

			@Override
			public void onFail(HttpJsonAsyncTask task) {
				super.onFail(task);
				setPageLoading(false);
				setPageLoadFail(true);
				showNoNetworkDialog();
			}
		};
		task.isSpecial = true;
		task.start();

	}

	/*
	  *
	  * 蓝牙模式下连接北斗设备
	  */
	private void bluetoothConnect()
	{
		// When no mode has been saved, the default makes this count as Bluetooth mode.
		boolean isBluetoothMode = PreferencesHelper.getInstance().getString("KEY_CONNECT_MODE", "BLUETOOTH_MODE").equals("BLUETOOTH_MODE");

		if (!isBluetoothMode) {
			return;
		}

		// Nothing happens when a device is already connected, so calling this repeatedly does not
		// restart a connection.
		if (!BluetoothManager.getInstance().isBluetoothConnected()) {
			connectDevice();
		}
	}

	/**
	 *  蓝牙连接北斗设备
	 */
	private void connectDevice() {

		// The manager is initialised and the saved config is read before any Bluetooth state
		// check.
		BluetoothManager.getInstance().init(this);
		SetParam.getInstance().getSysCfg(this);
		// With Bluetooth off, it is started and a search begins. Otherwise, a saved address from
		// prefs under Run.EXTRA_ADDRESS is reconnected directly, and an empty value falls back to
		// a search.
		if (!BluetoothManager.getInstance().isBluetoothEnable()) {
			BluetoothManager.getInstance().startBluetooth(this);
			BluetoothManager.getInstance().SearchAndConnectBlueDevice(this, handler);

		} else {
			String address = CacheUtil.loadPrefsString(MainActivity.getMainActivity(), Run.EXTRA_ADDRESS, "");

			if (address != null && address.length() != 0) {
				autoConnect(address);
			} else {
				BluetoothManager.getInstance().SearchAndConnectBlueDevice(this, handler);
			}
		}
	}

	private void autoConnect(String bdAddr) {
		// The dialog is indeterminate and cancelable. The handler dismisses it on arg1 3
		// (connected) or 5 (failed).
		mDialog = ProgressDialog.show(MainActivity.getMainActivity(), "北斗连接", "正在连接北斗设备...", true, true);
		if (!BluetoothManager.getInstance().isBluetoothConnected()) {
			if (!BluetoothManager.getInstance().isBluetoothEnable()) {
				BluetoothManager.getInstance().startBluetooth(this);
			}
			BluetoothManager.getInstance().connect(bdAddr, handler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// ENABLE results start a search only when the user agreed. CONNECT_DEVICE results carry
		// the picked address in the "device_address" extra.
		switch (requestCode) {
		case BluetoothManager.REQUEST_ENABLE_BLUETOOTH:
			if (resultCode == Activity.RESULT_OK) {
				BluetoothManager.getInstance().SearchAndConnectBlueDevice(this, handler);
			}
			break;
		case BluetoothManager.REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString("device_address");
				BluetoothManager.getInstance().connect(address, handler);

				// This uses connectProgress, not mDialog. The handler dismisses it after every
				// what==1 message, whatever arg1 is.
				connectProgress = ProgressDialog.show(MainActivity.getMainActivity(), "北斗连接", "正在连接北斗设备...", true, true);

			}

			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	//处理蓝牙连接结果
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what==1 carries a connection status in arg1. A disconnect also clears SysParam;
			// for example, what=1, arg1=4 clears SysParam, refreshes, shows a toast, then
			// dismisses connectProgress.
			if (msg.what == 1)
			{
				switch (msg.arg1)
				{

					case 3://连接成功
						if(null!=mDialog){mDialog.dismiss();}
						GlobalFunc.refreshBluetooth();

						Toast.makeText(MainActivity.getMainActivity(), "北斗设备已连接!", Toast.LENGTH_SHORT).show();


						break;
					case 5://连接异常
						if(null!=mDialog){mDialog.dismiss();}

						Toast.makeText(MainActivity.getMainActivity(), "北斗设备连接失败!", Toast.LENGTH_SHORT).show();
						GlobalFunc.refreshBluetooth();
						break;
					case 4://断开连接
						SysParam.getInstance().clear();
						GlobalFunc.refreshBluetooth();
						Toast.makeText(MainActivity.getMainActivity(), "北斗设备连接已断开!", Toast.LENGTH_SHORT).show();


						break;
					default:
						break;
				}

				// Runs after every arg1 case, including unknown codes.
				if(null!= connectProgress)
				{
					connectProgress.dismiss();
				}
			}

			super.handleMessage(msg);
		}

	};


    //start 北斗2.0服务相关

    private Intent msgServiceIntent;
    private Intent sysServiceIntent;

    private ProgressDialog connectProgress;

    /**
     * 北斗服务返回的扩展命令
     *
     * */
    private IExtraCmdListener mCallback = new IExtraCmdListener.Stub() {

        @Override
        public int OnExtraCmd(int cmd, byte[] cmdBuffer) throws RemoteException
        {
            // Decodes with the platform default charset. substring(7, 12) takes the five
            // characters at indexes 7 to 11, the same length as both names compared below. A
            // string shorter than 12 characters throws, and the catch turns that into an empty
            // string that matches neither.
            String str = new String(cmdBuffer);
            String subStr ="";
            try
            {
                subStr = str.substring(6+1, 6+6);
            }catch(Exception e)
            {
                subStr = "";
            }

            if(subStr.compareTo("cfgsy")==0)
            {
            }
            else if(subStr.compareTo("CFCID")==0)
            {
            }


            // Always returns 0, whatever the command.
            return 0;
        }
    };


    private IRemoteService mainBinder;
    private boolean isBind = false;

    private ServiceConnection serviceConnection;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The listener is removed and the service unbound only when bindService returned true.
        // mainBinder is null if the connection never arrived.
        if(isBind)
        {
            try
            {
                if(mainBinder != null)
                {
                    mainBinder.removeOnExtraCmdListener(mCallback);
                }
            }catch(RemoteException e)
            {
                e.printStackTrace();
            }
            unbindService(serviceConnection);
        }
        isBind = false;

        // Bluetooth and both services are stopped after unbinding, and the notification is
        // cancelled last.
        BluetoothManager.getInstance().disconnectBlue();

        stopService(sysServiceIntent);
        stopService(msgServiceIntent);
        GlobalFunc.cancelNotification();

        // Setting the field to null afterwards prevents a second unregister.
        if (netReceiver != null)
        {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    //end

    BroadcastReceiver netReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //判断有没有网络
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isAvailable())
                {
                    // An available network of any type takes no action here, and the page is not
                    // reloaded when connectivity returns.
                    switch (info.getType())
                    {

                        case ConnectivityManager.TYPE_WIFI:
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            break;
                        case ConnectivityManager.TYPE_BLUETOOTH:

                    }
                }
                else  //网络断开 显示没网
                {
                    // Nothing in this class resets the flag, so once set it keeps loadInfo's
                    // failure path showing the dialog.
                    mIsNoNetWork = true;
                    setPageLoadFail(true);
                    showNoNetworkDialog();
                }
            }
        }
    };
    Boolean mIsNoNetWork = false;
    /**
     * Guards initTabBar so it runs only on the first successful tab load.
     */
    Boolean mIsInitTab = false;

    private void initReceiver() {
        // The receiver is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, filter);
    }

    private ProgressDialog mDialog=null;

    void showNoNetworkDialog() {
        // Each call inflates a new form and creates a new Dialog. Cancel only dismisses it, while
        // confirm dismisses it and opens HelpHomeFragment.
        final View form = LayoutInflater.from(MainActivity.getMainActivity()).inflate(R.layout.no_net_word_dialog, null);
        Dialog noNetWorkDialog = new Dialog(MainActivity.getMainActivity(), R.style.select_bottom_dialog);
        View containerView = form.findViewById(R.id.container_view);
        form.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetWorkDialog.dismiss();
            }
        });

        form.findViewById(R.id.confirm).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                noNetWorkDialog.dismiss();
                startActivity(AppBaseActivity.getIntentWithFragment(MainActivity.getMainActivity(), HelpHomeFragment.class));

            }
        });

        // Gives the container a white background with an 8-unit corner radius.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
        drawable.setCornerRadius(8);
        drawable.setBackgroundColor(getMainActivity().getResources().getColor(R.color.white));
        drawable.attachView(containerView);
        noNetWorkDialog.setContentView(form);
        Window window = noNetWorkDialog.getWindow();
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Centres the dialog; the attributes fetched above are written back along with the new
        // gravity.
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        noNetWorkDialog.show();
    }

    private void loadInfo() {
        new TabTask(this) {
            @Override
            public void onComplete(ArrayList<TabBarItemInfo> tabs) {
                // Later successful loads only replace the list contents, since initTabBar runs
                // only while mIsInitTab is false.
                mTabBarItems.clear();
                mTabBarItems.addAll(tabs);
                if(!mIsInitTab) {
                    initTabBar();
                    mIsInitTab = true;
                }
                setPageLoading(false);
            }

            @Override
            public void onFail(HttpJsonAsyncTask task) {
                super.onFail(task);
                setPageLoadFail(true);
                // The dialog appears only if the receiver flagged a lost network earlier.
                // Otherwise the page is only marked as failed.
                if(mIsNoNetWork) {
                    showNoNetworkDialog();
                }
            }
        }.start();
    }

    public static MainActivity getMainActivity() {
        // Looks up the activity in ActivityStack by class name. A missing entry fails instanceof,
        // so null is returned.
        AppBaseActivity instance = ActivityStack.getActivity(com.drararia.traveltoxinjiang.MainActivity.class.getName());
        if (instance instanceof MainActivity) {
            return (MainActivity) instance;
        }
        return null;
    }

    /**
     * Returns true only when the main activity exists and has a tab for fragmentClass. A position
     * of -1 means no such tab, so nothing changes.
     */
    public static boolean open(Class<? extends AppBaseFragment> fragmentClass) {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            int pos = mainActivity.getPosition(fragmentClass);
            if (pos != -1) {
                mainActivity.setCheckedPosition(pos);
                return true;
            }
        }
        return false;
    }

}
