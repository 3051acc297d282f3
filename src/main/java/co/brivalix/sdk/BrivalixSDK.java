/*
 * Holds the SDK-wide state in static fields and drives startup. Init runs on the caller's thread:
 * it checks the app id, starts the SdkThread once, reads the GL version, creates the VR platform
 * by reflection, prepares the local store and queues an InitCommand. Init_Background checks the
 * id, the Android version and the manifest. It then loads the configuration (server first, then
 * local store, then fallback) and the assets, and creates the session, the components and the
 * cookie handler before setting initialized. Configuration changes replace the static config and
 * notify registered listeners. Log and ErrorReciver are built from a default config in the static
 * initializer, so they exist before any Init.
 */
package co.brivalix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLES20;
import android.os.Build;

import co.brivalix.ads.AdComponent;
import co.brivalix.analytics.AnalyticsComponent;
import co.brivalix.analytics.AnalyticsEvent;
import co.brivalix.analytics.DataBlob;
import co.brivalix.analytics.SessionData;
import co.brivalix.errorhandling.ErrorReceiver;
import co.brivalix.errorhandling.MessageLog;
import co.brivalix.errorhandling.SDKException;
import co.brivalix.localstore.AssetLoader;
import co.brivalix.localstore.LocalSceneCache;
import co.brivalix.localstore.LocalStoreSetup;
import co.brivalix.sdk.platform.SdkInitializer;
import co.brivalix.sdk.platform.ShaderSetup;
import co.brivalix.sdkthread.InitCommand;
import co.brivalix.sdkthread.SDKThreadCommand;
import co.brivalix.sdkthread.SdkThread;
import co.brivalix.vast.SDKCookieStore;
import co.brivalix.vast.VASTException;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public final class BrivalixSDK
{
	public static final String SDK_VERSION = "1.0";
	
	/**
	 * These stay null until Init_Background succeeds.
	 */
	public static AnalyticsComponent Analytics;
	public static AdComponent Ads;
	public static LocalSceneCache SceneCache;
	
	private static final String TAG = "BrivalixSDK";
	public static SDKConfig GetCurrentConfiguration() {return config;}
	public static MessageLog Log;
	public static ErrorReceiver ErrorReciver;
	public static Context GetAdContext() { return adContext; }
	public static boolean GetIsInit() {return initialized; }
	private static boolean initialized = false;
	
	public static Context GetAppContext()
	{ 
		// Falls back to the current Unity activity when no context was passed to the
		// three-argument Init, and caches it.
		if (appContext== null)
			appContext = UnityPlayer.currentActivity;
		return appContext; 
	}

	
	private static IVRPlatform vrPlatform;
	private static Context appContext;
	private static Context adContext;
	private static List<IOnConfigChangedListener> configChangedListeners;
	private static SessionData sessionData;
	public static SessionData GetSessionData() {return sessionData; }
	private static SdkThread sdkThread;
	private static UnityInterface unityInterface;
	public static UnityInterface GetUnityInterface(){return unityInterface;}
	private static String appId;
	public static String GetAppID() {return appId; }
	private static String sessionId;
	public static String GetSessionID() {return sessionId; }
	private static SDKConfig config;
	public static String GetApplicationConfig(){return config.getApplicationConfig();}
	
	private static String openGLVersion;
	public static String getOpenGLVersion(){return openGLVersion;}
	
	private final static int MIN_ANDROID_SDK = 19;
	static
	{
		initialized = false;
		configChangedListeners = new LinkedList<IOnConfigChangedListener>();
		// The default config lets Log and ErrorReciver work before any server configuration is
		// loaded.
		config = SDKConfig.createDefault();
		Log = new MessageLog(config);
		ErrorReciver = new ErrorReceiver(config);
	}
	
	public static void AddOnConfigChangedListener(IOnConfigChangedListener listener)
	{
		// Duplicates, judged by equals, are ignored.
		if (!configChangedListeners.contains(listener))
		{
			configChangedListeners.add(listener);
		}
	}
	
	public static void ExecuteSDKThreadCommand(SDKThreadCommand command)
	{
		// Only works after Init has started the thread; until then sdkThread is null.
		sdkThread.enqueue(command);
	}
	
	public static int GetSessionTime()
	{
		// Returns 0 until Init_Background has set initialized.
		if (!GetIsInit())
		{
			return 0;
		}
		return sessionData.getSessionTime();
	}
	
	public static IVRPlatform GetVRPlatform()
	{
		// Created lazily. On failure the error is reported and null is returned, and the next call
		// tries again.
		if (vrPlatform == null)
		{
			try
			{
				createVRPlatform();
			}
			catch (VASTException e)
			{
				BrivalixSDK.HandleError(e);
			}
		}
		return vrPlatform;
	}
	
	public static void HandleError(SDKException exception)
	{
		HandleError(exception, true);
	}
	public static void HandleError(SDKException exception, boolean sendUnityError)
	{
		// Every exception is reported. Only the exact VASTException class, not a subclass, reaches
		// Unity, and only when sendUnityError is true and a UnityInterface exists.
		BrivalixSDK.ErrorReciver.report(exception);
		if (exception.getClass() == VASTException.class)
		{
			if (sendUnityError && unityInterface != null)
				unityInterface.OnAdError(exception.getMessage());
		
		}
	}
	
	public static void Init(String appId, ISDKInitCallbacks mainThreadCallbacks)
	{
		if (initialized)
		{
			Log.info("SDK already initialized");
			// A repeated Init reports success at once without doing any work.
			if (mainThreadCallbacks!= null)
				mainThreadCallbacks.OnSuccess();
			return;
		}
		else if (!AppIdValidator.isAllowed(appId))
		{
			Log.error("Attempting to use debug build with non-test app id.");
			Log.error("SDK Initialization failed");
			if (mainThreadCallbacks != null)
				mainThreadCallbacks.OnFailure("Debug build with non-test app id");
			return;
		}
	
		//Init sdk thread
		if (sdkThread == null)
		{
			// The thread is started at most once, even across Init calls that fail.
			sdkThread= new SdkThread();
			sdkThread.start();
		}
		
		SdkInitializer.initialize();
		
		// glGetString returns a value only when the calling thread has a current GL context.
		openGLVersion = GLES20.glGetString(GLES20.GL_VERSION);
		
		//Create vr platform
		try
		{
			// Must run before the manifest check in Init_Background, which calls
			// vrPlatform.isActivityDeclared.
			createVRPlatform();
		}
		catch (VASTException e)
		{
			BrivalixSDK.HandleError(e);
			if (mainThreadCallbacks != null)
				mainThreadCallbacks.OnFailure(e.getMessage());
			return;
		}
		
		LocalStoreSetup.init(GetAppContext());
		
		
		// The remaining work goes to the SDK thread, which also receives the callbacks.
		ExecuteSDKThreadCommand(new InitCommand(appId, mainThreadCallbacks));
	}
	
	
	public static void Init(String appId, ISDKInitCallbacks cb, Context appContext)
	{
		// Stored first, so GetAppContext returns this context rather than the Unity activity.
		BrivalixSDK.appContext = appContext;
		Init(appId, cb);
	}
	
	
	/**
	 * Initializes the custom shaders on android.
	 */
	public static void InitShaders(Activity mainActivity)
	{
		ShaderSetup.setup(mainActivity);
	}
	
	
	public static void Init_Background(String appId, ISDKInitCallbacks cb)
	{
		// Each failure below calls OnFailure once, returns, and leaves initialized false.
		if (appId.length() <= 0)
		{
			Log.info("Invalid Applicaiton ID");
			if (cb != null)
				cb.OnFailure("Invalid Applicaiton ID");
			return;
		}
		if (Build.VERSION.SDK_INT < MIN_ANDROID_SDK)
		{
			Log.error(String.format("Android SDK version %d required", MIN_ANDROID_SDK));
			Log.error(String.format("Version %d present", Build.VERSION.SDK_INT));
			Log.error("SDK Initialization failed");
				if (cb != null)
					cb.OnFailure("Outdated android SDK");

			return;
		}
		
		// Needs vrPlatform, which createVRPlatform in Init must have set.
		if (!hasRequiredManifestEntries(GetAppContext()))
		{
			Log.error("Init failed due to error in Android manifest");
			
			if (cb != null)
				cb.OnFailure("Init failed due to error in Android manifest");
			return;
		}
		
		Log.debug("Manifeset OK");
		
		BrivalixSDK.appId = appId;
		
		SDKException offlineExceptionToHandle = null;
		try
		{
			config = SDKConfig.loadFromServer(BrivalixSDK.appId);
		}
		catch (SDKConfig.InvalidAppIdException e)
		{
			if (cb != null)
				cb.OnFailure("Invalid application ID");
			try
			{
				config = SDKConfig.createFallback();
			}
			catch (SDKConfig.ConfigLoadException e1)
			{
				return;
			}
			
			Analytics = new AnalyticsComponent();
			BrivalixSDK.HandleError(e);
			Analytics = null;
			config = null;	
			return;
		}
		catch (SDKException sdke)
		{
			offlineExceptionToHandle = sdke;
		
			try
			{
				config = SDKConfig.loadFromLocalStore();
				
				if (config == null)
				{
					config = SDKConfig.createFallback();
				}
			}
			catch (SDKConfig.ConfigLoadException e)
			{
				Log.error("Unable to load configuration from local store");
				e.printStackTrace();
				if (cb != null)
					cb.OnFailure("Unable to load configuration");
				return;
			}
		
			Log.info("Unable to load configuration from server");
		}
		
		if (config == null)
		{
			Log.info("Unable to load configuration");
			
			if (cb != null)
				cb.OnFailure("Unable to load configuration");
			return;
		}
		
		AssetLoader als = new AssetLoader();
		try
		{
			if (!als.loadAssets())
			{
				Log.info("Unable to load assets");
				if (cb != null)
					cb.OnFailure("Unable to load assets");
				return;
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			if (cb != null)
				cb.OnFailure("Unable to load assets");
			return;
		}
		
		//sdk is ready
		unityInterface = new UnityInterface();
		
		sessionId = UUID.randomUUID().toString();
		sessionData = new SessionData(sessionId, new Date());
		
		SceneCache = new LocalSceneCache();
		
		Ads = new AdComponent();
		Analytics = new AnalyticsComponent();
		
		//set cookie store
		SDKCookieStore store = new SDKCookieStore();
		CookieManager manager = new CookieManager(store, null);
		CookieHandler.setDefault(manager);
		
		//send any errors from offline config retreval
		if (offlineExceptionToHandle != null)
		{
			// Reported after Analytics exists, as in the rejected-id branch.
			HandleError(offlineExceptionToHandle);
		}
		
		// Set only after every step has succeeded; then a startup event is sent and any pending ad
		// info error is handled.
		initialized = true;
		Log.info("Brivalix SDK Initialized");
		Analytics.sendEvent(new AnalyticsEvent());
		
		Ads.HandlePendingAdInfoError();
		if (cb != null)
			cb.OnSuccess();
	}
	
	//broadcast config change to listeners
	public static void OnNewConfig(SDKConfig newConfig)
	{
		// Listeners run in the order they were added, on the calling thread. A listener that
		// removes itself during this loop makes LinkedList throw ConcurrentModificationException.
		config = newConfig;
		for (IOnConfigChangedListener l : configChangedListeners)
		{
			l.onConfigChanged();
		}
	}
	public static void OnSessionEnd()
	{
		if (initialized)
			Analytics.sendEvent(new AnalyticsEvent("SessionEnd"));
	}
	
	public static void RemoveOnConfigChangedListener(IOnConfigChangedListener listener)
	{
		configChangedListeners.remove(listener);
	}
	
	public static void SetAdContext(Context context)
	{
		adContext =  context;
	}

	private static void createVRPlatform() throws VASTException
	{
		try
		{
			// Loads the class by name and uses its first public constructor, which must take no
			// arguments. The listed reflective failures become a VASTException.
			Class<?> c = Class.forName("co.brivalix.sdk.o");
			Constructor<?> ctor = c.getConstructors()[0];
			BrivalixSDK.vrPlatform = (IVRPlatform)ctor.newInstance();
			BrivalixSDK.vrPlatform.initialize(GetAppContext());
		}
		catch (ClassNotFoundException  | InstantiationException | IllegalAccessException |
				IllegalArgumentException | InvocationTargetException |
				SecurityException e)
		{
			throw new VASTException("Could not find VR platform class", e);
		}
	}
	
	/**
	 * @return True if manifest has the activty and service declared.  False if any are missing.
	 */
	private static boolean hasRequiredManifestEntries(Context c)
	{
		boolean result = true;
		//check the advertizing activity
		if (!vrPlatform.isActivityDeclared(c))
		{
			Log.error("Brivalix activity not declared in manifest");
			result = false;
		}
		else
		{
			Intent in = new Intent(c, BrivalixService.class);
			// An explicit Intent for BrivalixService returns the declared matches; zero means the
			// service is missing.
			int size = c.getPackageManager().queryIntentServices(in, PackageManager.MATCH_DEFAULT_ONLY).size();
			
			if (size <= 0)
			{
				Log.error("Brivalix service not declared in manifest");
				result = false;
			}
		}
		
		return result;
	}
	
	public static DataBlob getSDKVersionDataBlob()  {
		// Returns a blob named after TAG with one Version entry taken from SDK_VERSION.
		DataBlob d = new DataBlob();
		d.name = TAG;
		d.data.put("Version", BrivalixSDK.SDK_VERSION);
		
		return d;
	}
}
