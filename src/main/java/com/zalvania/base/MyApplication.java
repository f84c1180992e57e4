/*
 * Process-wide setup and shared state. onCreate fills the static screen size, network flag, device
 * ids and app-name folder, configures the image loader, and registers a connectivity receiver. It
 * also starts the crash handler and creates the location client, whose listener stores each fix
 * through LocalSaveUtils. The class keeps activityStack: the base activities push themselves onto
 * it in onCreate and leave through popActivity, and the pop methods finish activities as they
 * remove them. Static fields are filled only once onCreate has run, so reads before that see
 * defaults.
 */
package com.zalvania.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zalvania.http.NetWorkUtils;
import com.zalvania.seventyoreighty.R;
import com.zalvania.util.LocalSaveUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MyApplication extends Application {
	public static int sWidth;// 设备宽度
	public static int sHeight;// 设备高度
	public static String FOLDER = "FOLDER";
	public static final String LocationBroadCast = "com.fangjia.Location";
	/**
	 * Bottom is the oldest registered activity and top the newest. It is created in onCreate.
	 */
	public static Stack<Activity> activityStack;// 继承了Vector,是一个栈结构的派生类
	public static List<Activity> activityPassword;
	private static Context context;// 上下文
	/**
	 * Set in onCreate and rewritten by NetWorkStatusChangeReceiver on each connectivity broadcast.
	 */
	public static boolean netWorkFlag = false;// 网络判断标识
	private NetWorkUtils netUtil = new NetWorkUtils();
	public static ImageLoader iLoader;// 加载图片使用loader
	public static String IMEI;
	public static String phoneId;
	// 百度定位
	public LocationClient mLocClient;

	public Vibrator mVibrator;
	public String address = "";
	public String street;// 街
	public String city;// 市
	public double latitude;// 纬度
	public double longitude;// 经度
	public MyLocationListenner myListener = new MyLocationListenner();

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is logged and nothing is stored.
			if (location == null) {
				Log.e("location", "null");
				return;
			}
			
				String province = location.getProvince();// 省
				String city = location.getCity();// 市
				String district = location.getDistrict();// 区
				
				Log.e("location", province+"+"+city+"+"+district);
				double lat = location.getLatitude();// 纬度
				double lon = location.getLongitude(); // 经度
				// Each fix overwrites the stored keys province, city, district, lat and lon. lat
				// and lon are saved as decimal strings, so a latitude of 31.2 is stored as "31.2".
				localSave.saveStrInfo("province", province);
				localSave.saveStrInfo("city", city);
				localSave.saveStrInfo("district", district);
				localSave.saveStrInfo("lat", lat+ "");
				localSave.saveStrInfo("lon", lon+ "");
		}

	}
	LocalSaveUtils localSave;
	@Override
	public void onCreate() {
		super.onCreate();
		// The static context is set first because getAppContext is used later in this method by
		// the image loader and LocalSaveUtils.
		context = getApplicationContext();
		activityStack = new Stack<Activity>();
		activityPassword = new ArrayList<Activity>();
		// FOLDER takes the app name from resources and is later passed to the crash handler.
		FOLDER = getResources().getString(R.string.app_name);
		netWorkFlag = netUtil.isNetworkAvailable(context);//获取网络状态
		// 检测网络状况变化的广播接收器
		NetWorkStatusChangeReceiver receiver = new NetWorkStatusChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display at startup, stored statically.
		wm.getDefaultDisplay().getMetrics(dm);
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;

		// 创建默认的ImageLoader配置参数
		initImageLoader(context);
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = tManager.getDeviceId();// 获得手机DeviceId
		phoneId = tManager.getLine1Number();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this, FOLDER);
		// localSave is created before initBaiduMap registers the listener that writes through it.
		localSave = new LocalSaveUtils(getAppContext());
		initBaiduMap();

	}

	/**
	 * 获取上下文
	 */
	public static Context getAppContext() {
		return context;
	}

	/**
	 * 网络监听
	 */
	public class NetWorkStatusChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			netWorkFlag = netUtil.isNetworkAvailable(getApplicationContext());
		}

	}

	/**
	 * 百度定位SDK初始化
	 */
	private void initBaiduMap() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
	}

	/**
	 * 初始化图片加载器（UniversalImageLoader）
	 */
	private void initImageLoader(Context context) {
		/** 缓存文件的地址（SD卡缓存） */
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"fanmeimei/image/");
		/** 显示图片设置、缓存策略 */
		DisplayImageOptions.Builder oBuilder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head);
		// Loading, empty-URI and failed images all show default_head. The configuration below uses
		// an LruMemoryCache of 2 * 1024 * 1024 = 2,097,152 bytes and LIFO task order, so the
		// newest request loads first. It also names disk files by MD5 and keeps an unbounded disk
		// cache in the app's own cache directory.
		DisplayImageOptions options = oBuilder.build();

		/** Builder获取ImageLoader的配置信息 */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs()
				.build(); // 开始构建
		/** 初始化ImageLoader类 */
		ImageLoader.getInstance().init(config);
		iLoader = ImageLoader.getInstance();
		iLoader.init(ImageLoaderConfiguration.createDefault(getAppContext()));

	}

	/**
	 * 增加activity到stack集合中去
	 */
	public void pullActivity(Activity activity) {
		// Pushes onto the top, then prints the whole stack bottom to top by simple class name,
		// e.g. com.a.MainActivity becomes "MainActivity".
		activityStack.push(activity);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("进入:\n");
		for (int i = 0; i < activityStack.size(); i++) {
			String name = activityStack.get(i).getClass().getName();
			stringBuffer.append(" ->" + name.substring(name.lastIndexOf(".") + 1, name.length()));
		}
		System.out.println(stringBuffer);
	}

	/**
	 * 增加一个或多个activity到stack集合中去
	 */
	public void pullActivities(Activity... activities) {
		// Pushed in argument order, so the last argument ends on top.
		for (int i = 0; i < activities.length; i++) {
			activityStack.push(activities[i]);
		}
	}

	/**
	 * 移除最后一个activity
	 */
	public void popLastActivity() {
		// lastElement throws NoSuchElementException on an empty stack. Otherwise the top activity
		// is finished and removed.
		Activity activity = activityStack.lastElement();
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 移除除了最后一个的所有activity
	 */
	public void popExceptLastActivity() {
		// Finishes from the bottom until one remains. With [A, B, C], A then B finish and C stays.
		while (activityStack.size() > 1) {
			Activity act = activityStack.get(0);
			if (act != null) {
				Log.e("act", act.getClass().getName());
				act.finish();
				activityStack.remove(0);
			}
		}
	}

	/**
	 * 移除指定的activity
	 */
	public void popActivity(Activity activity) {
		// Finishing and removal go together, and an activity not on the stack is still finished.
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 除去指定的activity以外的所有activity
	 */
	@SuppressWarnings("unchecked")
	protected void popExceptActivity(Class<?>... cls) {
		int stackSize = activityStack.size();
		int clsSize = cls.length;
		// 从后往前遍历，移除元素不会影响尚未遍历的下标
		for (int i = stackSize - 1; i >= 0; i--) {
			Activity act = activityStack.get(i);
			// An empty class list keeps every activity. Otherwise only exact class matches (not
			// subclasses) survive, so [A, B, C] with {B} finishes C then A.
			boolean keep = clsSize == 0;
			for (int j = 0; j < clsSize; j++) {
				if (act != null && act.getClass() == cls[j]) {
					keep = true;
					break;
				}
			}
			if (act != null && !keep) {
				act.finish();
				activityStack.remove(i);
			}
		}
	}

	/**
	 * 移除指定的activity
	 */
	@SuppressWarnings("unchecked")
	protected void popSelectedActivity(Class<Activity>... cls) {
		int stackSize = activityStack.size();
		int clsSize = cls.length;
		// 从后往前遍历，移除元素不会影响尚未遍历的下标
		for (int i = stackSize - 1; i >= 0; i--) {
			Activity act = activityStack.get(i);
			for (int j = 0; j < clsSize; j++) {
				// Exact class equality is used, so [A, B, C] with {A, C} finishes C then A and
				// leaves B.
				if (act != null && act.getClass() == cls[j]) {
					act.finish();
					activityStack.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 关闭栈中的所有activity
	 */
	public void popAllActivity() {
		if (activityStack != null) {
			int count = activityStack.size();
			// Finishes bottom to top, stopping at the first null entry. clear then empties the
			// stack in all cases.
			for (int i = 0; i < count; i++) {
				Activity activity = activityStack.get(i);
				if (activity == null) {
					break;
				}
				activity.finish();
			}
			activityStack.clear();
		}
	}

}
